/*
 * Checks the bus's delivery rules: send answers at once on the caller's thread, post runs later on
 * the Swing event thread, and dropped names get null. Every test re-registers "T", replacing any
 * earlier sink.
 */
import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.Test;

/** The bus's own rules. */
public class DBTest
{
	List<Thread> m_got = new ArrayList<Thread> ();
	/**
	 * Records the delivering thread and answers the subject plus "!", so "Ping" gives "Ping!".
	 */
	DBM_SINK m_sink = dbm -> { m_got.add (Thread.currentThread ()); return dbm.getSubject () + "!"; };
	
	@Test
	public void sendAnswersAtOnceOnTheCallersThread ()
	{
		DB.currentDB ().register ("T", m_sink);
		assertEquals ("Ping!", DB.currentDB ().sendMessage (new DBM ("T", "Ping")));
		assertEquals (Thread.currentThread (), m_got.get (0));
	}
	
	@Test
	public void postDeliversLaterOnTheEventThread () throws Exception
	{
		DB.currentDB ().register ("T", m_sink);
		Thread[] edt = new Thread[1];
		SwingUtilities.invokeAndWait (() ->
			{
				edt[0] = Thread.currentThread ();
				DB.currentDB ().postMessage (new DBM ("T", "Ping"));
				// Still empty here, because the post waits in the queue behind this task.
				assertTrue (m_got.isEmpty ());
			});
		// An empty task runs only after the queued post has run.
		SwingUtilities.invokeAndWait (() -> { });
		assertEquals (Arrays.asList (edt[0]), m_got);
	}
	
	@Test
	public void unregisteredAndUnknownNamesAreDropped ()
	{
		DB.currentDB ().register ("T", m_sink);
		// Unregistering a different sink leaves "T" in place.
		DB.currentDB ().unregister ("T", dbm -> null);
		assertEquals ("Ping!", DB.currentDB ().sendMessage (new DBM ("T", "Ping")));
		DB.currentDB ().unregister ("T", m_sink);
		assertNull (DB.currentDB ().sendMessage (new DBM ("T", "Ping")));
		assertNull (DB.currentDB ().sendMessage (new DBM ("Nobody", "Ping")));
		assertEquals (1, m_got.size ());
	}
}
