/*
 * Creates the game canvas when the MIDlet is built; each startApp shows it and starts a new game
 * thread, while pauseApp and destroyApp are empty.
 */
package Selmerex;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class Midlet extends MIDlet
{
	private final Canvas canvas = new Canvas();

	protected void startApp() throws MIDletStateChangeException	
	{
		Display.getDisplay(this).setCurrent(canvas);
		canvas.start();
	}

	protected void pauseApp() {}
	
	protected void destroyApp(boolean unconditional) throws MIDletStateChangeException	{}

}
