package javax.microedition.midlet;

/**
 * Stand-in for the phone's MIDP MIDletStateChangeException.
 */
public class MIDletStateChangeException extends Exception
{
}
