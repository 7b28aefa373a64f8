package javax.microedition.lcdui;

import java.awt.image.BufferedImage;

import javax.microedition.midlet.MIDlet;

/**
 * Stand-in for the phone's MIDP Display: one phone, one 128 x 128 screen image, which the current
 * Canvas paints into.
 */
public class Display
{
	static final Display PHONE = new Display();

	final BufferedImage screen = new BufferedImage(128, 128, BufferedImage.TYPE_INT_RGB);
	Canvas current;

	public static Display getDisplay(MIDlet midlet)
	{
		return PHONE;
	}

	public void setCurrent(Canvas next)
	{
		current = next;
	}
}
