import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;

/**
 * What the client offers its modules: its main window and its images.
 */
public class MySystem
{
	/** This part of the client has no main window of its own. */
	public static Frame getMainFrame ()
	{
		return null;
	}
	
	/** The image NAME.png shipped among the resources. */
	public static Image loadImage (String name)
	{
		return Toolkit.getDefaultToolkit ().getImage (MySystem.class.getResource (name + ".png"));
	}
}
