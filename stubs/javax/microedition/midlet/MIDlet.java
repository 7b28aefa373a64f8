package javax.microedition.midlet;

/**
 * Stand-in for the phone's MIDP MIDlet: the application manager (Launcher) creates it and drives
 * its life cycle.
 */
public abstract class MIDlet
{
	protected abstract void startApp() throws MIDletStateChangeException;

	protected abstract void pauseApp();

	protected abstract void destroyApp(boolean unconditional) throws MIDletStateChangeException;
}
