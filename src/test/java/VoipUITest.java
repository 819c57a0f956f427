/*
 * Drives VoipUI only through posted bus messages and its Swing components, with sinks standing in
 * for "DBR" and "MMVoip" that collect what they get. Each test builds a fresh VoipUI on the event
 * thread and posts engine messages with post, which drains the event queue twice. It then checks
 * the panel's components, its dialogs, or the collected messages in order with assertSent.
 * Tear-down posts Quit and disposes all windows so no dialog lingers into the next test.
 */
import static org.junit.Assert.*;

import java.awt.Window;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** What the volume panel does, through VoipUI as the bus delivers to it. */
public class VoipUITest
{
	/** What the native side ("DBR", "MMVoip") gets. */
	List<DBM> m_dbr = new ArrayList<DBM> ();
	List<DBM> m_mmvoip = new ArrayList<DBM> ();
	VoipUI m_ui;
	
	@Before
	public void setUp () throws Exception
	{
		// The sinks answer with add's boolean; only the collected list matters.
		DB.currentDB ().register ("DBR", dbm -> m_dbr.add (dbm));
		DB.currentDB ().register ("MMVoip", dbm -> m_mmvoip.add (dbm));
		// Built on the event thread, as Swing components must be.
		SwingUtilities.invokeAndWait (() -> m_ui = new VoipUI ());
	}
	
	@After
	public void tearDown () throws Exception
	{
		post ("Quit");
		for (Window w : Window.getWindows ())
		{
			w.dispose ();
		}
	}
	
	/** Posts to VoipUI and waits until it and what it posted in turn are delivered. */
	void post (String subject, Object... params) throws Exception
	{
		DBM dbm = new DBM ("VoipUI", subject);
		for (int i = 0; i < params.length; i += 2)
		{
			// Parameters alternate name then value; an odd count throws
			// ArrayIndexOutOfBoundsException at the last name.
			dbm.addParameter ((String)params[i], params[i + 1]);
		}
		DB.currentDB ().postMessage (dbm);
		flush ();
	}
	
	static void flush () throws Exception
	{
		// Each empty invokeAndWait runs after all tasks queued before it: the first drains the
		// posted message, the second drains what its handler posted in turn.
		for (int i = 0; i < 2; i++)
		{
			SwingUtilities.invokeAndWait (() -> { });
		}
	}
	
	/** Component N of the panel: 0 speaker icon, 1 slider, 2 mute, 3 bar, then 4 to 7 the microphone's. */
	Object part (int n)
	{
		return m_ui.m_audioIndicator.getComponent (n);
	}
	
	static int litSegments (IndicatorBar bar)
	{
		// Paints the bar into an 83 by 12 image and samples 27 points along row 5, at x = 1, 4,
		// ... 79; a point counts as lit only when its colour is exactly 0x00f000.
		BufferedImage img = new BufferedImage (83, 12, BufferedImage.TYPE_INT_RGB);
		bar.paint (img.getGraphics ());
		int lit = 0;
		for (int i = 0; i < 27; i++)
		{
			lit += (img.getRGB (1 + i * 3, 5) & 0xffffff) == 0x00f000 ? 1 : 0;
		}
		return lit;
	}
	
	static void assertSent (List<DBM> got, String subject, Object... params)
	{
		assertFalse ("nothing came for " + subject, got.isEmpty ());
		DBM dbm = got.remove (0);
		assertEquals (subject, dbm.getSubject ());
		for (int i = 0; i < params.length; i += 2)
		{
			Object v = dbm.getParameter ((String)params[i]);
			assertTrue (params[i] + "=" + v, Objects.deepEquals (params[i + 1], v));
		}
	}
	
	@Test
	public void loadsTheNativeEngineAtOnce () throws Exception
	{
		// Clears what setUp's VoipUI sent, then checks inside the same event-thread task, so the
		// load must arrive by a direct send, not a post.
		m_dbr.clear ();
		SwingUtilities.invokeAndWait (() ->
			{
				m_ui = new VoipUI ();
				assertSent (m_dbr, "LoadNativeModule", "filename", "libmmaud.so", "name", new String[] { "CC", "MMVoip" });
			});
	}
	
	@Test
	public void showsAndHidesTheVolumeDialog () throws Exception
	{
		post ("ShowVolumePanel", "show", 0);
		// Hiding before any showing creates no dialog.
		assertNull (m_ui.m_audioIndFrame);
		post ("ShowVolumePanel", "show", 1);
		assertEquals ("Volume", m_ui.m_audioIndFrame.getTitle ());
		assertTrue (m_ui.m_audioIndFrame.isShowing ());
		assertSame (m_ui.m_audioIndFrame, SwingUtilities.getWindowAncestor (m_ui.m_audioIndicator));
		assertEquals (0, m_ui.m_audioIndFrame.getX () + m_ui.m_audioIndFrame.getY ());
		post ("ShowVolumePanel", "show", 0);
		assertFalse (m_ui.m_audioIndFrame.isShowing ());
	}
	
	@Test
	public void engineUpdatesMoveTheControlsWithoutEcho () throws Exception
	{
		post ("SpeakerVolumeChanged", "volume", 70);
		post ("MicrophoneVolumeChanged", "volume", 30);
		post ("SpeakerMuteChanged", "mute", 1);
		post ("MicrophoneMuteChanged", "mute", 1);
		post ("MicrophoneMuteEnable", "enable", 0);
		assertEquals (70, ((JSlider)part (1)).getValue ());
		assertEquals (30, ((JSlider)part (5)).getValue ());
		assertTrue (((JCheckBox)part (2)).isSelected ());
		assertFalse (((JLabel)part (0)).isEnabled ());
		assertTrue (((JCheckBox)part (6)).isSelected ());
		assertFalse (((JLabel)part (4)).isEnabled ());
		assertFalse (((JCheckBox)part (6)).isEnabled ());
		// Controls set from engine messages send nothing back to MMVoip.
		assertTrue (m_mmvoip.isEmpty ());
	}
	
	@Test
	public void flashesLightTheBarsThenFade () throws Exception
	{
		post ("ShowVolumePanel", "show", 1);
		post ("SpeakerIndicatorFlash", "value", 60);
		post ("MicrophoneIndicatorFlash", "value", 60);
		IndicatorBar play = (IndicatorBar)part (3), rec = (IndicatorBar)part (7);
		// Both bars got 60, yet the speaker's bar lights more segments.
		assertTrue (litSegments (play) > litSegments (rec));
		assertTrue (litSegments (rec) > 0);
		// The bars' own timer repaints them until they are dark.
		Thread.sleep (4000);
		assertEquals (0, litSegments (play) + litSegments (rec));
	}
	
	@Test
	public void userChangesReachTheEngine () throws Exception
	{
		SwingUtilities.invokeAndWait (() -> ((JSlider)part (1)).setValue (70));
		SwingUtilities.invokeAndWait (() -> ((JCheckBox)part (6)).doClick ());
		flush ();
		// The slider's value 70 and the microphone mute click arrive in that order, each with its
		// mute state; the untouched microphone volume is 50.
		assertSent (m_mmvoip, "SpeakerVolumeChanged", "mute", 0, "volume", 70);
		assertSent (m_mmvoip, "MicrophoneVolumeChanged", "mute", 1, "volume", 50);
		assertFalse (((JLabel)part (4)).isEnabled ());
		
		post ("MicrophoneVolumeChanged", "volume", 30);
		// Reset is expected to send the microphone at 30, unmuted, then both volumes at 50, and to
		// leave the microphone mute box disabled.
		SwingUtilities.invokeAndWait (() -> m_ui.m_audioIndicator.Reset ());
		flush ();
		assertSent (m_mmvoip, "MicrophoneVolumeChanged", "mute", 0, "volume", 30);
		assertSent (m_mmvoip, "SpeakerVolumeChanged", "mute", 0, "volume", 50);
		assertSent (m_mmvoip, "MicrophoneVolumeChanged", "mute", 0, "volume", 50);
		assertTrue (m_mmvoip.isEmpty ());
		assertFalse (((JCheckBox)part (6)).isEnabled ());
	}
	
	@Test
	public void destructionAndQuitLeaveTheBus () throws Exception
	{
		for (String subject : new String[] { "Destruction", "Quit" })
		{
			// Each subject gets a fresh VoipUI whose registrations replace the previous ones; the
			// clear keeps only what the subject itself sends.
			setUp ();
			post ("ShowVolumePanel", "show", 1);
			m_dbr.clear ();
			post (subject);
			assertSent (m_dbr, "UnloadNativeModule", "filename", "libmmaud.so");
			assertFalse (m_ui.m_audioIndFrame.isDisplayable ());
			post ("ShowVolumePanel", "show", 1);
			// Once gone, a later show request no longer shows the dialog.
			assertFalse (subject, m_ui.m_audioIndFrame.isShowing ());
		}
	}
	
	@Test
	public void proxyAuthenticationRepliesOnOkOnly () throws Exception
	{
		post ("RequestProxyAuthentication", "realm", "office");
		ProxyAuthenticationDialog pad = showingPad ();
		assertEquals ("office", pad.m_realm.getText ());
		SwingUtilities.invokeAndWait (() ->
			{
				pad.m_user.setText ("bob");
				pad.m_password.setText ("s3cret");
				pad.m_ok.doClick ();
			});
		flush ();
		assertSent (m_mmvoip, "MMSetProxyAuthentication", "user", "bob", "password", "s3cret");
		// OK disposed the dialog after posting the reply.
		assertNull (showingPad ());
		
		post ("RequestProxyAuthentication", "realm", "lab");
		SwingUtilities.invokeAndWait (() -> showingPad ().m_cancel.doClick ());
		post ("RequestProxyAuthentication", "realm", "lab");
		// WINDOW_CLOSING takes the close box path, which triggers the dialog's DISPOSE_ON_CLOSE.
		SwingUtilities.invokeAndWait (() -> showingPad ().dispatchEvent (new WindowEvent (showingPad (), WindowEvent.WINDOW_CLOSING)));
		flush ();
		assertNull (showingPad ());
		// Neither Cancel nor the close box posted a reply.
		assertTrue (m_mmvoip.isEmpty ());
	}
	
	/**
	 * Returns the first showing proxy dialog among all windows, or null when none is showing.
	 */
	static ProxyAuthenticationDialog showingPad ()
	{
		for (Window w : Window.getWindows ())
		{
			if (w instanceof ProxyAuthenticationDialog && w.isShowing ())
			{
				return (ProxyAuthenticationDialog)w;
			}
		}
		return null;
	}
}
