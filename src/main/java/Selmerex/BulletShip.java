package Selmerex;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Depth charge dropped from the ship. It sinks from posY 3 to 11 every dropDelay ticks, then falls
 * every moveDelay ticks until it passes the bottom. It then shows the explosion image for nine
 * ticks and resets to ready.
 */
public class BulletShip {

	private Image[] images;
	private GameEffects effects;

	private int screenWidth; // app screen width size
	private int screenHeight; // app screen height size

	private static byte moveDelay = 4;
	private static byte dropDelay = 2;

	private byte moveTimer;
	private boolean ready; // is the bullet ready for firing
	private boolean exploded;
	private byte explodeTimer;
	private byte animDelay = 3;
	private byte animTimer;
	private byte animFrame;
	private boolean firing;
	private short posX; // bullet X position
	private short posY; // bullet Y position

	// constructor

	public BulletShip(GameEffects effects, Image[] images, int screenWidth,
			int screenHeight) {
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
		// The timer counts down before drawing, so the explosion shows for 9 ticks and Reset runs
		// on the 10th.
		explodeTimer = 10;
		exploded = false;
		animFrame = 0;
		animTimer = animDelay;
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

	// explode bullet

	public void BulletExplode() {
		exploded = true;
		effects.SubmarineExplode();
	}

	// draw bullet at current position

	public void Tick(Graphics g) {

		// move bullet

		if (firing) {

			// draw dropping bullet according to movement delay

			moveTimer--;
			if (moveTimer <= 0) {
				posY++;
				moveTimer = dropDelay;
			}

			// Equality works only because posY starts at 3 and steps by exactly 1. The first step
			// comes on the first tick, since moveTimer starts at 0, then one every 2 ticks,
			// reaching 11 on tick 15.
			if (posY == 11) {
				firing = false;
			}

			// draw moving bullet;

			drawDropping(g);

		} else {

			if (!ready && !exploded) {

				// draw moving bullet according to movement delay

				moveTimer--;
				if (moveTimer <= 0) {

					posY++;

					// check if bullet has reached the bottom

					if (posY > screenHeight
							- images[0].getHeight()) {
						effects.ShipBulletExplode();
						exploded = true;
					}
					moveTimer = moveDelay;
				}

				// draw moving bullet;

				drawAnimated(g);

			} else {

				// or draw explosion

				if (exploded) {

					drawExplosion(g);

				}

			}
		}
	}

	// move bullet to new position

	public void FireBullet(short posX) {
		this.ready = false;
		this.posX = posX;
		this.posY = 3;
		this.firing = true;
	}

	// draw bullet image at the given position

	public void view(Graphics g, short x, short y) {
		g.drawImage(images[0], x, y, Graphics.TOP | Graphics.LEFT);
	}

	// draw moving bullet

	private void drawAnimated(Graphics g) {
		// Alternates images 0 and 1 every animDelay ticks. images[2] is the explosion, so the
		// array needs at least three entries.
		g.drawImage(images[animFrame], posX, posY, Graphics.HCENTER
				| Graphics.VCENTER);

		animTimer--;
		if (animTimer <= 0) {

			animTimer = animDelay;
			if (animFrame == 0) {
				animFrame = 1;
			} else {
				animFrame = 0;
			}
		}
	}

	private void drawDropping(Graphics g) {
		g.drawImage(images[0], posX, posY, Graphics.HCENTER
				| Graphics.VCENTER);
	}

	// draw exploding bullet

	private void drawExplosion(Graphics g) {

		explodeTimer--;
		if (explodeTimer <= 0) {
			Reset();
		} else {
			g.drawImage(images[2], posX, posY, Graphics.HCENTER
					| Graphics.VCENTER);
		}
	}

}
