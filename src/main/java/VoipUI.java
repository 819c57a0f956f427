/*
 * Bridges the message bus and the volume window. The constructor registers under the name VoipUI,
 * asks for the native audio module to be loaded and builds the AudioIndicator, after which
 * processMessage routes each incoming subject to a setter on that panel or to a dialog. The volume
 * dialog is made lazily by ShowIndicator on its first show request and reused after that.
 * Destruction, reached through either the Destruction or the Quit subject, unregisters, posts the
 * unload of the same library and disposes the windows.
 */
import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.lang.reflect.InvocationTargetException;

import javax.swing.JDialog;

public class VoipUI implements DBM_SINK
{
	JDialog m_audioIndFrame = null;
	AudioIndicator m_audioIndicator;
	ProxyAuthenticationDialog m_pad = null;
	
	public VoipUI ()
	{
		DB.currentDB().register ("VoipUI", this);
		
		String[] modules = { "CC", "MMVoip" };
		// The library is loaded for both the CC and MMVoip module names; Destruction unloads it by
		// file name only.
		DB.currentDB().sendMessage(new DBM ("DBR", "LoadNativeModule").addParameter ("name", modules).addParameter("filename", "libmmaud.so"));
		
		m_audioIndicator = new AudioIndicator ();
	}
	
	private void Destruction ()
	{
		DB.currentDB().unregister ("VoipUI", this);
		DB.currentDB().postMessage (new DBM ("DBR", "UnloadNativeModule").addParameter ("filename", "libmmaud.so"));
		
		// The panel is only dropped when the dialog was ever created, since it is otherwise not
		// attached to any window.
		if (m_audioIndFrame != null)
		{
			m_audioIndFrame.dispose();
			m_audioIndFrame.getContentPane().removeAll();
			m_audioIndicator = null;
		}
		
		if (m_pad != null && m_pad.isShowing())
		{
			m_pad.dispose();
			m_pad = null;
		}
	}
	
	public Object processMessage(DBM ldbm)
	{
		// Discardable messages, such as frequent level flashes, are left out of the trace.
		if (!ldbm.isDiscardable ())
		{
			DumpMsg ("Message received:" + ldbm.getID ());
		}
		
		String subject = ldbm.getSubject();
		if (subject.equals("ShowVolumePanel"))
		{
			// Any nonzero show value opens the dialog; zero hides it.
			ShowIndicator (ldbm.getParameterInt ("show") != 0);
		}
		else if (subject.equals("MicrophoneVolumeChanged"))
		{
			int value = ldbm.getParameterInt ("volume");
			m_audioIndicator.SetRecVolume (value);
		}
		else if (subject.equals("MicrophoneMuteChanged"))
		{
			int muted = ldbm.getParameterInt ("mute");
			m_audioIndicator.SetRecMute (muted);
		}
		else if (subject.equals("MicrophoneMuteEnable"))
		{
			int enabled = ldbm.getParameterInt ("enable");
			m_audioIndicator.SetRecMuteEnable (enabled);
		}
		else if (subject.equals("SpeakerVolumeChanged"))
		{
			int value = ldbm.getParameterInt ("volume");
			m_audioIndicator.SetPlayVolume (value);
		}
		else if (subject.equals("SpeakerMuteChanged"))
		{
			int muted = ldbm.getParameterInt("mute");
			m_audioIndicator.SetPlayMute (muted);
		}
		else if (subject.equals("MicrophoneIndicatorFlash"))
		{
			int value = ldbm.getParameterInt ("value");
			m_audioIndicator.SetRecIndicator (value);
		}
		else if (subject.equals("SpeakerIndicatorFlash"))
		{
			int value = ldbm.getParameterInt ("value");
			m_audioIndicator.SetPlayIndicator (value);
		}
		else if (subject.equals("RequestProxyAuthentication"))
		{
			DumpMsg ("VoipUI RequestProxyAuthentication");
			String realm = (String)ldbm.getParameter ("realm");
			// The dialog gets no owner window, the realm to display and the reply message it will
			// send.
			new ProxyAuthenticationDialog(null, realm, new DBM ("MMVoip", "MMSetProxyAuthentication"));
		}
		else if (subject.equals("SaveProxyAuthenticationInfo"))
		{
			String user = (String)ldbm.getParameter ("user");
			DumpMsg ("Audio SaveProxyAuthenticationInfo: " + user);
		}
		else if (subject.equals("Destruction"))
		{
			// Destruction and Quit both run the same teardown.
			Destruction();
		}
		else if (subject.equals("Quit"))
		{
			Destruction();
		}
		// No subject produces a reply, so callers always get null.
		return null;
	}
	
	public void DumpMsg (String msg)
	{
	}
	
	public void ShowIndicator (boolean b)
	{
		DumpMsg ("ShowIndicator: " + b + ", frame:" + MySystem.getMainFrame ());
		if (m_audioIndFrame == null)
		{
			// A hide request before the dialog exists does nothing, so no window is built just to
			// stay hidden.
			if (!b)
			{
				return;
			}
			
			Frame mainFrame = MySystem.getMainFrame ();
			
			m_audioIndFrame = new JDialog (mainFrame, "Volume");
			m_audioIndFrame.setResizable (false);
			m_audioIndFrame.addWindowListener (new WindowAdapter()
				{
					public void windowClosed (WindowEvent e)
					{
						// Closing the window only hides it; the same dialog is shown again by the
						// next show request.
						m_audioIndFrame.hide ();
					}
				});
				
			// Without a main frame the dialog has no owner to stay above, so it is kept on top of
			// other windows where the runtime supports it.
			if (mainFrame == null)
			{
				setAlwaysOnTop ();
			}
			
			m_audioIndFrame.getContentPane().setLayout (new BorderLayout ());
			m_audioIndFrame.getContentPane().add (m_audioIndicator, BorderLayout.CENTER);
			m_audioIndFrame.pack ();
			// The dialog opens in the top-left corner of the screen.
			m_audioIndFrame.setLocation(new Point(0, 0));
		}

		m_audioIndFrame.setVisible (b);
	}
	
	// Called reflectively so the code still runs on JREs without JDialog.setAlwaysOnTop
	private void setAlwaysOnTop ()
	{
		Class c = m_audioIndFrame.getClass ();
		Class [] params = new Class [] {boolean.class};
		Object [] args = new Object [] {new Boolean(true)};
		try
		{
			// Every reflection failure is ignored, leaving the dialog as a normal window.
			c.getMethod ("setAlwaysOnTop", params).invoke (m_audioIndFrame, args);
		}
		catch (SecurityException ignore) { }
		catch (IllegalArgumentException ignore) { }
		catch (NoSuchMethodException ignore) { }
		catch (IllegalAccessException ignore) { }
		catch (InvocationTargetException ignore) { }
	}
	
}
