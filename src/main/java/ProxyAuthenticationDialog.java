import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * Asks for the user and password of a proxy realm. It shows itself and is not modal. OK adds
 * "user" and "password" to the reply message it was handed and posts it; Cancel or the close box
 * sends nothing.
 */
class ProxyAuthenticationDialog extends JDialog implements ActionListener
{
	JLabel			m_realm;
	JTextField		m_user		= new JTextField (15);
	JPasswordField	m_password	= new JPasswordField (15);
	JButton			m_ok		= new JButton ("OK");
	JButton			m_cancel	= new JButton ("Cancel");
	private DBM		m_reply;
	
	public ProxyAuthenticationDialog (Frame owner, String realm, DBM reply)
	{
		super (owner, "Proxy Authentication");
		m_reply = reply;
		m_realm = new JLabel (realm);
		setDefaultCloseOperation (DISPOSE_ON_CLOSE);
		
		JPanel fields = new JPanel (new GridLayout (3, 2, 5, 5));
		fields.setBorder (BorderFactory.createEmptyBorder (10, 10, 5, 10));
		fields.add (new JLabel ("Realm:"));
		fields.add (m_realm);
		fields.add (new JLabel ("User:"));
		fields.add (m_user);
		fields.add (new JLabel ("Password:"));
		fields.add (m_password);
		
		JPanel buttons = new JPanel ();
		buttons.add (m_ok);
		buttons.add (m_cancel);
		m_ok.addActionListener (this);
		m_cancel.addActionListener (this);
		
		getContentPane ().add (fields, BorderLayout.CENTER);
		getContentPane ().add (buttons, BorderLayout.SOUTH);
		pack ();
		setVisible (true);
	}
	
	public void actionPerformed (ActionEvent e)
	{
		if (e.getSource () == m_ok)
		{
			DB.currentDB ().postMessage (m_reply.addParameter ("user", m_user.getText ()).addParameter ("password", new String (m_password.getPassword ())));
		}
		dispose ();
	}
}
