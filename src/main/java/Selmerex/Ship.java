/*
 * Controls the player's ship on a fixed row near the top of the screen. It moves the ship
 * sideways, fires bullets from a BulletShip pool that the caller passes in, and draws either the
 * ship with a row of ammo icons or a timed "BOOM!" text. Each frame the caller invokes tick with a
 * key code and an exploding flag, and movement, firing and the cooldown only run while not
 * exploding. Reset restores the position, the cooldown and the explosion state.
 */
package Selmerex;

import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Ship
{
    private final Image[] images;
    private final BulletShip[] bullets;
    
    private short screenWidth;
    private short screenHeight;
    
    /**
     * Length of the explosion: drawExplosion counts boomTimer down from this value, so the text
     * shows on 14 ticks before boomDone is set.
     */
    private static byte BOOM_TIME = 15;
    private byte boomTimer;
    
    private boolean boomDone;
    
    /**
     * After a shot, fireCooldown counts down from this value once per non-exploding tick, starting
     * on the firing tick itself. Firing reopens when it drops below zero, which takes 21
     * decrements.
     */
    private static byte FIRE_COOLDOWN = 20;
    private byte fireCooldown;
    
    private boolean canFire;
    
    private short posX;
    private short posY;
    
    public Ship(Image[] shipImages, int width, int height, BulletShip[] bs)
    {
        screenWidth = (short)width;
        screenHeight = (short)height;
        
        posY = 6;
        
        images = shipImages;
        bullets = bs;
        
        Reset();
    }
    
    public void Reset()
    {
        posX = (short)(screenWidth / 2);
        boomTimer = BOOM_TIME;
        boomDone = false;
        canFire = true;
        fireCooldown = FIRE_COOLDOWN;
    }
    
    private void moveRight()
    {
        posX += 2;
        
        // Clamp so that the ship's right edge, found from the first image's width, stays on the
        // screen.
        if(posX + images[0].getWidth() >= screenWidth)
        {
            posX = (short)(screenWidth - images[0].getWidth());
        }
    }
    
    private void moveLeft()
    {
        posX -= 2;
        
        if(posX <= 0)
        {
            posX = 0;
        }
    }
    
    public short GetPosX()
    {
        return posX;
    }
    
    public void tick(Graphics g, int keyStates, boolean exploding)
    {
        if(!exploding)
        {
            // Key codes 1 and 3 move the ship left and right, and 4 and 6 fire to the left or
            // right; any other value does nothing.
            switch(keyStates)
            {
                case 1:
                {
                    moveLeft();
                }
                break;

                case 3:
                {
                    moveRight();
                }
                break;
                
                // Fire left.
                case 4:
                {
                    fire((byte)0);
                }
                break;

                // Fire right.
                case 6:
                {
                    fire((byte)1);
                }
                break;

                default:
                {
                }
                break;
            }

            if(!canFire)
            {
                fireCooldown--;
                
                if(fireCooldown < 0)
                {
                    fireCooldown = FIRE_COOLDOWN;
                    canFire = true;
                }
            }

            drawShip(g);
        }
        else
        {
            drawExplosion(g);
        }
    }
    
    private void fire(byte direction)
    {
        byte BULLET_SIDE_SPACING = 6;
        byte MIN_PADDING = 9;
        
        boolean posVerified = true;
                
        if(canFire)
        {
            short bulletX;

            // The bullet starts 6 pixels beside the ship's edge and is refused if it falls within
            // 9 pixels of the screen border. For example, posX 10 gives a left bullet at 4, which
            // is below 9, so nothing fires.
            if(direction == 0)
            {
                bulletX = (short)(posX - BULLET_SIDE_SPACING);
                
                if(bulletX < MIN_PADDING)
                {
                    posVerified = false;
                }
            }
            else
            {
                bulletX = (short)(posX + BULLET_SIDE_SPACING + images[0].getWidth());
                
                if(bulletX > screenWidth - MIN_PADDING)
                {
                    posVerified = false;
                }
            }

            if(posVerified == true)
            {
                // Only the first six pool entries are checked, and the first ready one is used. If
                // none is ready, canFire stays true, so the shot can be tried again next tick
                // without waiting for the cooldown.
                for(byte i = 0; i < 6; i++)
                {
                    if(bullets[i].GetReady())
                    {
                        bullets[i].FireBullet(bulletX);
                        canFire = false;
                        return;
                    }
                }
            }
        }
    }
    
    private void drawShip(Graphics g)
    {
        short BULLET_STARTX = 60;
        short BULLET_STARTY = 0;
        
        short BULLET_OFFSET = 6;
        
        DirectGraphics dg = DirectUtils.getDirectGraphics(g);
        dg.drawImage(images[0], posX, posY, Graphics.TOP | Graphics.LEFT, 0);
        
        short curX = BULLET_STARTX;
        
        // Every bullet is advanced. Each bullet that is still ready is then drawn as an ammo icon
        // in a top row starting at x 60, 6 pixels apart, so three ready bullets appear at 60, 66
        // and 72.
        for(byte i = 0; i < 6; i++)
        {
            bullets[i].Tick(g);
            
            if(bullets[i].GetReady())
            {
                bullets[i].view(g, curX, BULLET_STARTY);
                curX += BULLET_OFFSET;
            }
        }
    }
    
    private void drawExplosion(Graphics g)
    {
        // Once boomDone is set, nothing is drawn until Reset clears it.
        if(!boomDone)
        {
            boomTimer--;

            if(boomTimer <= 0)
            {
                boomDone = true;
            }
            else
            {
                g.drawString("BOOM!", posX - 10, posY, Graphics.TOP | Graphics.LEFT);
            }
        }
    }
}
