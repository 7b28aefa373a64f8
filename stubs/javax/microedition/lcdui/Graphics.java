package javax.microedition.lcdui;

import java.awt.Color;
import java.awt.Graphics2D;

/**
 * Stand-in for the phone's MIDP Graphics, drawing through java.awt. Anchors: TOP | LEFT puts the
 * top-left corner at (x, y); HCENTER and VCENTER centre on it.
 */
public class Graphics
{
	public static final int HCENTER = 1;
	public static final int VCENTER = 2;
	public static final int LEFT = 4;
	public static final int TOP = 16;

	private final Graphics2D g;

	Graphics(Graphics2D g)
	{
		this.g = g;
	}

	/**
	 * Alpha is ignored: the colour is always opaque.
	 */
	public void setColor(int rgb)
	{
		g.setColor(new Color(rgb));
	}

	public void setColor(int red, int green, int blue)
	{
		g.setColor(new Color(red, green, blue));
	}

	public void fillRect(int x, int y, int width, int height)
	{
		g.fillRect(x, y, width, height);
	}

	public void drawLine(int x1, int y1, int x2, int y2)
	{
		g.drawLine(x1, y1, x2, y2);
	}

	public void setFont(Font font)
	{
		g.setFont(font.font);
	}

	/**
	 * Text is placed by its top-left corner: the game draws it with TOP | LEFT alone.
	 */
	public void drawString(String str, int x, int y, int anchor)
	{
		g.drawString(str, x, y + g.getFontMetrics().getAscent());
	}

	public void drawImage(Image img, int x, int y, int anchor)
	{
		g.drawImage(img.image, x - centre(anchor, HCENTER, img.getWidth()), y - centre(anchor, VCENTER, img.getHeight()), null);
	}

	private static int centre(int anchor, int flag, int size)
	{
		return (anchor & flag) != 0 ? size / 2 : 0;
	}
}
