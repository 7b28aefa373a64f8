package javax.microedition.lcdui;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.URL;

import javax.imageio.ImageIO;

/**
 * Stand-in for the phone's MIDP Image: a java.awt image (ARGB when made by DirectUtils).
 */
public class Image
{
	final BufferedImage image;

	protected Image(BufferedImage image)
	{
		this.image = image;
	}

	/**
	 * Reads a resource from the class path, such as "/u_boot.png".
	 */
	public static Image createImage(String name) throws IOException
	{
		URL resource = Image.class.getResource(name);
		if(resource == null)
		{
			throw new IOException("No resource " + name);
		}
		return new Image(ImageIO.read(resource));
	}

	public Graphics getGraphics()
	{
		return new Graphics(image.createGraphics());
	}

	public int getWidth()
	{
		return image.getWidth();
	}

	public int getHeight()
	{
		return image.getHeight();
	}
}
