package javax.microedition.lcdui;

import java.awt.image.BufferedImage;

/**
 * Stand-in for the phone's MIDP Canvas: a pending repaint is painted into the display's screen
 * image when serviceRepaints runs, and only while this Canvas is the current screen.
 */
public abstract class Canvas
{
	private boolean repaintPending;

	public int getWidth()
	{
		return 128;
	}

	public int getHeight()
	{
		return 128;
	}

	public void repaint(int x, int y, int width, int height)
	{
		repaintPending = true;
	}

	public void serviceRepaints()
	{
		BufferedImage screen = Display.PHONE.screen;
		synchronized(screen)
		{
			if(repaintPending && Display.PHONE.current == this)
			{
				paint(new Graphics(screen.createGraphics()));
				// Wakes whoever waits for the next frame.
				screen.notifyAll();
			}
			repaintPending = false;
		}
	}

	protected void keyPressed(int keyCode)
	{
	}

	protected void keyReleased(int keyCode)
	{
	}

	protected abstract void paint(Graphics g);
}
