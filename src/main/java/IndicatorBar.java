/*
 * Draws a 27-segment level meter that jumps to a new level on setValue and then fades. Each paint
 * cuts the level to three quarters, and a 200 ms Swing timer, restarted by every setValue, keeps
 * repainting until a paint finds the level at 0 and stops it.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;
import javax.swing.Timer;

class IndicatorBar extends JPanel implements ActionListener
{	
	private int m_value = 0;
	/**
	 * The timer repeats by default, so actionPerformed keeps repainting every 200 ms until
	 * paintComponent stops it.
	 */
	private Timer m_timer = new Timer (200, this);
	
	IndicatorBar ()
	{
	}
	
	public void setValue (int v)
	{
		m_value = v;
		m_timer.restart ();
		repaint ();
	}
	
	protected void paintComponent (Graphics g)
	{
		super.paintComponent (g);
		g.setColor (Color.black);
		g.fillRect (0, 0, 82 + 1, 11 + 1);
		
		// The curve peaks at 100: sqrt(100 * 100) = 100 lights all 27, while 50 gives sqrt(7500),
		// about 86, and 23 segments.
		g.setColor (new Color (0, 240, 0));
		// number of lit segments out of 27, on a curve that rises fast at low levels
		int lit = (int)(Math.sqrt ((200 - m_value) * m_value) * 27 / 100);
		// Integer decay always reaches 0, since 1 * 3 / 4 is 0, so the timer stops one paint after
		// the bar goes dark.
		if (m_value == 0 && m_timer != null)
		{
			m_timer.stop ();
		}
		// Segments before index lit stay bright green and the rest are drawn dark green; segments
		// are 2 pixels wide on a 3-pixel pitch.
		for (int i = 0; i < 27; i++)
		{
			if (i == lit)
			{
				g.setColor (new Color (0, 120, 0));
			}
			g.fillRect (1 + i * 3, 1, 2, 10);
		}
		// level decays on each repaint
		m_value = m_value * 3 / 4;
	}
	
	public void actionPerformed (ActionEvent ae)
	{
		repaint ();
	}
	
	public Dimension getPreferredSize ()
	{
		return new Dimension (82 + 1, 11 + 1);
	}
	
	public Dimension getMaximumSize ()
	{
		return getPreferredSize ();
	}
	
	public Dimension getMinimumSize ()
	{
		return getPreferredSize ();
	}
}
