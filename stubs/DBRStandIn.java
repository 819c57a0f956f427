/*
 * STAND-IN, not the real thing: the message router "DBR" and the native audio engine
 * libmmaud.so (modules "CC" and "MMVoip") are outside code that can't be had here. This plain
 * stand-in lets VoipUI run: as DBR it loads and unloads the engine's names on the bus, as CC and
 * MMVoip it prints each message it gets, and each line typed on standard input,
 * "RECIPIENT SUBJECT name=value ...", is posted as what the engine and the client would send
 * (a value of digits is an int). At the end of input it posts Quit to VoipUI and exits.
 */
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.HashMap;

import javax.swing.SwingUtilities;

public class DBRStandIn implements DBM_SINK
{
	private HashMap<String, String[]> m_modules = new HashMap<String, String[]> ();
	
	public Object processMessage (DBM dbm)
	{
		if (!dbm.getRecipient ().equals ("DBR"))
		{
			System.out.println (dbm);
			return null;
		}
		String file = (String)dbm.getParameter ("filename");
		if (dbm.getSubject ().equals ("LoadNativeModule"))
		{
			String[] names = (String[])dbm.getParameter ("name");
			m_modules.put (file, names);
			for (String name : names)
			{
				DB.currentDB ().register (name, this);
			}
			System.out.println ("DBR: " + file + " joined the bus as " + Arrays.toString (names));
		}
		else if (dbm.getSubject ().equals ("UnloadNativeModule") && m_modules.containsKey (file))
		{
			String[] names = m_modules.remove (file);
			for (String name : names)
			{
				DB.currentDB ().unregister (name, this);
			}
			System.out.println ("DBR: " + file + " left the bus as " + Arrays.toString (names));
		}
		return null;
	}
	
	public static void main (String[] args) throws Exception
	{
		DB.currentDB ().register ("DBR", new DBRStandIn ());
		SwingUtilities.invokeAndWait (new Runnable ()
			{
				public void run ()
				{
					new VoipUI ();
				}
			});
		
		BufferedReader in = new BufferedReader (new InputStreamReader (System.in));
		String line;
		while ((line = in.readLine ()) != null)
		{
			String[] words = line.trim ().split ("\\s+");
			if (words.length < 2)
			{
				continue;
			}
			DBM dbm = new DBM (words[0], words[1]);
			for (int i = 2; i < words.length; i++)
			{
				String[] nv = words[i].split ("=", 2);
				dbm.addParameter (nv[0], nv[1].matches ("\\d+") ? (Object)Integer.valueOf (nv[1]) : nv[1]);
			}
			DB.currentDB ().postMessage (dbm);
		}
		
		DB.currentDB ().postMessage (new DBM ("VoipUI", "Quit"));
		// Once to deliver Quit, once more for what Quit posts (the unload).
		for (int i = 0; i < 2; i++)
		{
			SwingUtilities.invokeAndWait (new Runnable ()
				{
					public void run ()
					{
					}
				});
		}
		System.exit (0);
	}
}
