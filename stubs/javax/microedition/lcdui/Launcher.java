package javax.microedition.lcdui;

import java.awt.Dimension;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.lang.reflect.Method;

import javax.microedition.midlet.MIDlet;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.Timer;

/**
 * Stand-in for the phone's application manager. Usage: Launcher Selmerex.Midlet. It creates the
 * MIDlet, starts it, shows the screen in a window three times its size and hands the keys 0 to 9
 * to the current Canvas as MIDP key codes ('0' is 48). Closing the window destroys the MIDlet.
 */
public class Launcher
{
	private static final int SCALE = 3;

	public static void main(String[] args) throws Exception
	{
		MIDlet midlet = (MIDlet)Class.forName(args[0]).getDeclaredConstructor().newInstance();
		// The life cycle methods are protected, for the application manager alone.
		Method startApp = MIDlet.class.getDeclaredMethod("startApp");
		Method destroyApp = MIDlet.class.getDeclaredMethod("destroyApp", boolean.class);
		startApp.setAccessible(true);
		destroyApp.setAccessible(true);
		startApp.invoke(midlet);

		Display display = Display.getDisplay(midlet);
		JPanel panel = new JPanel()
		{
			protected void paintComponent(java.awt.Graphics g)
			{
				synchronized(display.screen)
				{
					g.drawImage(display.screen, 0, 0, 128 * SCALE, 128 * SCALE, null);
				}
			}
		};
		panel.setPreferredSize(new Dimension(128 * SCALE, 128 * SCALE));
		panel.setFocusable(true);
		panel.addKeyListener(new KeyAdapter()
		{
			public void keyPressed(KeyEvent e)
			{
				// As on the phone, a key waits for a paint in progress.
				synchronized(display.screen)
				{
					if(isNumberKey(e))
					{
						display.current.keyPressed(e.getKeyChar());
					}
				}
			}

			public void keyReleased(KeyEvent e)
			{
				if(isNumberKey(e))
				{
					display.current.keyReleased(e.getKeyChar());
				}
			}
		});
		JFrame frame = new JFrame(args[0]);
		frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		frame.addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent e)
			{
				try
				{
					destroyApp.invoke(midlet, true);
				}
				catch(ReflectiveOperationException x)
				{
					x.printStackTrace();
				}
				System.exit(0);
			}
		});
		frame.add(panel);
		frame.pack();
		frame.setVisible(true);
		panel.requestFocusInWindow();
		// Follows what the game paints, 25 times a second.
		new Timer(40, e -> panel.repaint()).start();
	}

	private static boolean isNumberKey(KeyEvent e)
	{
		return e.getKeyChar() >= '0' && e.getKeyChar() <= '9';
	}
}
