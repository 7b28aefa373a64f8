/*
 * Drives one enemy submarine that crosses the screen horizontally at one of four depths and can be
 * shown exploding. Initialize places it just off one side, and then each Tick moves it one pixel
 * every moveInterval ticks and draws it until it passes the opposite edge and becomes ready again.
 * SetExplode switches Tick to a blinking explosion that lasts a fixed number of ticks and then
 * calls Reset, which makes the submarine ready for reuse.
 */
package Selmerex;

import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Submarine
{
    private final Image[] images;
    
    private int screenWidth;
    private int screenHeight;
    
    private byte direction;
    private byte moveInterval;
    
    /**
     * True while the submarine is idle and free for Initialize; in that state Tick neither moves
     * nor draws it.
     */
    private boolean ready;
    
    private byte depthLevel;
    
    private boolean hidden;
    
    private boolean exploding;
    /**
     * explosionTimer counts down from this value once per exploding tick, and Reset runs when it
     * goes below zero, which is after 26 ticks.
     */
    private static byte EXPLOSION_TIME = 25;
    private byte explosionTimer;
    
    /**
     * Blink period: while frameTimer decrements to 3, 2, 1 and 0 the image is drawn, and when it
     * reaches -1 that tick's drawing is skipped and the timer is reloaded. The explosion therefore
     * shows on 4 of every 5 ticks.
     */
    private static byte FRAME_DELAY = 4;
    private byte frameTimer;
    
    // Y coordinates for each depth level.
    private byte[] depthY = {23, 34, 45, 56};
    
    private byte moveTimer;
    
    private int posX;
    
    public Submarine(Image[] subImages, int width, int height)
    {
        screenWidth = width;
        screenHeight = height;
        
        images = subImages;
        
        Reset();
    }
    
    public void Reset()
    {
        // Reset leaves posX and direction unchanged; the depth stays at -1 until Initialize sets a
        // level.
        depthLevel = -1;
        ready = true;
        hidden = false;
        exploding = false;
        explosionTimer = EXPLOSION_TIME;
        frameTimer = FRAME_DELAY;
    }
    
    public short GetPosX()
    {
        return (short)posX;
    }
    
    public short GetPosY()
    {
        return depthY[depthLevel];
    }
    
    public byte GetDepthLevel()
    {
        return depthLevel;
    }
    
    public boolean GetReady()
    {
        return ready;
    }
    
    public void SetExplode()
    {
        exploding = true;
    }
    
    public boolean GetExplode()
    {
        return exploding;
    }
    
    public void Tick(Graphics g)
    {
        if(exploding)
        {
            drawExplosion(g);
        }
        else
        {
            if(!ready)
            {
                moveTimer--;

                // With moveInterval 3 the timer goes 2, 1, 0, so the submarine steps one pixel on
                // every third tick. An interval of 0 or 1 steps it on every tick.
                if(moveTimer <= 0)
                {
                    if(direction == 0)
                    {
                        posX++;

                        // The submarine counts as gone only once it is fully off the screen: past
                        // screenWidth when moving right, or past minus its width when moving left.
                        if(posX > screenWidth)
                        {
                            ready = true;
                        }
                    }
                    else
                    {
                        posX--;

                        if(posX < 0 - images[0].getWidth())
                        {
                            ready = true;
                        }
                    }

                    moveTimer = moveInterval;
                }

                drawSubmarine(g);
            }
        }
    }
    
    private void drawExplosion(Graphics g)
    {
        explosionTimer--;

        if(explosionTimer < 0)
        {
            Reset();
        }
        else
        {
            frameTimer--;

            if(frameTimer < 0)
            {
                frameTimer = FRAME_DELAY;
            }
            else
            {
                g.drawImage(images[direction], posX, depthY[depthLevel], Graphics.TOP | Graphics.LEFT);
            }
        }
    }
    
    /*
        direction 
        0: left -> right
        1: right -> left
    */
    
    /*
        depthLevel
        0 to 3
    */
    public void Initialize(byte depthLevel, byte direction, byte moveInterval)
    {
        ready = false;
        this.depthLevel = depthLevel;
        this.direction = direction;
        this.moveInterval = moveInterval;
        
        // The start position puts the submarine just outside the edge it enters from, so it slides
        // into view.
        if(direction == 1)
        {
            posX = screenWidth;
        }
        else
        {
            posX = 0 - images[0].getWidth();
        }
        
        // Set initial move time.
        moveTimer = moveInterval;
    }
    
    private void drawSubmarine(Graphics g)
    {
        DirectGraphics dg = DirectUtils.getDirectGraphics(g);
        if(direction == 0)
        {
            dg.drawImage(images[0], posX, depthY[depthLevel], Graphics.TOP | Graphics.LEFT, 0);
        }
        else
        {
            dg.drawImage(images[1], posX, depthY[depthLevel], Graphics.TOP | Graphics.LEFT, 0);
        }
    }
}
