import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.SwingUtilities;

/**
 * The program's message bus. Sinks register under a name; a message goes to the sink registered
 * under its recipient, and a message for a name that no sink holds is dropped.
 */
public class DB
{
	private static DB s_db = new DB ();
	
	private Map<String, DBM_SINK> m_sinks = new ConcurrentHashMap<String, DBM_SINK> ();
	
	public static DB currentDB ()
	{
		return s_db;
	}
	
	public void register (String name, DBM_SINK sink)
	{
		m_sinks.put (name, sink);
	}
	
	/** Removes the name only while it still belongs to that sink. */
	public void unregister (String name, DBM_SINK sink)
	{
		m_sinks.remove (name, sink);
	}
	
	/** Delivers at once, on the caller's thread, and returns the sink's answer. */
	public Object sendMessage (DBM dbm)
	{
		DBM_SINK sink = m_sinks.get (dbm.getRecipient ());
		return (sink == null) ? null : sink.processMessage (dbm);
	}
	
	/** Delivers later, on the Swing event thread. */
	public void postMessage (final DBM dbm)
	{
		SwingUtilities.invokeLater (new Runnable ()
			{
				public void run ()
				{
					sendMessage (dbm);
				}
			});
	}
}
