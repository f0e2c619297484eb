import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;

/**
 * The player. It stands on the bricks, climbs the vines, hangs from the rope and falls while
 * nothing holds it. Touching a prize takes it, and taking the last one shows the door. Its
 * position is in pixels, while the level's layers and tables are in 4-pixel cells.
 */
public final class Player2 extends Sprite {
	/**
	 * 0 while playing and 5 once hit. GameLevel reads 5 and sets 0 again when it respawns the
	 * player.
	 */
	int state;

	private GameLevel level;

	/**
	 * Pixels walked or climbed in one update.
	 */
	private static int moveStep = 3;

	/**
	 * Pixels fallen in one update.
	 */
	private static int fallStep = 4;

	/**
	 * Points added to GameScreen.score for each prize.
	 */
	private static int prizePoints = 10;

	/**
	 * explod.png holds four 6×6 frames. An explosion starts at the last one and GameLevel's render
	 * counts it down.
	 */
	private static int explosionFrames = 4;

	/**
	 * Frames of player3.png: 0 and 1 walk, 2 and 3 climb, 4 to 7 die. Each death frame shows for
	 * two updates, and GameLevel respawns the player on the last one.
	 */
	private static int[] walkFrames = { 0, 1 };

	private static int[] climbFrames = { 2, 3 };

	private static int[] deathFrames = { 4, 4, 5, 5, 6, 6, 7, 7 };

	/**
	 * The frame sequence set now.
	 */
	private int[] frames;

	public Player2(final Image image, final int frameWidth,
			final int frameHeight, final GameLevel level) {
		super(image, frameWidth, frameHeight);
		this.level = level;
		this.setFrames(walkFrames);
		// GameLevel's respawn point
		this.setPosition(6, 96);
	}

	/**
	 * Hit by an enemy: one life less, and the death animation, which GameLevel plays.
	 */
	public final void onHit() {
		this.state = 5;
		GameScreen.lives--;
		this.setFrames(deathFrames);
	}

	/**
	 * Moves the player one update by the GameCanvas key states: left and right walk, up and down
	 * climb a vine. It then falls if nothing holds it and takes the prizes it touches.
	 */
	public final void update(final int keystates) {
		// back from a respawn
		if (this.frames == deathFrames) {
			this.setFrames(walkFrames);
		}

		int dx = 0;
		if ((keystates & GameCanvas.LEFT_PRESSED) != 0) {
			dx = -moveStep;
		} else if ((keystates & GameCanvas.RIGHT_PRESSED) != 0) {
			dx = moveStep;
		}
		if (dx != 0) {
			final boolean climbing = this.vineAt(this.feetRow());
			this.setPosition(Math.max(0, Math.min(GameScreen.screenWidth
					- this.getWidth(), this.getX() + dx)), this.getY());
			final int feet = this.getY() + this.getHeight();
			if (((feet & 3) != 0) && this.brickUnder(feet >> 2)) {
				// Off a vine onto the platform beside it. Whatever the climbing step, the feet go
				// to the top of the brick row they are in.
				this.setPosition(this.getX(), (feet & ~3) - this.getHeight());
			} else if (climbing && this.ropeAbove()
					&& (Math.abs(this.getY() - (this.ropeRow() << 2)) <= moveStep)) {
				// off a vine at the rope's height: take hold of the rope
				this.setPosition(this.getX(), this.ropeRow() << 2);
			}
			this.showFrame(walkFrames);
		}

		if ((keystates & GameCanvas.UP_PRESSED) != 0) {
			this.climb(-1);
		} else if ((keystates & GameCanvas.DOWN_PRESSED) != 0) {
			if (!this.climb(1) && this.hanging()) {
				// no vine below the rope here: let go
				this.move(0, 1);
			}
		}

		for (int i = 0; (i < fallStep) && !this.standing()
				&& !this.vineAt(this.feetRow()) && !this.hanging(); i++) {
			this.move(0, 1);
		}

		this.takePrizes();
	}

	/**
	 * Climbs up (-1) or down (1) by up to moveStep pixels, one pixel at a time while the vine goes
	 * on. Climbing up stops at the rope where the rope hangs above the vine. Returns whether the
	 * player moved.
	 */
	private boolean climb(final int dy) {
		int i = 0;
		for (; i < moveStep; i++) {
			// The cell under the middle that the lowest row of the player enters.
			if (!this.vineAt((this.getY() + this.getHeight() - 1 + dy) >> 2)
					|| ((dy < 0) && this.hanging())) {
				break;
			}
			this.move(0, dy);
		}
		if (i > 0) {
			this.showFrame(climbFrames);
		}
		return i > 0;
	}

	/**
	 * Takes every prize the player touches, and shows the door once none is left.
	 */
	private void takePrizes() {
		final int w = this.level.worldIndex;
		int left = 0;
		for (int i = 0; i < this.level.prizeCount; i++) {
			if (this.level.prizeCollected[i] == 1) {
				final int px = this.level.prizeX[w][i] << 2;
				final int py = this.level.prizeY[w][i] << 2;
				if ((px < this.getX() + this.getWidth()) && (this.getX() < px + 6)
						&& (py < this.getY() + this.getHeight())
						&& (this.getY() < py + 6)) {
					this.level.prizeCollected[i] = 0;
					this.level.prizeTimers[i] = explosionFrames - 1;
					GameScreen.score += prizePoints;
				} else {
					left++;
				}
			}
		}
		if (left == 0) {
			this.level.door.setVisible(true);
		}
	}

	/**
	 * The feet stand on the top of a brick row.
	 */
	private boolean standing() {
		final int feet = this.getY() + this.getHeight();
		return ((feet & 3) == 0) && this.brickUnder(feet >> 2);
	}

	/**
	 * A brick in the given row under any column the player covers.
	 */
	private boolean brickUnder(final int row) {
		for (int col = this.getX() >> 2; col <= (this.getX()
				+ this.getWidth() - 1) >> 2; col++) {
			if (this.level.brickLayer.getCell(col, row) != 0) {
				return true;
			}
		}
		return false;
	}

	/**
	 * A vine in the given row under the player's middle.
	 */
	private boolean vineAt(final int row) {
		return this.level.vineLayer.getCell(this.middleColumn(), row) != 0;
	}

	/**
	 * Rope in the rope's row above the player's middle.
	 */
	private boolean ropeAbove() {
		return this.level.ropeLayer.getCell(this.middleColumn(), this.ropeRow()) != 0;
	}

	/**
	 * Hanging from the rope: the top of the player is at the rope's row, with rope above.
	 */
	private boolean hanging() {
		return this.ropeAbove() && (this.getY() == (this.ropeRow() << 2));
	}

	private int ropeRow() {
		return this.level.ropeY[this.level.worldIndex][0];
	}

	private int middleColumn() {
		return (this.getX() + (this.getWidth() >> 1)) >> 2;
	}

	/**
	 * The row of the player's lowest pixels.
	 */
	private int feetRow() {
		return (this.getY() + this.getHeight() - 1) >> 2;
	}

	private void setFrames(final int[] sequence) {
		this.frames = sequence;
		this.setFrameSequence(sequence);
	}

	/**
	 * Shows the next frame of the given sequence, switching to it first if needed.
	 */
	private void showFrame(final int[] sequence) {
		if (this.frames != sequence) {
			this.setFrames(sequence);
		} else {
			this.nextFrame();
		}
	}
}
