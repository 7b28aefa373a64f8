/*
 * Runs a submarine-shooting game on a full-screen canvas, with its own thread calling update and
 * then forcing a repaint about every 100 ms. update runs under the canvas lock: it spawns
 * submarines, fires their shots, counts down the level clock and tests hits. paint draws
 * everything and calls each object's Tick, and when stateDeadline passes it moves screenState
 * between the splash (1), the points table (2) and the game screen (0). gameOver gates most of
 * update and is cleared only by startGame. Every sprite is plotted by hand into images built once
 * in the constructor and shared with the game objects.
 */
package Selmerex;

import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;

import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Canvas extends FullCanvas implements Runnable
{
	/**
	 * Volatile so the loop in run sees stop() or a new start() at once; run exits as soon as this
	 * no longer names its own thread.
	 */
	private volatile Thread            gameThread;
	/**
	 * Fixed pool of four that is reused, not reallocated; newIndex and fireIndex pick among the
	 * slots with indexMask.
	 */
	private final Submarine            submarines[] =  new Submarine[4];
	/**
	 * Up to four submarine shots can be in flight; a new shot takes the first slot whose GetReady
	 * is true, or is dropped.
	 */
	private final BulletSubmarine      submarineBullets[] = new BulletSubmarine[4];
	private final Ship                 ship;
	/**
	 * Shared with Ship through its constructor, so the slots that update tests for hits and
	 * endGame resets are the ones handed to the ship.
	 */
	private final BulletShip           shipBullets[] = new BulletShip[6];
	private short                      score;
	private short                      hiScore = 0;
	/**
	 * Points per depth level 0..3, indexed by GetDepthLevel, so depthMask must keep depths below
	 * 4.
	 */
	private static byte                pointValues[] = new byte[] { 5, 10, 15, 20 };
	/**
	 * Starts true so no round runs until startGame clears it.
	 */
	private boolean                    gameOver =  true;
	/**
	 * 0 is the game screen, 1 the splash, 2 the points table; it is changed only by paint, its
	 * helpers and startGame.
	 */
	private byte                       screenState =  1;
	/**
	 * Milliseconds held in char (unsigned, up to 65535). idleDuration times the splash, the
	 * game-over hold and every later stay on the points table; introDuration only the first points
	 * table after the splash; overlayDuration the game screen while gameOver is true.
	 */
	private static char                idleDuration =  8000;
	private static char                introDuration = 12000;
	private static char                overlayDuration = 16000;
	/**
	 * One deadline for whichever screen is showing; each screen change sets it again with the next
	 * screen's duration.
	 */
	private long                       stateDeadline;
	private static char                blinkInterval = 1000;
	private long                       blinkDeadline;
	private boolean                    gameOverVisible;
	private int                        width;
	private int                        height;
	/**
	 * Applied to random.nextInt(), which may be negative but masks to a non-negative value. 47 is
	 * binary 101111, so spawn and fire gaps range over 0..15 or 32..47 frames and never 16..31.
	 */
	private static byte                spawnMask =     47;
	private static byte                fireMask =      47;
	private static byte                firstFireMask = 79;
	/**
	 * Written as count minus one so that & gives 0..count-1: four depths, eight move intervals,
	 * four submarine slots.
	 */
	private static byte                depthMask =     4 - 1;
	private static byte                moveIntervalMask = 8 - 1;
	private static byte                indexMask =     4 - 1;
	/**
	 * Frame countdowns that reload from their masks on reaching 0 or below; a reload of 0 triggers
	 * again on the next frame, since 0 - 1 is -1.
	 */
	private byte                       spawnCounter;
	private byte                       fireCounter;
	/**
	 * Digit value of the held key (1, 3, 4 or 6), or -1 for none; passed to ship.tick every game
	 * frame.
	 */
	private int                        keyDirection;
	/**
	 * Set when a submarine shot reaches the ship; passed to ship.tick until resetRound clears it.
	 */
	private boolean                    shipHit;
	/**
	 * secondsLeft drops by one once more than 1000 ms have passed since lastSecondTime, and the
	 * new mark is taken at that check, so one count step can run up to about a frame over a
	 * second.
	 */
	private long                       lastSecondTime;
	private char                       secondsLeft;
	/**
	 * 0-based; the banner shows level + 1. kills counts hits this level, and reaching killsNeeded
	 * starts the next level.
	 */
	private byte                       level;
	private char                       kills;
	private char                       killsNeeded;
	private boolean                    levelBannerActive;
	private static char                levelBlinkInterval = 600;
	private long                       levelBlinkDeadline;
	private static char                levelBannerDuration = 7000;
	private long                       levelBannerDeadline;
	private boolean                    levelBannerVisible;  
	private final Image                submarineImages[], submarineBulletImages[];
	private final Graphics             submarineGraphics[], submarineBulletGraphics[];
	private final Image                shipImages[], shipBulletImages[];
	private final Graphics             shipGraphics[], shipBulletGraphics[];
	/**
	 * splashImage is loaded by its field initializer, before the constructor body runs.
	 */
	private final Image                bubbleImage, splashImage = loadImage("/u_boot.png");
    private final Graphics             bubbleGraphics;
	private final Random               random;
    private final GameEffects          effects;
	
	/**
	 * About ten frames per second; spawn and fire gaps are counted in units of this period.
	 */
	private static final int           FRAME_TIME_MS = 100;
	
	/**
	 * Builds every sprite, then the game objects that share those images, then seeds the first
	 * round. effects is created first, and its constructor starts the startup tune; random must
	 * exist before resetRound, which draws from it.
	 */
	public Canvas()
	{
        effects = new GameEffects();
		width =             getWidth();
		height =            getHeight();
		// createImage with ARGB 0x00FFFFFF gives a background with alpha 0, so only the black
		// pixels drawn next show over the white screen.
		bubbleImage = 		DirectUtils.createImage(4, 2, 0x00FFFFFF);
		bubbleGraphics = 	bubbleImage.getGraphics();
		bubbleGraphics.setColor(0x00000000);
		bubbleGraphics.drawLine(1,0,1,0);
		bubbleGraphics.drawLine(0,1,3,1);
		//Submarine graphics
		submarineImages =           new Image[2];
		submarineGraphics =         new Graphics[2];
		// Frames 0 and 1 are exact left-right mirrors in a 14x8 box, the same box update uses for
		// ship-shot hits.
		submarineImages[0] =        DirectUtils.createImage(14, 8, 0x00FFFFFF);
		submarineImages[1] =        DirectUtils.createImage(14, 8, 0x00FFFFFF);
		submarineGraphics[0] =      submarineImages[0].getGraphics();
		submarineGraphics[1] =      submarineImages[1].getGraphics();
		submarineGraphics[0].setColor(0x00000000);
		submarineGraphics[0].drawLine(9,0,9,0);
		submarineGraphics[0].fillRect(7, 1, 3, 3);
		submarineGraphics[0].drawLine(0,5,0,6);
		submarineGraphics[0].drawLine(13,5,13,7);
		submarineGraphics[0].fillRect(1, 4, 12, 4); 
		submarineGraphics[1].setColor(0x00000000);
		submarineGraphics[1].drawLine(4,0,4,0);
		submarineGraphics[1].fillRect(4, 1, 3, 3);
		submarineGraphics[1].drawLine(0,5,0,7);
		submarineGraphics[1].drawLine(13,5,13,6);
		submarineGraphics[1].fillRect(1, 4, 12, 4);
		//Ship graphics
		shipImages =          new Image[1];
		shipGraphics =        new Graphics[1];
		// 14x5 ship sprite, also drawn at the top of the points table.
		shipImages[0] =       DirectUtils.createImage(14, 5, 0x00FFFFFF);
		shipGraphics[0] =     shipImages[0].getGraphics();
		shipGraphics[0].setColor(0x00000000);
		shipGraphics[0].drawLine(4,0,5,0);
		shipGraphics[0].drawLine(11,0,11,0);
		shipGraphics[0].drawLine(4,1,5,1);
		shipGraphics[0].drawLine(7,1,7,1);
		shipGraphics[0].drawLine(9,1,9,1);
		shipGraphics[0].drawLine(11,1,11,1);
		shipGraphics[0].drawLine(0,2,11,2);
		shipGraphics[0].drawLine(0,3,13,3);
		shipGraphics[0].drawLine(1,4,12,4);
		//Submarine bullet graphics
		submarineBulletImages =          new Image[3];
		submarineBulletGraphics =        new Graphics[3];
		// Frame 0 is a 4x4 cross, frame 1 a 2x2 cross centred in 4x4, and frame 2 an 8x8 scatter
		// of pixels.
		submarineBulletImages[0] =       DirectUtils.createImage(4, 4, 0x00FFFFFF);
		submarineBulletImages[1] =       DirectUtils.createImage(4, 4, 0x00FFFFFF);
		submarineBulletImages[2] =       DirectUtils.createImage(8, 8, 0x00FFFFFF);
		submarineBulletGraphics[0] =     submarineBulletImages[0].getGraphics();
		submarineBulletGraphics[1] =     submarineBulletImages[1].getGraphics();
		submarineBulletGraphics[2] =     submarineBulletImages[2].getGraphics();
		submarineBulletGraphics[0].setColor(0x00000000);
		submarineBulletGraphics[0].drawLine(0,0, 3,3);
	    submarineBulletGraphics[0].drawLine(3,0, 0,3);
	    submarineBulletGraphics[1].setColor(0x00000000);
	    submarineBulletGraphics[1].drawLine(1,1, 2,2);
	    submarineBulletGraphics[1].drawLine(2,1, 1,2);
		submarineBulletGraphics[2].setColor(0x00000000);
		submarineBulletGraphics[2].drawLine( 3, 0, 3, 0);
		submarineBulletGraphics[2].drawLine( 0, 1, 0, 1);
	    submarineBulletGraphics[2].drawLine( 6, 1, 6, 1);
	    submarineBulletGraphics[2].drawLine( 6, 2, 6, 2);
	    submarineBulletGraphics[2].drawLine( 1, 3, 1, 3);
	    submarineBulletGraphics[2].drawLine( 4, 3, 4, 3);
	    submarineBulletGraphics[2].drawLine( 7, 3, 7, 3);
	    submarineBulletGraphics[2].drawLine( 0, 4, 0, 4);
	    submarineBulletGraphics[2].drawLine( 5, 4, 5, 4);
	    submarineBulletGraphics[2].drawLine( 3, 5, 3, 5);
	    submarineBulletGraphics[2].drawLine( 6, 5, 6, 5);
	    submarineBulletGraphics[2].drawLine( 1, 6, 1, 6);
	    submarineBulletGraphics[2].drawLine( 4, 6, 4, 6);
	    submarineBulletGraphics[2].drawLine( 6, 6, 6, 6);
	    submarineBulletGraphics[2].drawLine( 3, 7, 5, 7);  
		//Ship bullet graphics
	    shipBulletImages =          new Image[3];
	    shipBulletGraphics =        new Graphics[3];
	    // Frames 0 and 1 are a 4-wide, 2-tall bar and a 2-wide, 4-tall bar; frame 2 is the same
	    // 8x8 pattern as submarine shot frame 2.
	    shipBulletImages[0] =       DirectUtils.createImage(4, 4, 0x00FFFFFF);
	    shipBulletImages[1] =       DirectUtils.createImage(4, 4, 0x00FFFFFF);
	    shipBulletImages[2] =       DirectUtils.createImage(8, 8, 0x00FFFFFF);
	    shipBulletGraphics[0] =     shipBulletImages[0].getGraphics();
	    shipBulletGraphics[1] =     shipBulletImages[1].getGraphics();
	    shipBulletGraphics[2] =     shipBulletImages[2].getGraphics();
	    shipBulletGraphics[0].setColor(0x00000000);
	    shipBulletGraphics[0].drawLine(0,1,3,1);
	    shipBulletGraphics[0].drawLine(0,2,3,2);
	    shipBulletGraphics[1].setColor(0x00000000);	
	    shipBulletGraphics[1].drawLine(1,0,1,3);
	    shipBulletGraphics[1].drawLine(2,0,2,3);
	    shipBulletGraphics[2].setColor(0x00000000);
	    shipBulletGraphics[2].drawLine( 3, 0, 3, 0);
	    shipBulletGraphics[2].drawLine( 0, 1, 0, 1);
	    shipBulletGraphics[2].drawLine( 6, 1, 6, 1);
	    shipBulletGraphics[2].drawLine( 6, 2, 6, 2);
	    shipBulletGraphics[2].drawLine( 1, 3, 1, 3);
	    shipBulletGraphics[2].drawLine( 4, 3, 4, 3);
	    shipBulletGraphics[2].drawLine( 7, 3, 7, 3);
	    shipBulletGraphics[2].drawLine( 0, 4, 0, 4);
	    shipBulletGraphics[2].drawLine( 5, 4, 5, 4);
	    shipBulletGraphics[2].drawLine( 3, 5, 3, 5);
	    shipBulletGraphics[2].drawLine( 6, 5, 6, 5);
	    shipBulletGraphics[2].drawLine( 1, 6, 1, 6);
	    shipBulletGraphics[2].drawLine( 4, 6, 4, 6);
	    shipBulletGraphics[2].drawLine( 6, 6, 6, 6);
	    shipBulletGraphics[2].drawLine( 3, 7, 5, 7); 
	    //Build Submarine
		for(byte counter = 0; counter < 4; counter++)
		{
			// Each submarine and its shot slot receive the shared frame arrays and the screen
			// size.
			submarines[counter] =        new Submarine(submarineImages, width, height);
			submarineBullets[counter] =  new BulletSubmarine(effects, submarineBulletImages, width, height);
		}
		for(byte counter = 0; counter < 6; counter++)
		{
			shipBullets[counter] =       new BulletShip(effects, shipBulletImages, width, height);
		}
		ship =                           new Ship(shipImages, width, height, shipBullets);
		//Initialize
		random =                         new Random();
		// resetRound reads random, so it must come after the line above.
		resetRound();
		// The splash stays until this passes; drawSplash then switches to the points table.
		stateDeadline = 				System.currentTimeMillis() + idleDuration;
	}
	
    private Image loadImage(String resource)
    {
        // Stays null when Image.createImage throws IOException, and null is then returned.
        Image image = null;
        
        try
        {
            image = Image.createImage(resource);
        } catch (IOException e) {}
        return image;
    }
    
	/**
	 * Clears per-game state needed by both the constructor and startGame; level, screenState and
	 * the actors are reset only in startGame.
	 */
	private void resetRound()
	{
		keyDirection =   -1;
		shipHit =        false;
		spawnCounter =   0;
		// The first shot delay uses mask 79 (binary 1001111), so it is 0..15 or 64..79 frames.
		fireCounter =    (byte)(random.nextInt() & firstFireMask);
		score =          0;
		// The Game Over text starts visible and first toggles blinkInterval later.
		blinkDeadline =  System.currentTimeMillis() + blinkInterval;
		gameOverVisible =       true;
        kills =          0;
        levelBannerActive = false;
	}
    
    /**
     * Sets the clock and kill target for a level and restarts the banner; kills is cleared so the
     * target counts from zero. Called with 0 from startGame and from update each time a target is
     * met.
     */
    private void startLevel(byte newLevel)
    {
        levelBannerVisible = false;
        levelBannerActive = true;
        kills = 0;
        // Each level asks one more kill, from 5 at level 0, while time falls 90, 85, 85, 80, 80 s;
        // level 5 and on gives 75 s for 10 kills.
        switch(newLevel)
        {
            case 0:
            {
                secondsLeft =   90;
                killsNeeded =    5;
                break;
            }
            case 1:
            {
                secondsLeft =   85;
                killsNeeded =    6;
                break;
            }
            case 2:
            {
                secondsLeft =   85;
                killsNeeded =    7;
                break;
            }
            case 3:
            {
                secondsLeft =   80;
                killsNeeded =    8;
                break;
            }
            case 4:
            {
                secondsLeft =   80;
                killsNeeded =    9;
                break;
            }
            default:
            {
                secondsLeft =   75;
                killsNeeded =   10;
                break;
            }
        }
        // Restarting the second mark gives the new level a full first second.
        lastSecondTime =     System.currentTimeMillis();
      	levelBlinkDeadline =  System.currentTimeMillis() + levelBlinkInterval;
    	levelBannerDeadline = System.currentTimeMillis() + levelBannerDuration;
    }
	
	public synchronized void start()
	{
		// Each call makes a new thread; any older thread leaves its loop because gameThread no
		// longer names it.
		gameThread = new Thread(this);
		gameThread.start();
	}
	
	public synchronized void stop()
	{
		// Only clears the field, without interrupt; the running loop ends after its current frame
		// and wait.
		gameThread = null;
	}
	
	public void run()
	{
		Thread currentThread = Thread.currentThread();
		try
		{
			while (currentThread == gameThread)
			{
				long startTime = System.currentTimeMillis();
				update();
				repaint(0, 0, getWidth(), getHeight());
				// serviceRepaints blocks until paint has run, so the measured time covers both
				// update and drawing.
				serviceRepaints();
				long delayMillis = System.currentTimeMillis() - startTime;
				// Waits out the rest of the 100 ms; a frame that ran over goes straight into the
				// next one.
				if (delayMillis < FRAME_TIME_MS)
				{
					synchronized(this)
					{
						// wait needs the canvas monitor and releases it while waiting, so keys
						// handled by startGame are not blocked during the pause.
						wait(FRAME_TIME_MS - delayMillis);
					}
				}
			}
		}
		catch(InterruptedException e) {}
	}
	
	/**
	 * Keys steer only during play. While gameOver is true, only '0' acts: it silences the tune and
	 * starts a game. Keys come on the phone's event thread, so startGame waits for an update in
	 * progress.
	 */
	public void keyPressed(int key)
	{
        if(!gameOver)
		{
			// Other keys leave keyDirection unchanged; the last of these digits pressed is kept.
			switch(key)
			{
                case '1':
                	 keyDirection = 1;
                break;
				case '3':
					keyDirection = 3;
				break;
				case '4':
					keyDirection = 4;
				break;
				case '6':
					keyDirection = 6;
				break;
			}
		}
		else
		{
			switch(key)
			{
				case '0':
                    effects.StopSound();
					startGame();
				break;	
			}
		}
	}
	
	public void keyReleased(int key)
	{
		// Any release clears the direction, even of a key other than the one held.
		keyDirection = -1;
	}
	
	private synchronized void startGame()
	{	
		// Checked again under the lock, since keyPressed read gameOver without it; once a game is
		// running, a further '0' does nothing.
		if(gameOver)
		{
		    resetRound();
			level =          0;
			gameOver =       false;
			// Jumps to the game screen from the splash or points table; stateDeadline is left
			// alone until endGame sets it.
			screenState =    0;
			for(byte i = 0; i < 4; i++)
			{
				submarines[i].Reset();
				submarineBullets[i].Reset();
			}
			for(byte i = 0; i < 6; i++)
			{
				shipBullets[i].Reset();
			}
			ship.Reset();		
            startLevel(level);
		}
	}
	
	/**
	 * Spawning runs whenever screen 0 is showing, even after game over, so submarines still appear
	 * behind the Game Over text; the clock, firing and hit tests run only while a game is on.
	 * Drawing and the Tick calls happen in paint.
	 */
	private synchronized void update()
	{
		// Both are drawn every frame even when no spawn is due: depth level 0..3 and slot 0..3.
		byte newDepthLevel = (byte)(random.nextInt() & depthMask);
		byte newIndex =  (byte)(random.nextInt() & indexMask);
		byte newDirection;
		byte newMoveInterval;
		// 1 means the chosen depth level is free; set to 0 if an active submarine already uses it.
		int spawnLock = 1;
		if(screenState == 0)
		{ 
		      spawnCounter--;
			//spawn submarine
			if(spawnCounter <= 0)
			{
			    // Example: a masked value of 5 makes the next spawn attempt come 5 frames later.
			    spawnCounter = (byte)(random.nextInt() & spawnMask);	
				// A spawn is tried only if the randomly picked slot is ready; if it is busy, the
				// attempt is lost until the counter runs down again.
				if(submarines[newIndex].GetReady())
				{		
					// Keeps at most one active submarine per depth level.
					for(byte depthCheck = 0; depthCheck < 4; depthCheck++)
					{
						if(!submarines[depthCheck].GetReady() && submarines[depthCheck].GetDepthLevel() == newDepthLevel)
						{
							spawnLock = 0;
							break;
						}
					}
					if(spawnLock == 1)
					{
					     // Direction is 0 or 1 and move interval 0..7, both handed to Initialize.
					     newDirection = (byte)(random.nextInt() & 1);
					     newMoveInterval = (byte)(random.nextInt() & moveIntervalMask);
					     submarines[newIndex].Initialize(newDepthLevel, newDirection, newMoveInterval);
					}
				}
			}
			if(!gameOver)
			{
                if(System.currentTimeMillis() - lastSecondTime > 1000)
                {
    				secondsLeft--;
                    lastSecondTime = System.currentTimeMillis();
                }
                // The frame that brings the count to 0 ends the game through the else branch.
                if(secondsLeft != 0)
                {
                    byte fireIndex = (byte)(random.nextInt() & indexMask);
      				//fire
      				fireCounter--;
      				if(fireCounter <= 0)
      				{			
      					fireCounter = (byte)(random.nextInt() & fireMask);						
      					// Only an active submarine more than 5 px from both side edges may fire;
      					// if all four shot slots are busy, the chance is lost.
      					if(!submarines[fireIndex].GetReady() && submarines[fireIndex].GetPosX() < (width - 5) && submarines[fireIndex].GetPosX() > 5)
      					{
      						for(byte bullet = 0; bullet < 4; bullet++)
      						{
      							if(submarineBullets[bullet].GetReady())
      							{
      							     submarineBullets[bullet].FireBullet(submarines[fireIndex].GetPosX(), submarines[fireIndex].GetPosY());
      							     break;
      							}
      						}
      					}
      				}
      				//check for submarine bullet impact
      				for(byte bullet = 0; bullet < 4; bullet++)
      				{
      					if(!submarineBullets[bullet].GetReady())
      					{
      						// A shot hits when its y is under 12, above the line paint draws at y
      						// 11, and its x lies strictly between the ship's x and x + 16.
      						if(submarineBullets[bullet].GetPosY() < 12 && submarineBullets[bullet].GetPosX() > ship.GetPosX() &&
      								submarineBullets[bullet].GetPosX() < (ship.GetPosX() + 16))
      						{
      							shipHit = true;
                                effects.ShipExplode();
      							endGame();
      							// endGame has already set gameOver, so no further shot is tested.
      							break;
      						}
      					}
      				}
      				//check for ship bullet impact
      				for(byte bullet = 0; bullet < 6; bullet++)
      				{
      					if(!shipBullets[bullet].GetReady())
      					{
      						for(byte submarine = 0; submarine < 4; submarine++)
      						{
      							// Submarines already marked exploding are skipped, so each one
      							// scores at most once.
      							if(!submarines[submarine].GetReady() && !submarines[submarine].GetExplode())
      							{
      								// Strictly inside the 14x8 box at the submarine's position;
      								// example: a submarine at (20, 40) is hit by a shot at (25,
      								// 44) but not by one at (20, 44).
      								if(shipBullets[bullet].GetPosY() > submarines[submarine].GetPosY() && shipBullets[bullet].GetPosY() < (submarines[submarine].GetPosY() + 8) 
      									&& shipBullets[bullet].GetPosX() > submarines[submarine].GetPosX() && shipBullets[bullet].GetPosX() < (submarines[submarine].GetPosX()+14))
      								{			
      									submarines[submarine].SetExplode();
      									shipBullets[bullet].BulletExplode();
      									// The depth level indexes pointValues, so a hit at depth 2
      									// adds 15.
      									score +=  pointValues[submarines[submarine].GetDepthLevel()];
                                        kills++;
                                        // Meeting the target starts the next level at once,
                                        // resetting kills, the clock and the banner.
                                        if(kills >= killsNeeded)
                                        {
                                            level++;
                                            startLevel(level);
                                        }
      									// A shot hits at most one submarine per frame.
      									break;
      								}
      							}
      						}
      					}
      				}
                }
                else
                {
                    // On time-out the ship is reset before endGame; after a hit it is not, and
                    // shipHit stays set.
                    ship.Reset();
                    endGame();
                }    
			}
		}
	}
	
	//paint
	protected void paint(Graphics g)
	{
		// Left edge of the next kill-target bubble; bubbles are drawn 6 px apart from x 1.
		byte bubbleX = 1;
		// The splash is drawn without clearing first; every other screen starts from white.
		if(screenState != 1)
		{
		    g.setColor(255,255,255);
			g.fillRect(0, 0, width, height);
		    g.setColor(0);
		}
		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));		
		//game screen
		if(screenState == 0)
		{
            //draw status bubbles
        	g.drawString(new StringBuffer().append("T:").append((int)secondsLeft).toString(), 0, 0, Graphics.TOP | Graphics.LEFT);
        	g.drawString(new StringBuffer().append("S:").append(score).toString(), 25, 0, Graphics.TOP | Graphics.LEFT);
         	g.drawLine(0, 11, width, 11);
    		// One bubble per kill still needed; example: 7 needed and 3 made gives 4 bubbles at x
    		// 1, 7, 13 and 19 along the bottom edge.
    		for(byte counter = 0; counter < (killsNeeded - kills); counter++)
    		{
                g.drawImage(bubbleImage, bubbleX, height - 4, Graphics.TOP | Graphics.LEFT);
    			bubbleX+=6;
    		}
			//draw ship
        	ship.tick(g, keyDirection, shipHit);
			//draw submarines
    		for(byte counter = 0; counter < 4; ++counter)
    		{
    			submarines[counter].Tick(g);
    		}
            //draw level banner
            if(levelBannerActive)
            {
                drawLevelBanner(g);
            }
    		//draw submarine bullets
    		if(!gameOver)
    		{
    			for(short i = 0; i < 4; ++i)
    			{
    				submarineBullets[i].Tick(g);	
    			}
    			
    		}
    		else
    		{
    			// Once the idleDuration hold set by endGame passes, the attract loop moves to the
    			// points table.
    			if(stateDeadline< System.currentTimeMillis())
    			{
    				screenState =    2;
    				stateDeadline =  System.currentTimeMillis() + idleDuration;
    			}
    			// Toggles the text once per blinkInterval, so Game Over shows for about 1 s and
    			// hides for about 1 s.
    			if(blinkDeadline < System.currentTimeMillis())
    			{
    				if(gameOverVisible)
    				{
    					gameOverVisible = false;
    				}
    				else
    				{
    					gameOverVisible = true;
    				}
    				blinkDeadline = System.currentTimeMillis() + blinkInterval;
    			}
    			if(gameOverVisible)
    			{
        			g.drawString("Game Over", 25, 30, Graphics.TOP | Graphics.LEFT);
    			}
    			g.drawString("Press 0 to start", 16, 13, Graphics.TOP | Graphics.LEFT);
    			g.drawString(new StringBuffer().append("HiScore: ").append(hiScore).toString(), 18, 48, Graphics.TOP | Graphics.LEFT);
            }
		}
		//splash screen
		if(screenState == 1)
		{
			drawSplash(g);
		}
		//description screen
		if(screenState == 2)
		{
			drawPoints(g);
		}
	}

    /**
     * Once the splash deadline passes, switches to the points table with introDuration; this call
     * still draws the splash, so the change shows from the next frame.
     */
    private void drawSplash(Graphics g)
    {
        if(stateDeadline < System.currentTimeMillis())
        {
        	screenState =    2;
        	stateDeadline =  System.currentTimeMillis() + introDuration;
        }
        g.setColor(255,255,255);
        g.drawImage(splashImage, 0, 0, Graphics.TOP | Graphics.LEFT);
    }
    
	/**
	 * After its deadline, screen 0 takes over for overlayDuration. While gameOver is true, that
	 * leads back here, so the splash is not shown again.
	 */
	private void drawPoints(Graphics g)
	{
		String points = " Points";
		g.setColor(255,255,255);
		g.fillRect(0, 0, width, height);
		g.setColor(0,0,0);
        if(stateDeadline < System.currentTimeMillis())
        {
        	screenState =    0;
        	stateDeadline =  System.currentTimeMillis() + overlayDuration;
        }
        g.drawString("U-BOOT", 30, 2, Graphics.TOP | Graphics.LEFT);
		g.drawImage(shipImages[0], 1, 6, Graphics.TOP | Graphics.LEFT);
        g.drawLine(0, 11, width, 11);
		// Rows show pointValues[0] to [3] from top to bottom, with sprites alternating between the
		// two mirrored frames.
		g.drawImage(submarineImages[0], 5, 23, Graphics.TOP | Graphics.LEFT);
		g.drawString(new StringBuffer().append(pointValues[0]).append(points).toString(), 35, 23, Graphics.TOP | Graphics.LEFT);
		g.drawImage(submarineImages[1], 75, 34, Graphics.TOP | Graphics.LEFT);
		g.drawString(new StringBuffer().append(pointValues[1]).append(points).toString(), 30, 34, Graphics.TOP | Graphics.LEFT);
		g.drawImage(submarineImages[0], 5, 45, Graphics.TOP | Graphics.LEFT);
		g.drawString(new StringBuffer().append(pointValues[2]).append(points).toString(), 30, 45, Graphics.TOP | Graphics.LEFT);
		g.drawImage(submarineImages[1], 75, 56, Graphics.TOP | Graphics.LEFT);
		g.drawString(new StringBuffer().append(pointValues[3]).append(points).toString(), 30, 56, Graphics.TOP | Graphics.LEFT);
    } 
	
	/**
	 * Ends a round after either a hit or the clock running out, always from update under the lock.
	 * Ship shots are reset here, submarine shots only in startGame, and stateDeadline starts the
	 * hold before paint shows the points table.
	 */
	private void endGame()
	{
		gameOver =  true;
		for(byte bullet = 0; bullet < 6; bullet++)
		{
			shipBullets[bullet].Reset();
		}	
		if(score > hiScore)
		{
			hiScore = score;
		}
		stateDeadline = System.currentTimeMillis() + idleDuration;
	}
    
    /**
     * Called from paint while levelBannerActive is set; it toggles the text every
     * levelBlinkInterval until levelBannerDeadline, then clears the flag so paint stops calling
     * it. The text starts hidden, so it first appears 600 ms after startLevel and toggles about 11
     * times in 7000 ms.
     */
    private void drawLevelBanner(Graphics g)
    {
        if(levelBannerDeadline > System.currentTimeMillis())
        {
        	if(levelBlinkDeadline < System.currentTimeMillis())
        	{
        		if(levelBannerVisible)
        		{
        		    levelBannerVisible = false;
        		}
        		else
        		{
        		    levelBannerVisible = true;
        		}
        		levelBlinkDeadline = System.currentTimeMillis() + levelBlinkInterval;
        	}
            if(levelBannerVisible)
        	{
        			// level is 0-based, so level 0 shows "Level 1".
        			g.drawString(new StringBuffer().append("Level ").append(level + 1).toString(), 30, 25, Graphics.TOP | Graphics.LEFT);
        	}
        }
        else
        {
            levelBannerActive = false;
        }
    }
}
