import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One message on the bus: a recipient, a subject and named parameters, in the order they were
 * added. Each message gets a number of its own.
 */
public class DBM
{
	private static int s_nextID = 0;
	
	private String				m_recipient;
	private String				m_subject;
	private Map<String, Object>	m_params	= new LinkedHashMap<String, Object> ();
	private int					m_id;
	
	public DBM (String recipient, String subject)
	{
		m_recipient = recipient;
		m_subject = subject;
		synchronized (DBM.class)
		{
			m_id = ++s_nextID;
		}
	}
	
	public DBM addParameter (String name, Object value)
	{
		m_params.put (name, value);
		return this;
	}
	
	public Object getParameter (String name)
	{
		return m_params.get (name);
	}
	
	public int getParameterInt (String name)
	{
		return ((Integer)m_params.get (name)).intValue ();
	}
	
	public String getRecipient ()
	{
		return m_recipient;
	}
	
	public String getSubject ()
	{
		return m_subject;
	}
	
	public int getID ()
	{
		return m_id;
	}
	
	public boolean isDiscardable ()
	{
		return false;
	}
	
	/** "RECIPIENT SUBJECT name=value ...", arrays as [a, b]. */
	public String toString ()
	{
		StringBuilder s = new StringBuilder (m_recipient + " " + m_subject);
		for (Map.Entry<String, Object> p : m_params.entrySet ())
		{
			Object v = p.getValue ();
			s.append (" " + p.getKey () + "=" + ((v instanceof Object[]) ? Arrays.toString ((Object[])v) : v));
		}
		return s.toString ();
	}
}
