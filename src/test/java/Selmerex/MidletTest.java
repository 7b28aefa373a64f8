package Selmerex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.nokia.mid.ui.DirectUtils;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Random;
import java.util.function.Predicate;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Drives the game as the launcher does: startApp, MIDP key codes and the screen image that the
 * game's own loop paints, one frame every 100 ms. Moments that random play gives only by chance are
 * set up between two frames, and the game plays them out.
 */
public class MidletTest
{
	/**
	 * Kept so stop can restore the console after System.out has been pointed at the buffer.
	 */
	private static final PrintStream STDOUT = System.out;
	private static final String EXPLOSION = "play 20-byte tune";

	private final ByteArrayOutputStream sounds = new ByteArrayOutputStream();
	private Midlet midlet;
	private Canvas canvas;
	private BufferedImage screen;
	private Submarine[] submarines;
	private BulletShip[] charges;
	private BulletSubmarine[] torpedoes;
	private Ship ship;

	@Before
	public void startApp() throws Exception
	{
		// Autoflush on, so each println is in the buffer as soon as it returns.
		System.setOut(new PrintStream(sounds, true));
		midlet = new Midlet();
		midlet.startApp();
		// get hands back the game's own objects and arrays, so changes to their elements are seen
		// by the game.
		canvas = (Canvas)get(midlet, "canvas");
		// The same image that serviceRepaints locks, paints and notifies, and that frame waits on.
		screen = (BufferedImage)get(Display.getDisplay(midlet), "screen");
		submarines = (Submarine[])get(canvas, "submarines");
		charges = (BulletShip[])get(canvas, "shipBullets");
		torpedoes = (BulletSubmarine[])get(canvas, "submarineBullets");
		ship = (Ship)get(canvas, "ship");
	}

	@After
	public void stop()
	{
		canvas.stop();
		// Restores the console only after the canvas has been told to stop.
		System.setOut(STDOUT);
	}

	@Test
	public void startShowsSplashAndPlaysStartupTune() throws Exception
	{
		// startApp must have made the canvas current, or serviceRepaints paints nothing.
		assertSame(canvas, get(Display.getDisplay(midlet), "current"));
		assertTrue(sounds.toString().contains("play 47-byte tune"));
		BufferedImage splash = ImageIO.read(Canvas.class.getResource("/u_boot.png"));
		BufferedImage frame = frame();
		// The screen is 128 x 128, so every screen pixel is compared with the splash image.
		for(int x = 0; x < 128; x++)
		{
			for(int y = 0; y < 128; y++)
			{
				assertEquals(splash.getRGB(x, y), frame.getRGB(x, y));
			}
		}
	}

	@Test
	public void attractScreensCycle()
	{
		// A zero deadline ends the current screen at once; spawnCounter 127 keeps submarines back.
		between(() -> { set(canvas, "stateDeadline", 0L); set(canvas, "spawnCounter", (byte)127); });
		BufferedImage points = await(f -> shows(f, "U-BOOT", 30, 2));
		assertTrue(shows(points, "5 Points", 35, 23));
		assertTrue(shows(points, "15 Points", 30, 45));
		between(() -> set(canvas, "stateDeadline", 0L));
		assertTrue(shows(await(f -> shows(f, "Press 0 to start", 16, 13)), "HiScore: 0", 18, 48));
		await(f -> shows(f, "Game Over", 25, 30));
		await(f -> !shows(f, "Game Over", 25, 30));
		// With spawnCounter at 1 a submarine may spawn soon; a slot that is not ready is one in
		// play.
		between(() -> set(canvas, "spawnCounter", (byte)1));
		await(f -> !submarines[0].GetReady() || !submarines[1].GetReady() || !submarines[2].GetReady() || !submarines[3].GetReady());
		between(() -> set(canvas, "stateDeadline", 0L));
		await(f -> shows(f, "U-BOOT", 30, 2));
	}

	@Test
	public void zeroStartsGameOtherKeysWait()
	{
		// Any key but '0' leaves the game over and stops no tune.
		press('5');
		assertEquals(true, get(canvas, "gameOver"));
		assertFalse(sounds.toString().contains("stop"));
		press('0');
		assertTrue(sounds.toString().contains("stop 47-byte tune"));
		BufferedImage frame = await(f -> shows(f, "T:90", 0, 0));
		assertTrue(shows(frame, "S:0", 25, 0));
		// Bubbles are the 4 px runs on row 125; a new game shows five.
		assertEquals(5, bubbles(frame));
		await(f -> shows(f, "Level 1", 30, 25));
		await(f -> !shows(f, "Level 1", 30, 25));
	}

	@Test
	public void keysOneAndThreeSteerShip()
	{
		play();
		canvas.keyPressed('3');
		int x = shipX(frame());
		// Holding '3' moves the hull 2 px per frame.
		assertEquals(x + 2, shipX(frame()));
		canvas.keyReleased('3');
		// One frame is spent so the release has taken effect before the still position is
		// measured.
		frame();
		x = shipX(frame());
		assertEquals(x, shipX(frame()));
		canvas.keyPressed('1');
		x = shipX(frame());
		assertEquals(x - 2, shipX(frame()));
		canvas.keyReleased('1');
	}

	@Test
	public void shipStaysOnScreen()
	{
		play();
		// Three frames of +2 from 113 would pass 114; the hull stops at 128 - 14, its right end on
		// pixel 127.
		between(() -> set(ship, "posX", (short)113));
		canvas.keyPressed('3');
		frame();
		frame();
		assertEquals(128 - 14, shipX(frame()));
		canvas.keyReleased('3');
		// From 1, the first step left would give -1, so the hull stops at 0.
		between(() -> set(ship, "posX", (short)1));
		canvas.keyPressed('1');
		frame();
		frame();
		assertEquals(0, shipX(frame()));
		canvas.keyReleased('1');
	}

	@Test
	public void depthChargeDropsSinksAndBursts()
	{
		play();
		press('6');
		// Ammo is the count of 4 px runs on row 1: six before the drop, five after.
		assertEquals(5, ammo(frame()));
		// With the ship at 64, a right drop starts at its x plus the 14 px hull plus 6, so 84.
		assertEquals(64 + 14 + 6, charges[0].GetPosX());
		int y = charges[0].GetPosY();
		await(f -> charges[0].GetPosY() > y);
		// Set just above the bottom and no longer firing, the charge bursts within a few frames
		// and its ammo comes back.
		between(() -> { set(charges[0], "firing", false); set(charges[0], "posY", (short)124); });
		await(f -> sounds.toString().contains(EXPLOSION));
		await(f -> ammo(f) == 6);
		canvas.keyPressed('4');
		await(f -> !charges[0].GetReady());
		canvas.keyReleased('4');
		// A left drop starts 6 px left of the ship: 64 - 6 = 58.
		assertEquals(64 - 6, charges[0].GetPosX());
	}

	@Test
	public void chargesRefusedNearEdgesAndSpacedBy21Frames()
	{
		play();
		between(() -> set(ship, "posX", (short)14));
		// Drops at ship x 14 to the left and x 100 to the right are both refused, so ammo stays 6.
		press('4');
		between(() -> set(ship, "posX", (short)100));
		press('6');
		assertEquals(6, ammo(frame()));
		// One pixel further in, at x 99, the right drop is taken.
		between(() -> set(ship, "posX", (short)99));
		canvas.keyPressed('6');
		await(f -> ammo(f) == 5);
		int frames = 0;
		// While the key is held, 20 frames show 5 before the second charge makes it 4, so charges
		// come 21 frames apart; the cap of 40 keeps a failure from looping forever.
		while(frames < 40 && ammo(frame()) == 5)
		{
			frames++;
		}
		canvas.keyReleased('6');
		assertEquals(20, frames);
	}

	@Test
	public void submarinesCrossAndFireTorpedoes()
	{
		press('0');
		// spawned gives -1 until some slot is in play.
		await(f -> spawned() >= 0);
		Submarine sub = submarines[spawned()];
		assertTrue(sub.GetDepthLevel() >= 0 && sub.GetDepthLevel() < 4);
		int x = sub.GetPosX();
		await(f -> sub.GetPosX() != x);
		// Each slot i holds a submarine at depth i and x 30 with its torpedo reset; fireCounter 1
		// lets a torpedo fire soon, and the buffer is emptied so only later sounds count.
		between(() -> {
			set(canvas, "spawnCounter", (byte)127);
			for(byte i = 0; i < 4; i++)
			{
				submarines[i].Initialize(i, (byte)0, (byte)127);
				set(submarines[i], "posX", 30);
				torpedoes[i].Reset();
			}
			set(canvas, "fireCounter", (byte)1);
			sounds.reset();
		});
		await(f -> !torpedoes[0].GetReady());
		int y = torpedoes[0].GetPosY();
		// Torpedoes rise, so their y falls.
		await(f -> torpedoes[0].GetPosY() < y);
		// Set near the surface, the torpedo bursts; at x 30 it is clear of the hull, which starts
		// at 64.
		between(() -> set(torpedoes[0], "posY", (short)12));
		await(f -> sounds.toString().contains(EXPLOSION));
		// Beside the ship, the burst does no harm.
		assertEquals(false, get(canvas, "gameOver"));
	}

	@Test
	public void oneSubmarinePerDepth()
	{
		play();
		// Every random pick is 1: slot 1 at depth 1, tried every other frame.
		between(() -> {
			set(canvas, "random", new Random()
			{
				public int nextInt()
				{
					return 1;
				}
			});
			// Slot 0 takes depth 1, so the picks of slot 1 at depth 1 are refused until it is
			// reset.
			submarines[0].Initialize((byte)1, (byte)0, (byte)127);
			set(canvas, "spawnCounter", (byte)0);
		});
		for(int i = 0; i < 4; i++)
		{
			frame();
		}
		assertTrue(submarines[1].GetReady());
		between(() -> submarines[0].Reset());
		await(f -> !submarines[1].GetReady());
		assertEquals(1, submarines[1].GetDepthLevel());
	}

	@Test
	public void chargeSinksSubmarine()
	{
		play();
		// Depth 3 is worth 20; one of the five bubbles goes.
		sink(0, 3);
		BufferedImage frame = frame();
		assertTrue(shows(frame, "S:20", 25, 0));
		assertEquals(4, bubbles(frame));
		assertTrue(sounds.toString().contains(EXPLOSION));
		// The sunk submarine blinks, then vanishes; its score counts once.
		await(f -> subX(f, 56) < 0);
		await(f -> subX(f, 56) == 40);
		await(f -> submarines[0].GetReady());
		frame = frame();
		assertEquals(-1, subX(frame, 56));
		assertTrue(shows(frame, "S:20", 25, 0));
	}

	@Test
	public void scoreDependsOnDepth()
	{
		play();
		sink(0, 0);
		assertTrue(shows(frame(), "S:5", 25, 0));
		sink(1, 2);
		assertTrue(shows(frame(), "S:20", 25, 0));
	}

	@Test
	public void sinkingTheTargetStartsNextLevel()
	{
		play();
		// With four kills already, one more sinking starts level 2.
		between(() -> set(canvas, "kills", (char)4));
		sink(0, 3);
		BufferedImage frame = frame();
		// Level 2 gives 85 seconds and seven kills needed, shown as six bubbles here.
		assertTrue(shows(frame, "T:85", 0, 0));
		assertEquals(6, bubbles(frame));
		await(f -> shows(f, "Level 2", 30, 25));
	}

	@Test
	public void levelsShortenTimeAndRaiseTarget() throws Exception
	{
		Method startLevel = Canvas.class.getDeclaredMethod("startLevel", byte.class);
		startLevel.setAccessible(true);
		// Each row holds level, seconds, kills needed; levels 5 and 9 share 75 and 10.
		int[][] levels = {{2, 85, 7}, {3, 80, 8}, {4, 80, 9}, {5, 75, 10}, {9, 75, 10}};
		for(int[] level : levels)
		{
			startLevel.invoke(canvas, (byte)level[0]);
			assertEquals(level[1], (char)get(canvas, "secondsLeft"));
			assertEquals(level[2], (char)get(canvas, "killsNeeded"));
		}
	}

	@Test
	public void torpedoUnderShipEndsGame()
	{
		play();
		// Fired at x 70 and y 14, the torpedo lies under the hull at 64..77; the score 35 then
		// becomes the high score.
		between(() -> { set(canvas, "score", (short)35); torpedoes[0].FireBullet((short)70, (short)14); });
		await(f -> shows(f, "BOOM!", 54, 6));
		assertTrue(sounds.toString().contains(EXPLOSION));
		await(f -> shows(f, "Press 0 to start", 16, 13) && shows(f, "HiScore: 35", 18, 48));
	}

	@Test
	public void timeOutEndsGameAndCentresShip()
	{
		play();
		canvas.keyPressed('1');
		await(f -> shipX(f) < 60);
		canvas.keyReleased('1');
		// A lower score leaves the high score at 50; one second left with lastSecondTime 0 lets it
		// run out at once.
		between(() -> {
			set(canvas, "hiScore", (short)50);
			set(canvas, "score", (short)20);
			set(canvas, "secondsLeft", (char)1);
			set(canvas, "lastSecondTime", 0L);
		});
		BufferedImage frame = await(f -> shows(f, "Press 0 to start", 16, 13));
		assertTrue(shows(frame, "T:0", 0, 0));
		assertTrue(shows(frame, "HiScore: 50", 18, 48));
		// Game over puts the hull back at 64, where it started.
		assertEquals(64, shipX(frame));
	}

	/**
	 * Starts a game and holds back the submarines and their shots for the test's own set-up.
	 */
	private void play()
	{
		press('0');
		// Counters at 127 stop spawning and firing; slots and torpedoes are cleared.
		between(() -> {
			set(canvas, "spawnCounter", (byte)127);
			set(canvas, "fireCounter", (byte)127);
			for(int i = 0; i < 4; i++)
			{
				submarines[i].Reset();
				torpedoes[i].Reset();
			}
		});
	}

	/**
	 * Puts a submarine at x 40 at the given depth with a charge just above it, and waits until the
	 * sinking charge meets it.
	 */
	private void sink(int slot, int depth)
	{
		Submarine sub = submarines[slot];
		between(() -> {
			sub.Initialize((byte)depth, (byte)0, (byte)127);
			set(sub, "posX", 40);
			// x 46 is inside the submarine, whose hull row spans 40..53; one pixel above it the
			// sinking charge hits on the next steps.
			charges[slot].FireBullet((short)46);
			set(charges[slot], "firing", false);
			set(charges[slot], "posY", (short)(sub.GetPosY() - 1));
		});
		await(f -> sub.GetExplode());
	}

	private int spawned()
	{
		for(int i = 0; i < 4; i++)
		{
			if(!submarines[i].GetReady())
			{
				return i;
			}
		}
		return -1;
	}

	/**
	 * Holds the key for two frames.
	 */
	private void press(char key)
	{
		canvas.keyPressed(key);
		frame();
		frame();
		canvas.keyReleased(key);
	}

	/**
	 * Runs a change between two frames, while the game thread waits for its next frame.
	 */
	private void between(Runnable change)
	{
		// The change runs just after a paint, under the canvas monitor, so it cannot interleave
		// with code that takes the same monitor.
		frame();
		synchronized(canvas)
		{
			change.run();
		}
	}

	/**
	 * Waits for the game's next frame and returns a copy of the screen.
	 */
	private BufferedImage frame()
	{
		synchronized(screen)
		{
			try
			{
				// wait releases the screen lock so serviceRepaints can paint; after a second
				// without a frame the current image is used anyway.
				screen.wait(1000);
			}
			catch(InterruptedException e)
			{
				throw new AssertionError(e);
			}
			// Copied under the lock so a later paint cannot change what the test reads.
			return new BufferedImage(screen.getColorModel(), screen.copyData(null), false, null);
		}
	}

	private BufferedImage await(Predicate<BufferedImage> seen)
	{
		// After 40 frames without a match the test fails.
		for(int i = 0; i < 40; i++)
		{
			BufferedImage frame = frame();
			if(seen.test(frame))
			{
				return frame;
			}
		}
		fail("not seen within 40 frames");
		return null;
	}

	/**
	 * Whether the frame shows the text as the game draws it, top-left at (x, y): every pixel in the
	 * box around its ink matches, but for rows that a line crosses from edge to edge.
	 */
	private static boolean shows(BufferedImage frame, String text, int x, int y)
	{
		// Draws the text black on opaque white with the game's font, then takes the box around its
		// ink.
		Image expected = DirectUtils.createImage(128, 128, 0xFFFFFFFF);
		Graphics g = expected.getGraphics();
		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
		g.setColor(0);
		g.drawString(text, x, y, Graphics.TOP | Graphics.LEFT);
		// Read through get, which looks in superclasses, since expected is an anonymous Image
		// subclass.
		BufferedImage ink = (BufferedImage)get(expected, "image");
		int left = 128, right = -1, top = 128, bottom = -1;
		for(int i = 0; i < 128; i++)
		{
			for(int j = 0; j < 128; j++)
			{
				if(black(ink, i, j))
				{
					left = Math.min(left, i);
					right = Math.max(right, i);
					top = Math.min(top, j);
					bottom = Math.max(bottom, j);
				}
			}
		}
		for(int j = top; j <= bottom; j++)
		{
			// A run of 128 can start only at 0, so a row is skipped only when the whole frame row
			// is black.
			for(int i = left; i <= right && run(frame, j, 128) != 0; i++)
			{
				if(black(ink, i, j) != black(frame, i, j))
				{
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * The ship's hull is the only run of 14 on row 9.
	 */
	private static int shipX(BufferedImage frame)
	{
		return run(frame, 9, 14);
	}

	/**
	 * A submarine going right is the only run of 14 on its sprite's row 5.
	 */
	private static int subX(BufferedImage frame, int depthY)
	{
		// Row 5 of a sprite at y 56 is row 61.
		return run(frame, depthY + 5, 14);
	}

	private static int ammo(BufferedImage frame)
	{
		return runs(frame, 1, 4);
	}

	private static int bubbles(BufferedImage frame)
	{
		return runs(frame, 125, 4);
	}

	/**
	 * Where the first run of at least length black pixels on row y starts, or -1.
	 */
	private static int run(BufferedImage frame, int y, int length)
	{
		// A white pixel resets the count; the start is returned when the count reaches length, so
		// a longer run gives its start too: black 10..23 with length 14 returns 10 at x 23.
		for(int x = 0, count = 0; x < 128; x++)
		{
			count = black(frame, x, y) ? count + 1 : 0;
			if(count == length)
			{
				return x - length + 1;
			}
		}
		return -1;
	}

	/**
	 * How many runs of exactly length black pixels row y holds.
	 */
	private static int runs(BufferedImage frame, int y, int length)
	{
		int runs = 0;
		// x reaches 128 so a run touching the right edge is still closed and counted; a run longer
		// than length is not counted.
		for(int x = 0, count = 0; x <= 128; x++)
		{
			if(x < 128 && black(frame, x, y))
			{
				count++;
			}
			else
			{
				runs += count == length ? 1 : 0;
				count = 0;
			}
		}
		return runs;
	}

	private static boolean black(BufferedImage image, int x, int y)
	{
		// Alpha is masked off; only RGB 0 counts as black.
		return (image.getRGB(x, y) & 0xFFFFFF) == 0;
	}

	private static Object get(Object owner, String name)
	{
		try
		{
			return field(owner, name).get(owner);
		}
		catch(IllegalAccessException e)
		{
			throw new AssertionError(e);
		}
	}

	private static void set(Object owner, String name, Object value)
	{
		try
		{
			field(owner, name).set(owner, value);
		}
		catch(IllegalAccessException e)
		{
			throw new AssertionError(e);
		}
	}

	private static Field field(Object owner, String name)
	{
		// Walks up the superclasses, so fields declared in a parent type are found on a subclass
		// instance.
		for(Class<?> type = owner.getClass(); type != null; type = type.getSuperclass())
		{
			for(Field field : type.getDeclaredFields())
			{
				if(field.getName().equals(name))
				{
					field.setAccessible(true);
					return field;
				}
			}
		}
		throw new AssertionError("no field " + name);
	}
}
