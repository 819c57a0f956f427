/*
 * Builds a panel with a playback row and a recording row, each holding an icon, a volume slider, a
 * mute box and a level bar. When the user moves a slider or ticks a mute box, the panel posts
 * SpeakerVolumeChanged or MicrophoneVolumeChanged to the message bus, always carrying both the
 * mute flag and the volume. The Set methods apply values that arrive from outside, and the
 * Indicator setters scale incoming level readings by the stored slider volume before handing them
 * to the bars.
 */
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class AudioIndicator extends JPanel implements ChangeListener, ItemListener
{
	/**
	 * Slider range is 0 to 100 and both sliders start at 50; Reset returns them to VOL_INIT.
	 */
	static final int VOL_MIN 	= 0;
	static final int VOL_MAX 	= 100;
	static final int VOL_INIT 	= 50;
	
	private JSlider 		m_playVolume 		= null;
	private JSlider			m_recordVolume 		= null;
	private JCheckBox		m_recordMute		= null;
	private JCheckBox		m_playMute			= null;
	
	private IndicatorBar 	m_playIndicator 	= null;
	private IndicatorBar	m_recordIndicator	= null;

	/**
	 * Last settled slider values, kept so mute messages and level scaling can use the volume
	 * without reading the slider mid-drag.
	 */
	private int				m_playVolumeValue	= VOL_INIT;
	private int				m_recordVolumeValue	= VOL_INIT; 

	private JLabel			m_speaker	= null;
	private JLabel			m_mic		= null;
	
	public AudioIndicator ()
	{
		setLayout (new GridBagLayout ());
		
		// GridBagLayout copies the constraints on each add, so this one object is reused and only
		// the fields that differ are changed before each add.
		GridBagConstraints gbc = new GridBagConstraints ();
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.WEST;
		
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth  = 1;
		gbc.gridheight = 1;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.insets = new Insets (10, 10, 5, 0);
		
		// The disabled icon is the one shown while the matching mute box is ticked, because the
		// mute handlers disable the label.
		m_speaker = new JLabel (new ImageIcon (MySystem.loadImage ("ataudio_speaker")));
		m_speaker.setDisabledIcon (new ImageIcon (MySystem.loadImage ("ataudio_speaker_m")));
		add (m_speaker, gbc);
		
		// Major ticks every 20 and minor every 4 give five major steps across 0 to 100.
		m_playVolume = new JSlider (SwingConstants.HORIZONTAL, VOL_MIN, VOL_MAX, VOL_INIT);
		m_playVolume.setMajorTickSpacing (20);
		m_playVolume.setMinorTickSpacing (4);
		m_playVolume.setPaintTicks (true);
		m_playVolume.addChangeListener (this);
		
		gbc.gridx = 1;
		gbc.gridwidth = 2;
		gbc.insets = new Insets (10, 0, 5, 10);
		
		add (m_playVolume, gbc);
		
		m_playMute = new JCheckBox ("Mute");
		m_playMute.addItemListener (this);
		
		// Row 1 puts the mute box in column 1, under the slider's start, and the level bar in
		// column 2.
		gbc.gridy = 1;
		gbc.gridwidth = 1;
		gbc.insets = new Insets (0, 5, 5, 0);
		add (m_playMute, gbc);
		
		m_playIndicator = new IndicatorBar ();
		// Only the level bars fill their cell; fill is set back to NONE before the next row so the
		// icons and boxes keep their natural size.
		gbc.fill = GridBagConstraints.BOTH;
		gbc.gridx = 2;
		gbc.insets = new Insets (5, 20, 5, 10);
		add (m_playIndicator, gbc);
		
		gbc.fill = GridBagConstraints.NONE;
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.insets = new Insets (10, 10, 5, 0);
		m_mic = new JLabel (new ImageIcon (MySystem.loadImage ("ataudio_mic")));
		m_mic.setDisabledIcon (new ImageIcon (MySystem.loadImage ("ataudio_mic_m")));
		add (m_mic, gbc);
		
		m_recordVolume = new JSlider (SwingConstants.HORIZONTAL, VOL_MIN, VOL_MAX, VOL_INIT);
		m_recordVolume.setMajorTickSpacing (20);
		m_recordVolume.setMinorTickSpacing (4);
		m_recordVolume.setPaintTicks (true);
		m_recordVolume.addChangeListener (this);
		
		gbc.gridx = 1;
		gbc.gridwidth = 2;
		gbc.insets = new Insets (10, 0, 5, 10);
		
		add (m_recordVolume, gbc);
		
		m_recordMute = new JCheckBox ("Mute");
		m_recordMute.addItemListener (this);
		
		gbc.gridy = 3;
		gbc.gridwidth = 1;
		gbc.insets = new Insets (0, 5, 10, 0);
		add (m_recordMute, gbc);
		
		m_recordIndicator = new IndicatorBar ();
		gbc.fill = GridBagConstraints.BOTH;
		gbc.gridx = 2;
		gbc.insets = new Insets (5, 20, 10, 10);
		add (m_recordIndicator, gbc);
	}
	
	public void stateChanged (ChangeEvent e)
	{
		// The cast holds because this listener is only added to the two sliders.
		JSlider source = (JSlider)e.getSource ();
		int mute;
		// Events fired while the thumb is still being dragged are skipped, so one message goes out
		// when the user lets go.
		if (!source.getValueIsAdjusting ())
		{
			if (source.equals (m_playVolume))
			{
				m_playVolumeValue = source.getValue ();
				// The current mute state is sent with the new volume so the receiver always gets
				// both values together.
				mute = (m_playMute.isSelected ()) ? 1 : 0;
				DB.currentDB ().postMessage (new DBM ("MMVoip", "SpeakerVolumeChanged").addParameter ("mute", mute).addParameter ("volume", m_playVolumeValue));
			}
			else if (source.equals (m_recordVolume))
			{
				m_recordVolumeValue = source.getValue ();
				mute = (m_recordMute.isSelected ()) ? 1 : 0;
				DB.currentDB ().postMessage (new DBM ("MMVoip", "MicrophoneVolumeChanged").addParameter ("mute", mute).addParameter ("volume", m_recordVolumeValue));
			}
		}
	}
	
	public void itemStateChanged(ItemEvent e)
	{
		// Only the two mute boxes register this listener, so the cast holds and the identity
		// checks pick the row.
		JCheckBox c = (JCheckBox) e.getItemSelectable ();
		int mute = (c.isSelected ()) ? 1 : 0;
		if (c == m_recordMute)
		{
			// Disabling the label swaps in its muted icon; the stored volume is resent unchanged
			// with the new mute flag.
			m_mic.setEnabled (!m_recordMute.isSelected ());
			
			DB.currentDB().postMessage (new DBM ("MMVoip", "MicrophoneVolumeChanged").addParameter ("mute", mute).addParameter ("volume", m_recordVolumeValue));
		}
		else if (c == m_playMute)
		{
			m_speaker.setEnabled (!m_playMute.isSelected ());
			
			DB.currentDB().postMessage (new DBM ("MMVoip", "SpeakerVolumeChanged").addParameter ("mute", mute).addParameter ("volume", m_playVolumeValue));
		}
	}
	
	public void DumpMsg (String msg)
	{
	}
	
	// Listeners are detached while applying external updates so the change is not posted back
	public void SetPlayVolume (int v)
	{
		m_playVolume.removeChangeListener (this);
		m_playVolumeValue = v;
		m_playVolume.setValue (v);
		m_playVolume.addChangeListener (this);
	}
	
	public void SetPlayMute (int m)
	{
		m_playMute.removeItemListener (this);
		m_playMute.setSelected (m != 0);
		m_speaker.setEnabled (!m_playMute.isSelected ());
		m_playMute.addItemListener (this);
	}
	
	public void SetRecVolume (int v)
	{
		m_recordVolume.removeChangeListener (this);
		m_recordVolumeValue = v;
		m_recordVolume.setValue (v);
		m_recordVolume.addChangeListener (this);
	}
	
	public void SetRecMute (int m)
	{
		m_recordMute.removeItemListener (this);
		m_recordMute.setSelected (m != 0);
		m_mic.setEnabled (!m_recordMute.isSelected ());
		m_recordMute.addItemListener (this);
	}
	
	public void SetRecMuteEnable (int e)
	{
		m_recordMute.setEnabled (e != 0);
	}
	
	public void SetPlayIndicator (int v)
	{
		DumpMsg ("SetPlayIndicator, value=" + v);
		// Playback readings are doubled compared with recording; for example a reading of 48 at
		// volume 50 gives 50 * 50 * 2 / 100 = 50, while SetRecIndicator turns the same numbers
		// into 25.
		m_playIndicator.setValue ((v + 2) * m_playVolumeValue * 2 / 100);
	}
	
	public void SetRecIndicator (int v)
	{
		DumpMsg ("SetRecIndicator, value=" + v);
		// Integer division truncates, so with volume 0 the bar always gets 0 and stays dark.
		m_recordIndicator.setValue ((v + 2) * m_recordVolumeValue / 100);
	}
	
	/**
	 * Unlike the Set methods, listeners stay attached here, so every control whose state actually
	 * changes also posts its volume message, which in turn updates the stored volume values.
	 */
	public void Reset ()
	{
		m_mic.setEnabled (true);
		m_speaker.setEnabled (true);
		m_playMute.setSelected (false);
		m_recordMute.setSelected (false);
		m_recordMute.setEnabled (false);
		m_playVolume.setValue (VOL_INIT);
		m_recordVolume.setValue (VOL_INIT);
	}
}
