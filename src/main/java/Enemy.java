import java.lang.ref.WeakReference;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * An enemy that runs back and forth along its path: left and right at a fixed y, or, for a
 * spider, up and down at a fixed x. A flier takes a new random height each time it turns. Every
 * enemy moves itself, one step each time GameScreen.frameCount moves on, so enemies stand still
 * whenever the game is not running.
 */
public final class Enemy extends Sprite {
	/**
	 * The current position along the path, in pixels. GameLevel writes the start back into it on a
	 * respawn.
	 */
	int limitX;

	private boolean vertical;

	/**
	 * The coordinate that does not change along the path: y for a walker or flier, x for a spider.
	 */
	private int fixed;

	/**
	 * The ends of the run. The run goes from the start in the first direction and back.
	 */
	private int low;

	private int high;

	private int speed;

	/**
	 * Moving right or down.
	 */
	private boolean forward;

	/**
	 * Given to fliers only; null for the rest.
	 */
	private Random random;

	/**
	 * A flier's new height is taken from 0 below this.
	 */
	private int lowestY;

	/**
	 * While set, the enemy carries the hit player and does not turn, so it takes the player off
	 * the screen.
	 */
	private boolean carrying;

	public Enemy(final boolean vertical, final int fixed, final int start,
			final int length, final int speed, final boolean forward,
			final Image image, final int frameWidth, final int frameHeight,
			final Random random, final int lowestY) {
		super(image, frameWidth, frameHeight);
		this.vertical = vertical;
		this.fixed = fixed;
		this.limitX = start;
		this.low = forward ? start : start - length;
		this.high = forward ? start + length : start;
		this.speed = speed;
		this.forward = forward;
		this.random = random;
		this.lowestY = lowestY;
		this.place();
		new Thread(new Mover(this)).start();
	}

	/**
	 * Draws the enemy like paint(g). It also notes whether it carries the player: the player is hit
	 * and stands where this enemy is, which is where GameLevel's update puts it.
	 */
	public final void paint(final Graphics g, final Player2 player) {
		this.carrying = (player.state == 5)
				&& (this.carrying || ((player.getX() == this.getX()) && (player
						.getY() == this.getY())));
		this.paint(g);
	}

	/**
	 * One step along the path. At either end of the run the enemy turns, unless it carries the
	 * player, and a flier takes a new height.
	 */
	final void step() {
		this.limitX += this.forward ? this.speed : -this.speed;
		if (!this.carrying
				&& (this.forward ? (this.limitX >= this.high)
						: (this.limitX <= this.low))) {
			this.forward = !this.forward;
			if (this.random != null) {
				this.fixed = this.random.nextInt(this.lowestY);
			}
		}
		this.place();
		this.nextFrame();
	}

	private void place() {
		if (this.vertical) {
			this.setPosition(this.fixed, this.limitX);
		} else {
			this.setPosition(this.limitX, this.fixed);
		}
	}

	/**
	 * The thread that moves an enemy. It holds the enemy only weakly, so it ends once the level is
	 * dropped and the enemy collected.
	 */
	private static final class Mover implements Runnable {
		private WeakReference enemy;

		private int frame = GameScreen.frameCount;

		Mover(final Enemy enemy) {
			this.enemy = new WeakReference(enemy);
		}

		public void run() {
			while (this.stepEnemy()) {
				try {
					Thread.sleep(10);
				} catch (final InterruptedException e) {
					return;
				}
			}
		}

		/**
		 * Steps the enemy once for each frame the game has drawn since the last call. Returns false
		 * once the enemy is gone.
		 */
		private boolean stepEnemy() {
			final Enemy e = (Enemy) this.enemy.get();
			if (e == null) {
				return false;
			}
			while (this.frame != GameScreen.frameCount) {
				this.frame++;
				e.step();
			}
			return true;
		}
	}
}
