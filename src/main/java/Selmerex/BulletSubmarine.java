package Selmerex;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Submarine bullet: moves up one pixel every moveDelay ticks from the firing depth. It explodes
 * once above y 11, the line where the ship's charge stops sinking.
 */
public class BulletSubmarine {

	private Image[] images;

	private GameEffects effects;

	private int screenWidth; // app screen width size
	private int screenHeight; // app screen height size

	private byte moveDelay = 4;

	private byte moveTimer;

	private boolean ready; // is the bullet ready for firing
	private boolean exploded;
	private byte explodeTimer;

	private byte animDelay = 10;
	private byte animTimer;

	private short posX; // bullet X position
	private short posY; // bullet Y position

	// constructor

	public BulletSubmarine(GameEffects effects, Image[] images,
			int screenWidth, int screenHeight) {
		this.screenWidth = screenWidth;
		this.screenHeight = screenHeight;

		this.images = images;

		this.effects = effects;

		Reset();

	}

	// reset vars

	public void Reset() {
		ready = true;
		moveTimer = 0;
		posY = 0;
		posX = 0;
		// Counts down before drawing, so the explosion shows for 9 ticks.
		explodeTimer = 10;
		exploded = false;
		animTimer = 0;
	}

	// predicate if ready to fire

	public boolean GetReady() {
		return ready;
	}

	// return x value

	public short GetPosX() {
		return posX;
	}

	// return y value

	public short GetPosY() {
		return posY;
	}

	// draw the bullet at current position

	public void Tick(Graphics g) {

		if (ready || exploded) {

			if (exploded) {
				drawExplosion(g);
			}

		} else {

			// draw moving bullet according to movement delay

			moveTimer--;
			if (moveTimer <= 0) {

				posY--;

				// check if bullet has reached the surface

				if (posY < 11) {
					effects.SubmarineBulletExplode();
					exploded = true;
				}

				moveTimer = moveDelay;
			}

			// draw moving bullet;

			drawSwimming(g);

		}
	}

	// move the bullet (fire one)

	public void FireBullet(short x, short depth) {
		ready = false;
		posX = x;
		posY = depth;
	}

	// draw moving bullet

	private void drawSwimming(Graphics g) {

		// Wobble: every 10 ticks shift 2 right and show image 1, and 4 ticks later shift back. Net
		// X drift per cycle is zero. animTimer starts at 0, so the first tick already shifts.
		animTimer--;
		if (animTimer <= 0) {
			animTimer = animDelay;
			posX += 2;
			g.drawImage(images[1], posX, posY, Graphics.TOP | Graphics.LEFT);
		} else {
			if (animTimer + 4 == animDelay) {
				posX -= 2;
			}
			g.drawImage(images[0], posX, posY, Graphics.TOP | Graphics.LEFT);
		}
	}

	// draw exploding bullet

	private void drawExplosion(Graphics g) {
		explodeTimer--;
		if (explodeTimer <= 0) {
			Reset();
		} else {
			// The explosion image is offset by (-2, -5) from the bullet's top-left corner.
			g.drawImage(images[2], posX - 2, posY - 5,
					Graphics.TOP | Graphics.LEFT);
		}
	}

}
