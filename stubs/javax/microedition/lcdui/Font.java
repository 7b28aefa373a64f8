package javax.microedition.lcdui;

/**
 * Stand-in for the phone's MIDP Font: this phone has one font, the small plain system font, here a
 * 9 px sans serif.
 */
public class Font
{
	public static final int FACE_SYSTEM = 0;
	public static final int STYLE_PLAIN = 0;
	public static final int SIZE_SMALL = 8;

	private static final Font SMALL = new Font();

	final java.awt.Font font = new java.awt.Font(java.awt.Font.SANS_SERIF, java.awt.Font.PLAIN, 9);

	public static Font getFont(int face, int style, int size)
	{
		return SMALL;
	}
}
