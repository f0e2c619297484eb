/*
 * Runs one game level: it lays out bricks, vines and ropes as 32×30 grids of 4-pixel tiles, places
 * prizes, a door and enemies for that level, and then draws and advances them each frame. Call
 * setLevel or the level constructor first. loadAssets builds the player, the door and the layers
 * and picks worldIndex, which indexes every layout table, and spawnEnemies then places the door
 * and the enemies and records the level start time. render paints the background flash, stars,
 * layers, prizes, door, enemies, player and life icons. update handles enemy hits, the door
 * sequence and respawns, and returns a state code.
 */
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.lcdui.game.TiledLayer;

public final class GameLevel {
	/**
	 * Y pixel the player is moved back to, with x 6, on each respawn in update; it equals the y
	 * used by most door positions.
	 */
	private int startY = 96;

	/**
	 * Static, so it is shared by every instance. It is set to 3 whenever a level is loaded, and
	 * update sets it to 5 when the door sequence ends, to 11 after the last level, and to 6 when
	 * lives drop below zero.
	 */
	private static int state;

	private static int spriteSize = 8;

	private static int enemySize = 9;

	/**
	 * Recreated by every loadAssets call and handed this level, so nothing about the player
	 * carries over between levels.
	 */
	private Player2 player;

	private GameCanvas2 controller;

	/**
	 * Level number 1–18; it chooses the brick layout, the enemy line-up, the door position and the
	 * background colour, and loadAssets maps it onto one of seven worlds.
	 */
	private int level;

	/**
	 * Copied from prizeCounts by loadPrizes; it bounds the prize loop in render and sizes
	 * prizeCollected and prizeTimers.
	 */
	int prizeCount;

	/**
	 * Created once on first load, then kept and wiped for each later level.
	 */
	public TiledLayer brickLayer;

	public TiledLayer vineLayer;

	public TiledLayer ropeLayer;

	/**
	 * Hidden when loaded and placed by spawnEnemies; update tests it only while it is visible.
	 */
	Sprite door;

	/**
	 * Stays null on level 1, which builds no enemies, so render and the hit loop in update test
	 * for null.
	 */
	private Enemy[] enemies;

	/**
	 * Index of the enemy that last hit the player; on levels 4, 5, 9 and 11 update moves the
	 * player to this enemy's position.
	 */
	private int hitEnemyIndex;

	/**
	 * Each of frames 0–8 appears twice, then 0 appears twice, for 20 entries. Starting from index
	 * 0, the twentieth nextFrame call wraps the sequence back to index 0, and update takes that as
	 * the end of the door sequence.
	 */
	private static int[] doorFrames = { 0, 0, 1, 1, 2, 2, 3, 3, 4, 4, 5, 5, 6,
			6, 7, 7, 8, 8, 0, 0 };

	/**
	 * Indexed by level minus one. Each entry equals the length of the prize rows for the world
	 * that level maps to; for example, level 9 maps to world 3, whose rows hold 21 prizes.
	 */
	private int prizeCounts[] = { 27, 22, 28, 21, 26, 29, 32, 27, 21, 22, 26,
			28, 29, 32, 27, 22, 28, 32 };

	private Image prizeImage;

	private Image explosionImage;

	/**
	 * -1 means no explosion. A value n ≥ 0 makes render draw explosion frame n and then count down
	 * once per render, so 3 shows frames 3, 2, 1 and 0 and then stops at -1.
	 */
	int prizeTimers[];

	/**
	 * One row per world. The values are tile columns, shifted left by 2 in render to give pixels;
	 * for example, 16 becomes x 64.
	 */
	int prizeX[][] = {
			{ 16, 18, 20, 22, 14, 14, 14, 14, 6, 8, 16, 18, 20, 22, 4, 6, 15,
					17, 19, 21, 23, 25, 4, 6, 8, 10, 3 },
			{ 16, 18, 20, 22, 24, 26, 3, 5, 3, 5, 10, 12, 16, 18, 3, 5, 25, 25,
					9, 11, 18, 20 },
			{ 5, 7, 10, 12, 15, 17, 19, 4, 8, 15, 19, 10, 13, 5, 17, 4, 6, 8,
					10, 12, 14, 16, 18, 27, 24, 27, 24, 26 },
			{ 4, 6, 12, 14, 16, 18, 20, 22, 24, 5, 7, 12, 14, 20, 22, 24, 20,
					22, 24, 3, 3 },
			{ 4, 6, 11, 13, 15, 17, 19, 22, 24, 26, 12, 14, 16, 18, 18, 10, 12,
					14, 16, 18, 20, 22, 24, 5, 14, 23 },
			{ 10, 12, 14, 16, 21, 23, 25, 1, 3, 5, 1, 3, 5, 1, 3, 5, 22, 24,
					26, 22, 24, 26, 22, 24, 26, 10, 12, 13, 15 },
			{ 2, 6, 8, 12, 14, 18, 20, 24, 6, 10, 12, 16, 18, 22, 24, 4, 4, 8,
					10, 14, 16, 20, 22, 4, 6, 10, 12, 16, 18, 22, 24, 4 } };

	/**
	 * Tile rows with the same world/prize indexing as prizeX; row 26 becomes pixel y 104.
	 */
	int prizeY[][] = {
			{ 2, 2, 2, 2, 5, 7, 9, 11, 14, 14, 18, 18, 18, 18, 26, 26, 26, 26,
					26, 26, 26, 26, 6, 6, 6, 6, 21 },
			{ 26, 26, 26, 26, 26, 26, 10, 10, 16, 16, 21, 21, 11, 11, 3, 3, 8,
					16, 26, 26, 21, 21 },
			{ 26, 26, 26, 26, 26, 26, 26, 20, 20, 20, 20, 14, 14, 8, 8, 3, 3, 3,
					3, 3, 3, 3, 3, 8, 13, 18, 26, 26 },
			{ 26, 26, 26, 26, 26, 26, 26, 26, 26, 12, 12, 19, 19, 14, 14, 14,
					21, 21, 21, 5, 19 },
			{ 26, 26, 26, 26, 26, 26, 26, 26, 26, 26, 21, 21, 21, 21, 16, 16,
					16, 16, 16, 16, 16, 16, 16, 9, 9, 9 },
			{ 26, 26, 26, 26, 26, 26, 26, 20, 20, 20, 13, 13, 13, 6, 6, 6, 6, 6,
					6, 13, 13, 13, 20, 20, 20, 21, 21, 11, 11 },
			{ 6, 6, 6, 6, 6, 6, 6, 6, 11, 11, 11, 11, 11, 11, 11, 11, 16, 16,
					16, 16, 16, 16, 16, 16, 21, 21, 21, 21, 21, 21, 21, 21, 21 } };

	/**
	 * Chooses which 6-pixel-wide cell of the prize image each prize shows; render shifts the image
	 * left by this value times 6.
	 */
	private int prizeFrameOffset[][] = {
			{ 0, 0, 0, 0, 3, 3, 3, 3, 5, 5, 2, 2, 2, 2, 4, 4, 0, 0, 0, 0, 0, 0,
					5, 5, 5, 5, 2 },
			{ 1, 1, 1, 1, 1, 1, 0, 0, 3, 3, 4, 4, 5, 5, 2, 2, 2, 0, 0, 0, 3, 3 },
			{ 2, 2, 2, 2, 2, 2, 2, 1, 1, 5, 5, 4, 4, 3, 3, 2, 2, 2, 2, 2, 2, 2,
					2, 5, 2, 1, 2, 2 },
			{ 5, 5, 5, 5, 5, 5, 5, 5, 5, 1, 1, 2, 2, 3, 3, 3, 4, 4, 4, 3, 2 },
			{ 5, 5, 1, 1, 1, 1, 1, 2, 2, 2, 4, 4, 4, 4, 3, 3, 3, 3, 3, 3, 3, 3,
					3, 2, 0, 1 },
			{ 5, 5, 5, 5, 1, 1, 1, 0, 0, 0, 1, 1, 1, 2, 2, 2, 4, 4, 4, 0, 0, 0,
					3, 3, 3, 1, 1, 5, 5 },
			{ 5, 4, 4, 3, 3, 2, 2, 1, 0, 1, 1, 5, 5, 4, 4, 1, 1, 2, 2, 0, 0, 3,
					3, 1, 1, 2, 2, 3, 3, 4, 4, 4 } };

	/**
	 * Per world, the tile column of each vine. vineY gives its top row and vineLength its height
	 * in rows; the three arrays have equal row lengths in every world.
	 */
	private int vineX[][] = { { 12, 1, 26 }, { 6, 8, 14, 23 },
			{ 1, 22, 9, 14, 6, 17, 15, 8 }, { 1, 9, 17, 27 }, { 1, 9, 20, 27 },
			{ 7, 19 }, { 1, 27 } };

	private int vineY[][] = { { 14, 8, 4 }, { 23, 5, 13, 10 },
			{ 5, 5, 22, 22, 16, 16, 10, 10 }, { 7, 7, 16, 16 },
			{ 4, 23, 23, 4 }, { 5, 5 }, { 4, 4 } };

	private int vineLength[][] = { { 14, 15, 16 }, { 5, 18, 15, 13 },
			{ 23, 23, 6, 6, 6, 6, 6, 6 }, { 14, 21, 7, 12 }, { 24, 5, 5, 24 },
			{ 23, 23 }, { 24, 24 } };

	/**
	 * Per world, three horizontal spans make one rope: a one-cell left end, a middle run and a
	 * one-cell right end. World 0 has only zero lengths, so it draws no rope.
	 */
	private int ropeX[][] = { { 0, 0, 0 }, { 9, 10, 24 }, { 23, 24, 28 },
			{ 10, 11, 21 }, { 2, 3, 26 }, { 0, 1, 23 }, { 1, 2, 27 } };

	int ropeY[][] = { { 0, 0, 0 }, { 5, 5, 5 }, { 5, 5, 5 }, { 7, 7, 7 },
			{ 4, 4, 4 }, { 4, 4, 4 }, { 4, 4, 4 } };

	private int ropeLength[][] = { { 0, 0, 0 }, { 1, 14, 1 }, { 1, 4, 1 },
			{ 1, 10, 1 }, { 1, 23, 1 }, { 1, 22, 1 }, { 1, 25, 1 } };

	/**
	 * Tile indexes for the three spans of each world's rope; the zeros in world 0 go with its zero
	 * lengths.
	 */
	private int ropeTile[][] = { { 0, 0, 0 }, { 1, 2, 3 }, { 1, 2, 3 },
			{ 1, 2, 3 }, { 1, 2, 3 }, { 1, 2, 3 }, { 1, 2, 3 } };

	/**
	 * A value of 1 means the prize is still drawn. loadPrizes sets every entry to 1, and any other
	 * value hides it in render.
	 */
	int prizeCollected[];

	private Image lifeIcon;

	/**
	 * Recorded at the end of each spawnEnemies case. render measures the 40 s to 180 s flashing
	 * window from it.
	 */
	private long levelStartTime = 0L;

	private long now = 0L;

	/**
	 * End of the flashing window, recomputed on every render so it can take account of time spent
	 * paused.
	 */
	private long endTime = 0L;

	/**
	 * Cycles through 0, 10, 20, 30 and 40, and each step picks one flash colour in render.
	 */
	private long flashPhase = 0L;

	private Image starImages[];

	private Sprite stars[];

	/**
	 * Pixel positions for the four stars, replaced as whole arrays each time placeStars runs.
	 */
	private int starX[];

	private int starY[];

	private Random random;

	private Image groundImage;

	/**
	 * World number 0–6, chosen by loadAssets from the level; it indexes the prize, vine and rope
	 * tables.
	 */
	int worldIndex;

	/**
	 * Loads the assets before spawning enemies because spawnEnemies positions the door, which
	 * loadAssets creates.
	 */
	public GameLevel(final int level, final FrameBuffer fb,
			final GameCanvas2 controller) {
		state = 3;
		this.level = level;
		this.controller = controller;

		this.loadAssets();
		this.spawnEnemies();
	}

	/**
	 * Leaves player, door, layers and stars null, so setLevel must run before render or update.
	 */
	public GameLevel(final FrameBuffer fb, final GameCanvas2 controller) {
		state = 3;
		this.controller = controller;
	}

	/**
	 * Clears enemies first so that level 1, whose spawn case builds none, does not keep the
	 * previous level's enemies. The tiled layers are reused and refilled rather than recreated.
	 */
	public final void setLevel(final int level) {
		state = 3;
		this.level = level;
		this.enemies = null;
		this.loadAssets();
		this.spawnEnemies();
	}

	public final void render(final Graphics g) {
		try {
			g.setColor(0);
			// Covers from y -15 down to screenHeight - 50 (height screenHeight - 35), which
			// includes the strip above the origin.
			g.fillRect(0, -15, GameScreen.screenWidth, GameScreen.screenHeight
					- 45 + 10);

			this.now = System.currentTimeMillis();
			// Pause time extends the window only if the pause began inside it. For example, with a
			// pause at start + 60000 and pausedTotalMs 5000, endTime is start + 185000; a pause at
			// start + 20000 leaves it at start + 180000.
			if ((GameScreen.pauseStartTime >= this.levelStartTime + 40000L)
					&& (GameScreen.pauseStartTime <= this.levelStartTime + 180000L)) {
				this.endTime = (this.levelStartTime + GameScreen.pausedTotalMs + 180000L);
			} else {
				this.endTime = (this.levelStartTime + 180000L);
			}

			// Between 40 s after the level starts and endTime, the background is refilled each
			// frame with a colour chosen by flashPhase; outside that window it is plain black.
			if ((this.now >= this.levelStartTime + 40000L)
					&& (this.now <= this.endTime)) {
				if (this.flashPhase == 0L) {
					g.setColor(0x4A70AE);
				} else if (this.flashPhase == 10L) {
					g.setColor(0x006699);
				} else if (this.flashPhase == 20L) {
					g.setColor(0x004275);
				} else if (this.flashPhase == 30L) {
					g.setColor(0x4A70AE);
				} else if (this.flashPhase == 40L) {
					g.setColor(0x006699);
				} else {
					g.setColor(0);
				}
				g.fillRect(0, -15, GameScreen.screenWidth,
						GameScreen.screenHeight - 45 + 10);

				// The reset happens after 40 has been drawn, so the colours run 0, 10, 20, 30, 40
				// and then 0 again instead of climbing past 40.
				if (this.flashPhase == 40L) {
					this.flashPhase = 0L;
				}

				// The phase advances only on every fifth frame, so each colour holds for five
				// frames.
				if (GameScreen.frameCount % 5 == 0)
					this.flashPhase += 10L;
			} else {
				g.setColor(0);
				g.fillRect(0, 0, GameScreen.screenWidth,
						GameScreen.screenHeight - 45);
			}

			// Stars get new positions only when the millisecond clock is an exact multiple of 20,
			// so they jump at irregular times, while nextFrame below animates them on every
			// render.
			if (this.now % 20L == 0L) {
				this.placeStars();
			}
			g.drawImage(this.groundImage, 0, -13, Graphics.TOP | Graphics.LEFT);

			// stars
			for (int i = 0; i < 4; i++) {
				this.stars[i].setPosition(this.starX[i],
						this.starY[i]);
				this.stars[i].paint(g);
				this.stars[i].nextFrame();
			}

			// Fills the 45-pixel strip below the play area; the life icons drawn at the end of the
			// method land on top of it.
			g.setColor(0x042457);
			g.fillRect(0, GameScreen.screenHeight - 45, GameScreen.screenWidth,
					45);
			// Painting order sets overlap: bricks first, then vines, then ropes, so ropes cover
			// vines where they cross.
			this.brickLayer.paint(g);

			this.vineLayer.paint(g);
			this.ropeLayer.paint(g);

			for (int i = 0; i < this.prizeCount; i++) {
				if (this.prizeCollected[i] == 1) {
					// The 6×6 clip exposes one prize cell. For example, prizeX 16 and offset 3
					// clip x 64–69 while the image is drawn at 64 - 18 = 46, which puts image
					// columns 18–23 inside the clip.
					g.setClip(this.prizeX[this.worldIndex][i] << 2,
							this.prizeY[this.worldIndex][i] << 2, 6, 6);
					g.drawImage(this.prizeImage,
							(this.prizeX[this.worldIndex][i] << 2)
									- (this.prizeFrameOffset[this.worldIndex][i] * 6),
							this.prizeY[this.worldIndex][i] << 2,
							Graphics.TOP | Graphics.LEFT);
					// The full clip is restored after each draw; otherwise the next prize or the
					// explosion would be confined to this cell.
					g.setClip(0, 0, GameScreen.screenWidth,
							GameScreen.screenHeight);
				}

				if (this.prizeTimers[i] != -1) {
					g.setClip(this.prizeX[this.worldIndex][i] << 2,
							this.prizeY[this.worldIndex][i] << 2, 6, 6);
					// The timer doubles as the frame index, and it is decremented here in render,
					// so the explosion's speed follows the frame rate rather than update calls.
					g.drawImage(this.explosionImage,
							(this.prizeX[this.worldIndex][i] << 2)
									- (this.prizeTimers[i] * 6),
							this.prizeY[this.worldIndex][i] << 2,
							Graphics.TOP | Graphics.LEFT);
					this.prizeTimers[i] -= 1;
					g.setClip(0, 0, GameScreen.screenWidth,
							GameScreen.screenHeight);
				}
			}
			// Also restores the clip when prizeCount is 0 and the loop body never runs.
			g.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);

			if (this.door.isVisible()) {
				this.door.paint(g);
			}

			if (this.enemies != null) {
				for (int i = 0; i < this.enemies.length; i++) {
					// These four levels are the ones whose enemies get GameScreen.random in
					// spawnEnemies, and their enemies are painted with the player passed in.
					if ((this.level == 4) || (this.level == 5)
							|| (this.level == 9) || (this.level == 11)) {
						this.enemies[i].paint(g, this.player);
					} else {
						this.enemies[i].paint(g);
					}
				}
			}

			// The player is painted after the enemies, so the player appears over any enemy it
			// overlaps.
			this.player.paint(g);
			for (int life = 0; life < GameScreen.lives; life++) {
				// Icons sit 13 pixels apart starting at x 46; for example, 3 lives give x 46, 59
				// and 72. The modulo places a seventh life back on the first slot.
				g.drawImage(this.lifeIcon, 46 + (life % 6) * 13, 134, 0);
			}
		} catch (final Exception e) {
		}
	}

	/**
	 * Returns 12 when the player is respawned; otherwise it returns the static state, which stays
	 * 3 during play.
	 */
	public final int update(final int keystates) {
		// The null test is part of the loop condition, so a level without enemies skips hit checks
		// entirely.
		for (int i = 0; (this.enemies != null)
				&& (i < this.enemies.length); i++) {
			// Hits are ignored while the player's state is 5, and the break lets only the first
			// colliding enemy register in each update.
			if ((this.player.collidesWith(this.enemies[i], true))
					&& (this.player.state != 5)) {
				this.player.onHit();
				this.hitEnemyIndex = i;
				break;
			}
		}
		try {
			// Exceptions in the door handling are printed and swallowed, and the rest of update
			// still runs.
			if (this.door.isVisible()) {
				// Touching the door hides the player, and the hidden player then drives the door
				// animation on each later update.
				if (this.player.collidesWith(this.door, true)) {
					this.player.setVisible(false);
				}

				// For levels below 18 the method returns here on every update while the door
				// animates, so the player does not move during the sequence.
				if ((this.level < 18) && (!this.player.isVisible())) {
					this.door.nextFrame();

					// The sequence index wraps back to 0 after 20 nextFrame calls, about 20
					// updates after the player is hidden.
					if (this.door.getFrame() == 0) {
						state = 5;
					}
					return state;
				}

				if ((this.level == 18) && (!this.player.isVisible())) {
					this.door.nextFrame();
					if (this.door.getFrame() == 0) {
						// On the last level the saved game is reset to score 0, 6 lives and level
						// 1, but the in-memory score is restored afterwards, so only the saved
						// copy is zeroed.
						final int s = GameScreen.score;
						GameScreen.score = 0;
						GameScreen.lives = 6;
						GameScreen.level = 1;
						GameScreen.saveGame();
						GameScreen.score = s;
						state = 11;
						this.controller.onLevelLost(0);
					}
					return state;
				}
			}
		} catch (final Exception e) {
			System.out.println("a" + e);
		}

		// State 5 is the only case in which update moves the player itself instead of passing
		// keystates to the player.
		if (this.player.state == 5) {
			if ((this.level == 4) || (this.level == 5) || (this.level == 9)
					|| (this.level == 11)) {
				// carried off by the enemy that hit the player
				this.player.setPosition(
						this.enemies[this.hitEnemyIndex].getX(),
						this.enemies[this.hitEnemyIndex].getY());
				// Once the carrying enemy takes the player more than 18 pixels past the left edge
				// or 6 past the right, the player is respawned, or the level ends if no lives
				// remain.
				if ((this.player.getX() < -18)
						|| (this.player.getX() > GameScreen.screenWidth + 6)) {
					// A respawn returns 12 straight away and leaves the static state unchanged, so
					// the level continues with the same enemies and prizes.
					if (GameScreen.lives >= 0) {
						this.player.state = 0;
						this.player.setPosition(6, this.startY);
						return 12;
					}
					state = 6;
					this.controller.onLevelLost(0);
				}

			} else {
				// On the other levels the player's frame sequence plays out one frame per update,
				// and its last frame triggers the respawn below.
				this.player.nextFrame();

				if (this.player.getFrame() == this.player
						.getFrameSequenceLength() - 1) {
					// Each of these assignments sets limitX back to the third argument that enemy
					// was built with in spawnEnemies (126, 15, 21 or screenWidth - 15), so the
					// next life starts from that limit.
					if (this.level == 12) {
						this.enemies[2].limitX = 126;
					}

					if (this.level == 17) {
						this.enemies[2].limitX = 126;
						this.enemies[3].limitX = 15;
					}

					if ((this.level == 6) || (this.level == 13)) {
						this.enemies[0].limitX = 21;
						this.enemies[2].limitX = (GameScreen.screenWidth - 15);
					}

					if (this.level == 18) {
						this.enemies[12].limitX = (GameScreen.screenWidth - 15);
					}

					if (GameScreen.lives >= 0) {
						this.player.state = 0;
						this.player.setPosition(6, this.startY);

						return 12;
					}
					state = 6;
					this.controller.onLevelLost(0);
				}
			}
		} else {
			// Input only reaches the player here, outside state 5 and outside the door sequence.
			this.player.update(keystates);
		}
		return state;
	}

	/**
	 * For example, world 0's first vine fills tile column 12 from row 14 down through row 27,
	 * which is pixels x 48–51 and y 56–111.
	 */
	private void buildVines() {
		if (this.vineLayer == null) {
			try {
				final Image img = Image.createImage("/vines.png");
				this.vineLayer = new TiledLayer(32, 30, img, 4, 4);
			} catch (final Exception e) {
			}
		}
		// Clears the whole grid first, because the reused layer still holds the previous world's
		// vines.
		this.vineLayer.fillCells(0, 0, 32, 30, 0);

		for (int i = 0; i < this.vineLength[this.worldIndex].length; i++)
			this.vineLayer.fillCells(this.vineX[this.worldIndex][i],
					this.vineY[this.worldIndex][i], 1,
					this.vineLength[this.worldIndex][i], 1);
	}

	/**
	 * The argument is the level number passed by loadAssets, used as a one-based index into
	 * prizeCounts; level 1 reads entry 0, which is 27.
	 */
	private void loadPrizes(final int world) {
		try {
			this.prizeImage = Image.createImage("/prize.png");

			this.prizeCount = this.prizeCounts[(world - 1)];

			this.prizeCollected = new int[this.prizeCount];
			this.prizeTimers = new int[this.prizeCount];

			// Every prize starts visible and with no explosion running, so a reloaded level shows
			// all its prizes again.
			for (int i = 0; i < this.prizeCount; i++) {
				this.prizeCollected[i] = 1;
				this.prizeTimers[i] = -1;
			}

			this.explosionImage = Image.createImage("/explod.png");
		} catch (final Exception e) {
			System.out.println(" caught in creating prizes" + e);
		}
	}

	/**
	 * For example, world 1's first rope puts tile 1 at column 9, fills columns 10–23 with tile 2
	 * and puts tile 3 at column 24, all on row 5.
	 */
	private void buildRopes() {
		if (this.ropeLayer == null) {
			try {
				final Image img = Image.createImage("/rope.png");
				this.ropeLayer = new TiledLayer(32, 30, img, 4, 4);
			} catch (final Exception e) {
			}

		}
		// Clears the grid first; in world 0 this leaves it empty, since all its spans have zero
		// width.
		this.ropeLayer.fillCells(0, 0, 32, 30, 0);

		for (int i = 0; i < this.ropeLength[this.worldIndex].length; i++)
			this.ropeLayer.fillCells(this.ropeX[this.worldIndex][i],
					this.ropeY[this.worldIndex][i],
					this.ropeLength[this.worldIndex][i], 1,
					this.ropeTile[this.worldIndex][i]);
	}

	/**
	 * Order matters: the door must exist before spawnEnemies runs, the star images must exist
	 * before placeStars, worldIndex must be set before buildRopes and buildVines, and loadPrizes
	 * comes last.
	 */
	private void loadAssets() {
		try {
			// Load player
			this.player = new Player2(
					Image.createImage("/player3.png"), 12, 15, this);

			// Load door
			this.door = new Sprite(
					Image.createImage("/door1.png"), 11, 17);
			// Setting the sequence resets the door to index 0, which is where the count of 20 in
			// update starts.
			this.door.setFrameSequence(doorFrames);
			this.door.setVisible(false);

			// Stars
			this.createStars();
			// placeStars reads each star image's width, so it has to follow createStars.
			this.placeStars();

			// Load life icon
			this.lifeIcon = Image.createImage("/life.png");

			// Game world ground tile
			try {
				// Maps levels to worlds: 1, 8, 15 → 0; 2, 10, 16 → 1; 3, 12, 17 → 2; 4, 9 → 3; 5,
				// 11 → 4; 6, 13 → 5; 7, 14, 18 → 6. A level outside 1–18 keeps the previous
				// worldIndex.
				switch (this.level) {
				case 1:
				case 8:
				case 15:
					this.worldIndex = 0;

					this.groundImage = Image.createImage("/ground.png");
					Image.createImage(this.groundImage, 0, 0,
							this.groundImage.getWidth(),
							this.groundImage.getHeight(), Sprite.TRANS_MIRROR);
					break;

				case 4:
				case 9:
					this.worldIndex = 3;

					this.groundImage = Image.createImage("/ground.png");
					Image.createImage(this.groundImage, 0, 0,
							this.groundImage.getWidth(),
							this.groundImage.getHeight(), Sprite.TRANS_MIRROR);
					break;
				case 2:
				case 10:
				case 16:
					this.worldIndex = 1;

					this.groundImage = Image.createImage("/ground.png");
					Image.createImage(this.groundImage, 0, 0,
							this.groundImage.getWidth(),
							this.groundImage.getHeight(), Sprite.TRANS_MIRROR);
					break;

				case 3:
				case 12:
				case 17:
					this.worldIndex = 2;

					this.groundImage = Image.createImage("/ground.png");
					Image.createImage(this.groundImage, 0, 0,
							this.groundImage.getWidth(),
							this.groundImage.getHeight(), Sprite.TRANS_MIRROR);
					break;
				case 5:
				case 11:
					this.worldIndex = 4;

					this.groundImage = Image.createImage("/ground.png");
					Image.createImage(this.groundImage, 0, 0,
							this.groundImage.getWidth(),
							this.groundImage.getHeight(), Sprite.TRANS_MIRROR);
					break;

				case 6:
				case 13:
					this.worldIndex = 5;

					this.groundImage = Image.createImage("/ground.png");
					Image.createImage(this.groundImage, 0, 0,
							this.groundImage.getWidth(),
							this.groundImage.getHeight(), Sprite.TRANS_MIRROR);
					break;

				case 7:
				case 14:
				case 18:
					this.worldIndex = 6;

					this.groundImage = Image.createImage("/ground.png");
					Image.createImage(this.groundImage, 0, 0,
							this.groundImage.getWidth(),
							this.groundImage.getHeight(), Sprite.TRANS_MIRROR);
					break;
				}
			} catch (Exception e) {
			}

			// Both read worldIndex, which the switch above has just set.
			this.buildRopes();
			this.buildVines();

			// Brick platforms
			if (this.brickLayer == null) {
				try {
					final Image bImage = Image.createImage("/bricks.png");
					this.brickLayer = new TiledLayer(32, 30,
							bImage, 4, 4);
				} catch (final Exception e) {
				}
			}
			// Every cell is cleared with tile 0 because the reused layer still holds the previous
			// level's platforms. Each layout then lays a full-width floor of tile 2 on row 28.
			this.brickLayer.fillCells(0, 0, 32, 30, 0);
			// Each platform is tile 1 at its left end, a run of tile 2, then tile 3 at its right
			// end. For example, level 1's row-23 platform covers columns 1–5, which is pixels x
			// 4–23 at y 92.
			switch (this.level) {
			case 2:
			case 10:
			case 16: {
				this.brickLayer.fillCells(0, 28, 32, 1, 2);

				this.brickLayer.fillCells(0, 18, 1, 1, 1);
				this.brickLayer.fillCells(1, 18, 6, 1, 2);
				this.brickLayer.fillCells(7, 18, 1, 1, 3);

				this.brickLayer.fillCells(0, 12, 1, 1, 1);
				this.brickLayer.fillCells(1, 12, 6, 1, 2);
				this.brickLayer.fillCells(7, 12, 1, 1, 3);

				this.brickLayer.fillCells(24, 10, 1, 1, 1);
				this.brickLayer.fillCells(25, 10, 3, 1, 2);
				this.brickLayer.fillCells(28, 10, 1, 1, 3);

				this.brickLayer.fillCells(24, 18, 1, 1, 1);
				this.brickLayer.fillCells(25, 18, 3, 1, 2);
				this.brickLayer.fillCells(28, 18, 1, 1, 3);

				this.brickLayer.fillCells(0, 5, 1, 1, 1);
				this.brickLayer.fillCells(1, 5, 6, 1, 2);
				this.brickLayer.fillCells(7, 5, 1, 1, 3);

				this.brickLayer.fillCells(7, 23, 1, 1, 1);
				this.brickLayer.fillCells(8, 23, 5, 1, 2);
				this.brickLayer.fillCells(13, 23, 1, 1, 3);

				this.brickLayer.fillCells(15, 13, 1, 1, 1);
				this.brickLayer.fillCells(16, 13, 3, 1, 2);
				this.brickLayer.fillCells(19, 13, 1, 1, 3);

				// The next call overwrites columns 19–22, so only column 18 keeps tile 1.
				this.brickLayer.fillCells(18, 23, 5, 1, 1);
				this.brickLayer.fillCells(19, 23, 4, 1, 2);
				this.brickLayer.fillCells(23, 23, 1, 1, 3);
				break;
			}
			case 1:
			case 8:
			case 15: {
				this.brickLayer.fillCells(0, 28, 32, 1, 2);

				this.brickLayer.fillCells(1, 23, 1, 1, 1);
				this.brickLayer.fillCells(2, 23, 3, 1, 2);
				this.brickLayer.fillCells(5, 23, 1, 1, 3);

				this.brickLayer.fillCells(6, 16, 1, 1, 1);
				this.brickLayer.fillCells(7, 16, 4, 1, 2);
				this.brickLayer.fillCells(11, 16, 1, 1, 3);

				this.brickLayer.fillCells(2, 8, 1, 1, 1);
				this.brickLayer.fillCells(3, 8, 9, 1, 2);
				this.brickLayer.fillCells(12, 8, 1, 1, 3);

				this.brickLayer.fillCells(15, 20, 1, 1, 1);
				this.brickLayer.fillCells(16, 20, 10, 1, 2);
				this.brickLayer.fillCells(26, 20, 1, 1, 3);

				this.brickLayer.fillCells(13, 14, 1, 1, 1);
				this.brickLayer.fillCells(14, 14, 4, 1, 2);
				this.brickLayer.fillCells(18, 14, 1, 1, 3);

				this.brickLayer.fillCells(16, 4, 1, 1, 1);
				this.brickLayer.fillCells(17, 4, 8, 1, 2);
				this.brickLayer.fillCells(25, 4, 1, 1, 3);
				break;
			}
			case 3:
			case 12:
			case 17: {
				this.brickLayer.fillCells(0, 28, 32, 1, 2);

				// Level 3
				this.brickLayer.fillCells(2, 5, 1, 1, 1);
				this.brickLayer.fillCells(3, 5, 18, 1, 2);
				this.brickLayer.fillCells(21, 5, 1, 1, 3);

				this.brickLayer.fillCells(4, 10, 1, 1, 1);
				this.brickLayer.fillCells(5, 10, 2, 1, 2);
				this.brickLayer.fillCells(7, 10, 1, 1, 3);

				this.brickLayer.fillCells(16, 10, 1, 1, 1);
				this.brickLayer.fillCells(17, 10, 2, 1, 2);
				this.brickLayer.fillCells(19, 10, 1, 1, 3);

				this.brickLayer.fillCells(7, 16, 1, 1, 1);
				this.brickLayer.fillCells(8, 16, 8, 1, 2);
				this.brickLayer.fillCells(16, 16, 1, 1, 3);

				this.brickLayer.fillCells(4, 22, 1, 1, 1);
				this.brickLayer.fillCells(5, 22, 3, 1, 2);
				this.brickLayer.fillCells(8, 22, 1, 1, 3);

				this.brickLayer.fillCells(15, 22, 1, 1, 1);
				this.brickLayer.fillCells(16, 22, 3, 1, 2);
				this.brickLayer.fillCells(19, 22, 1, 1, 3);

				this.brickLayer.fillCells(26, 10, 1, 1, 1);
				this.brickLayer.fillCells(27, 10, 1, 1, 2);
				this.brickLayer.fillCells(28, 10, 1, 1, 3);

				this.brickLayer.fillCells(23, 15, 1, 1, 1);
				this.brickLayer.fillCells(24, 15, 1, 1, 2);
				this.brickLayer.fillCells(25, 15, 1, 1, 3);

				this.brickLayer.fillCells(26, 20, 1, 1, 1);
				this.brickLayer.fillCells(27, 20, 1, 1, 2);
				this.brickLayer.fillCells(28, 20, 1, 1, 3);
				break;
			}

			case 4:
			case 9: {
				int j;
				// Laying row 28 one cell at a time gives the same floor as the single 32-wide fill
				// the other layouts use.
				for (j = 0; j < 32; j++)
					this.brickLayer.fillCells(j, 28, 1, 1, 2);

				this.brickLayer.fillCells(2, 7, 1, 1, 1);
				this.brickLayer.fillCells(3, 7, 2, 1, 2);
				this.brickLayer.fillCells(5, 7, 1, 1, 3);

				this.brickLayer.fillCells(5, 14, 1, 1, 1);
				this.brickLayer.fillCells(6, 14, 2, 1, 2);
				this.brickLayer.fillCells(8, 14, 1, 1, 3);

				this.brickLayer.fillCells(2, 21, 1, 1, 1);
				this.brickLayer.fillCells(3, 21, 2, 1, 2);
				this.brickLayer.fillCells(5, 21, 1, 1, 3);

				this.brickLayer.fillCells(10, 21, 1, 1, 1);
				this.brickLayer.fillCells(11, 21, 5, 1, 2);
				this.brickLayer.fillCells(16, 21, 1, 1, 3);

				this.brickLayer.fillCells(18, 16, 1, 1, 1);
				this.brickLayer.fillCells(19, 16, 7, 1, 2);
				this.brickLayer.fillCells(26, 16, 1, 1, 3);

				this.brickLayer.fillCells(18, 23, 1, 1, 1);
				this.brickLayer.fillCells(19, 23, 7, 1, 2);
				this.brickLayer.fillCells(26, 23, 1, 1, 3);

				break;
			}

			case 5:
			case 11: {
				this.brickLayer.fillCells(0, 28, 32, 1, 2);

				this.brickLayer.fillCells(10, 23, 1, 1, 1);
				this.brickLayer.fillCells(11, 23, 8, 1, 2);
				this.brickLayer.fillCells(19, 23, 1, 1, 3);

				this.brickLayer.fillCells(6, 18, 1, 1, 1);
				this.brickLayer.fillCells(7, 18, 18, 1, 2);
				this.brickLayer.fillCells(25, 18, 1, 1, 3);

				this.brickLayer.fillCells(4, 11, 1, 1, 1);
				this.brickLayer.fillCells(5, 11, 1, 1, 2);
				this.brickLayer.fillCells(6, 11, 1, 1, 3);

				this.brickLayer.fillCells(13, 11, 1, 1, 1);
				this.brickLayer.fillCells(14, 11, 1, 1, 2);
				this.brickLayer.fillCells(15, 11, 1, 1, 3);

				this.brickLayer.fillCells(22, 11, 1, 1, 1);
				this.brickLayer.fillCells(23, 11, 1, 1, 2);
				this.brickLayer.fillCells(24, 11, 1, 1, 3);
				break;
			}
			case 6:
			case 13: {
				this.brickLayer.fillCells(0, 28, 32, 1, 2);

				this.brickLayer.fillCells(0, 22, 1, 1, 1);
				this.brickLayer.fillCells(1, 22, 5, 1, 2);
				this.brickLayer.fillCells(6, 22, 1, 1, 3);

				this.brickLayer.fillCells(0, 15, 1, 1, 1);
				this.brickLayer.fillCells(1, 15, 5, 1, 2);
				this.brickLayer.fillCells(6, 15, 1, 1, 3);

				this.brickLayer.fillCells(0, 8, 1, 1, 1);
				this.brickLayer.fillCells(1, 8, 5, 1, 2);
				this.brickLayer.fillCells(6, 8, 1, 1, 3);

				this.brickLayer.fillCells(20, 15, 1, 1, 1);
				this.brickLayer.fillCells(21, 15, 7, 1, 2);
				this.brickLayer.fillCells(28, 15, 1, 1, 3);

				this.brickLayer.fillCells(20, 22, 1, 1, 1);
				this.brickLayer.fillCells(21, 22, 7, 1, 2);
				this.brickLayer.fillCells(28, 22, 1, 1, 3);

				this.brickLayer.fillCells(20, 8, 1, 1, 1);
				this.brickLayer.fillCells(21, 8, 7, 1, 2);
				this.brickLayer.fillCells(28, 8, 1, 1, 3);

				this.brickLayer.fillCells(9, 23, 1, 1, 1);
				this.brickLayer.fillCells(10, 23, 4, 1, 2);
				this.brickLayer.fillCells(14, 23, 1, 1, 3);

				this.brickLayer.fillCells(12, 13, 1, 1, 1);
				this.brickLayer.fillCells(13, 13, 4, 1, 2);
				this.brickLayer.fillCells(17, 13, 1, 1, 3);
				break;
			}
			case 7:
			case 14:
			case 18: {
				this.brickLayer.fillCells(0, 28, 32, 1, 2);

				this.brickLayer.fillCells(4, 23, 1, 1, 1);
				this.brickLayer.fillCells(5, 23, 2, 1, 2);
				this.brickLayer.fillCells(7, 23, 1, 1, 3);

				this.brickLayer.fillCells(10, 23, 1, 1, 1);
				this.brickLayer.fillCells(11, 23, 2, 1, 2);
				this.brickLayer.fillCells(13, 23, 1, 1, 3);

				this.brickLayer.fillCells(16, 23, 1, 1, 1);
				this.brickLayer.fillCells(17, 23, 2, 1, 2);
				this.brickLayer.fillCells(19, 23, 1, 1, 3);

				this.brickLayer.fillCells(22, 23, 1, 1, 1);
				this.brickLayer.fillCells(23, 23, 2, 1, 2);
				this.brickLayer.fillCells(25, 23, 1, 1, 3);

				// Some platforms here are only two cells wide, tile 1 and tile 3 with no middle
				// run.
				this.brickLayer.fillCells(3, 18, 1, 1, 1);
				this.brickLayer.fillCells(4, 18, 1, 1, 3);

				this.brickLayer.fillCells(8, 18, 1, 1, 1);
				this.brickLayer.fillCells(9, 18, 2, 1, 2);
				this.brickLayer.fillCells(11, 18, 1, 1, 3);

				this.brickLayer.fillCells(14, 18, 1, 1, 1);
				this.brickLayer.fillCells(15, 18, 2, 1, 2);
				this.brickLayer.fillCells(17, 18, 1, 1, 3);

				this.brickLayer.fillCells(20, 18, 1, 1, 1);
				this.brickLayer.fillCells(21, 18, 2, 1, 2);
				this.brickLayer.fillCells(23, 18, 1, 1, 3);

				this.brickLayer.fillCells(4, 13, 1, 1, 1);
				this.brickLayer.fillCells(5, 13, 2, 1, 2);
				this.brickLayer.fillCells(7, 13, 1, 1, 3);

				this.brickLayer.fillCells(10, 13, 1, 1, 1);
				this.brickLayer.fillCells(11, 13, 2, 1, 2);
				this.brickLayer.fillCells(13, 13, 1, 1, 3);

				this.brickLayer.fillCells(16, 13, 1, 1, 1);
				this.brickLayer.fillCells(17, 13, 2, 1, 2);
				this.brickLayer.fillCells(19, 13, 1, 1, 3);

				this.brickLayer.fillCells(22, 13, 1, 1, 1);
				this.brickLayer.fillCells(23, 13, 2, 1, 2);
				this.brickLayer.fillCells(25, 13, 1, 1, 3);

				this.brickLayer.fillCells(6, 8, 1, 1, 1);
				this.brickLayer.fillCells(7, 8, 2, 1, 2);
				this.brickLayer.fillCells(9, 8, 1, 1, 3);

				this.brickLayer.fillCells(12, 8, 1, 1, 1);
				this.brickLayer.fillCells(13, 8, 2, 1, 2);
				this.brickLayer.fillCells(15, 8, 1, 1, 3);

				this.brickLayer.fillCells(18, 8, 1, 1, 1);
				this.brickLayer.fillCells(19, 8, 2, 1, 2);
				this.brickLayer.fillCells(21, 8, 1, 1, 3);

				this.brickLayer.fillCells(24, 8, 1, 1, 1);
				this.brickLayer.fillCells(25, 8, 1, 1, 3);

				this.brickLayer.fillCells(2, 8, 1, 1, 1);
				this.brickLayer.fillCells(3, 8, 1, 1, 3);
				break;
			}
			}

			// Runs after the layouts and uses this.level, so prize state is rebuilt for each level
			// load.
			this.loadPrizes(this.level);
		} catch (Exception e) {
			System.err.println("The Exception in InitializeGameAssets:" + e);
		}
	}

	/**
	 * Depends on loadAssets having created the door. Each case positions the door, builds that
	 * level's enemies and then records levelStartTime. If an image fails to load, the catch
	 * swallows the error and levelStartTime keeps its earlier value.
	 */
	private void spawnEnemies() {
		int[] frames = null;

		switch (this.level) {
		// Level 1 builds no enemies; setLevel has already left the enemies array null.
		case 1:
			this.door.setPosition(GameScreen.screenWidth - 20, 96);
			this.levelStartTime = System.currentTimeMillis();
			break;

		case 2:
			try {
				// Enemies built with this two-entry sequence just alternate frames 6 and 7 of the
				// enemy image.
				frames = new int[] { 6, 7 };

				this.enemies = new Enemy[5];

				this.door.setPosition(GameScreen.screenWidth - 20, 96);

				this.enemies[0] = new Enemy(false, 14, 0, 24, 3, true,
						Image.createImage("/enemy.png"), 6, 6, null, 0);
				this.enemies[0].setFrameSequence(frames);
				this.enemies[1] = new Enemy(false, 42, 24, 27, 2, false,
						Image.createImage("/enemy.png"), 6, 6, null, 0);
				this.enemies[1].setFrameSequence(frames);
				this.enemies[2] = new Enemy(false, 66, 1, 24, 1, true,
						Image.createImage("/enemy.png"), 6, 6, null, 0);
				this.enemies[2].setFrameSequence(frames);
				this.enemies[3] = new Enemy(false, 66, 96,
						15, 2, true, Image.createImage("/enemy.png"), 6, 6,
						null, 0);
				this.enemies[3].setFrameSequence(frames);
				this.enemies[4] = new Enemy(false, 34,
						GameScreen.screenWidth - 15, 15, 1, false,
						Image.createImage("/enemy.png"), 6, 6, null, 0);
				this.enemies[4].setFrameSequence(frames);

				this.levelStartTime = System.currentTimeMillis();
			} catch (final Exception e) {
			}
			break;

		case 3:
			try {
				frames = new int[] { 0, 1, 2, 1 };

				this.enemies = new Enemy[2];

				this.door.setPosition(63, 3);

				this.enemies[0] = new Enemy(false, 12, 9, 72, 3, true,
						Image.createImage("/snake.png"), 9, 9, null, 0);
				this.enemies[0].setFrameSequence(frames);

				this.enemies[1] = new Enemy(false, 55, 66, 39, 2, false,
						Image.createImage("/snake.png"), 9, 9, null, 0);
				this.enemies[1].setFrameSequence(frames);

				this.levelStartTime = System.currentTimeMillis();
			} catch (final Exception e) {
			}
			break;

		case 4:
			try {
				frames = new int[] { 0, 1, 2, 3, 2, 1 };

				this.enemies = new Enemy[4];

				this.door.setPosition(GameScreen.screenWidth - 20, 96);

				// Levels 4, 5, 9 and 11 are the only ones that pass GameScreen.random and a final
				// nonzero number. render paints their enemies with the player, and update moves a
				// hit player along with them.
				this.enemies[0] = new Enemy(false, 15, GameScreen.screenWidth,
						270, 5, false, Image.createImage("/bird.png"), 12, 9,
						GameScreen.random, 86);
				this.enemies[0].setFrameSequence(frames);

				this.enemies[1] = new Enemy(false, 30, -3,
						GameScreen.screenWidth, 3, true,
						Image.createImage("/bird1.png"), 12, 9,
						GameScreen.random, 78);
				this.enemies[1].setFrameSequence(frames);

				this.enemies[2] = new Enemy(false, 45, 0,
						GameScreen.screenWidth, 4, true,
						Image.createImage("/bird2.png"), 12, 9,
						GameScreen.random, 68);
				this.enemies[2].setFrameSequence(frames);

				this.enemies[3] = new Enemy(false, 15, GameScreen.screenWidth,
						300, 6, false, Image.createImage("/bird3.png"), 12, 9,
						GameScreen.random, 62);
				this.enemies[3].setFrameSequence(frames);

				this.levelStartTime = System.currentTimeMillis();
			} catch (final Exception e) {

			}
			break;

		case 5:
			try {
				frames = new int[] { 0, 1, 2, 3, 2, 1 };

				this.enemies = new Enemy[3];

				this.door.setPosition(39, 56);

				this.enemies[0] = new Enemy(false, 30, -12,
						GameScreen.screenWidth, 5, true,
						Image.createImage("/dragon.png"), 12, 9,
						GameScreen.random, 85);
				this.enemies[0].setFrameSequence(frames);
				this.enemies[1] = new Enemy(false, 75,
						GameScreen.screenWidth, 240, 4, false,
						Image.createImage("/dragon.png"), 12, 9,
						GameScreen.random, 78);
				this.enemies[1].setFrameSequence(frames);
				this.enemies[2] = new Enemy(false, 90, -45,
						GameScreen.screenWidth, 6, true,
						Image.createImage("/dragon.png"), 12, 9,
						GameScreen.random, 68);
				this.enemies[2].setFrameSequence(frames);

				this.levelStartTime = System.currentTimeMillis();
			} catch (final Exception e) {
			}
			break;

		case 6:
			try {
				frames = new int[] { 0, 1, 2, 1 };

				this.enemies = new Enemy[3];

				this.door.setPosition(99, 43);

				this.enemies[0] = new Enemy(true, 26, 21, 81, 2, true,
						Image.createImage("/spider.png"), 9, 9, null, 0);
				this.enemies[0].setFrameSequence(frames);
				this.enemies[1] = new Enemy(true, 74, 102, 81, 3, false,
						Image.createImage("/spider.png"), 9, 9, null, 0);
				this.enemies[1].setFrameSequence(frames);
				this.enemies[2] = new Enemy(false, 96,
						GameScreen.screenWidth - 15, 120, 2, false,
						Image.createImage("/benemy.png"), 15, 15, null, 0);
				this.enemies[2].setFrameSequence(frames);

				this.levelStartTime = System.currentTimeMillis();
			} catch (final Exception e) {
			}
			break;

		case 7:
			try {
				frames = new int[] { 0, 1, 2, 3, 4, 3, 2, 1 };

				this.enemies = new Enemy[8];

				this.door.setPosition(GameScreen.screenWidth - 20, 96);

				this.enemies[0] = new Enemy(true, 21, 54, 36, 2, true,
						Image.createImage("/enemy.png"), 6, 6, null, 0);
				this.enemies[0].setFrameSequence(frames);
				this.enemies[1] = new Enemy(true, 48, 90, 39, 2, false,
						Image.createImage("/enemy.png"), 6, 6, null, 0);
				this.enemies[1].setFrameSequence(frames);
				this.enemies[2] = new Enemy(true, 96, 90, 39, 2, false,
						Image.createImage("/enemy.png"), 6, 6, null, 0);
				this.enemies[2].setFrameSequence(frames);
				this.enemies[3] = new Enemy(true, 72, 54, 36, 2, true,
						Image.createImage("/enemy.png"), 6, 6, null, 0);
				this.enemies[3].setFrameSequence(frames);
				this.enemies[4] = new Enemy(true, 81, 30, 39, 2, true,
						Image.createImage("/enemy.png"), 6, 6, null, 0);
				this.enemies[4].setFrameSequence(frames);
				this.enemies[5] = new Enemy(true, 57, 66, 36, 2, false,
						Image.createImage("/enemy.png"), 6, 6, null, 0);
				this.enemies[5].setFrameSequence(frames);
				this.enemies[6] = new Enemy(true, 33, 66, 36, 2, false,
						Image.createImage("/enemy.png"), 6, 6, null, 0);
				this.enemies[6].setFrameSequence(frames);
				this.enemies[7] = new Enemy(true, 11, 30, 39, 2, true,
						Image.createImage("/enemy.png"), 6, 6, null, 0);
				this.enemies[7].setFrameSequence(frames);

				this.levelStartTime = System.currentTimeMillis();
			} catch (final Exception e) {
				break;
			}
			break;
		case 8: {
			// Here the frames and the array are set before the try, so the array exists even if an
			// image fails to load.
			frames = new int[] { 0, 1, 2, 1 };

			this.enemies = new Enemy[2];

			try {
				this.door.setPosition(GameScreen.screenWidth - 20, 96);

				this.enemies[0] = new Enemy(false, 72, 54, 48, 3, true,
						Image.createImage("/snake.png"), 9, 9, null, 0);
				this.enemies[0].setFrameSequence(frames);

				this.enemies[1] = new Enemy(false, 24, 42, 39, 3, false,
						Image.createImage("/snake.png"), 9, 9, null, 0);
				this.enemies[1].setFrameSequence(frames);

				this.levelStartTime = System.currentTimeMillis();
			} catch (final Exception e) {
				break;
			}
			break;
		}

		// Uses the same four birds as level 4, but the fifth argument changes for birds 0, 1 and 3
		// (8, 6, 5 instead of 5, 3, 6).
		case 9: {
			try {
				frames = new int[] { 0, 1, 2, 3, 2, 1 };

				this.enemies = new Enemy[4];

				this.door.setPosition(GameScreen.screenWidth - 20, 96);

				this.enemies[0] = new Enemy(false, 15, GameScreen.screenWidth,
						270, 8, false, Image.createImage("/bird.png"), 12, 9,
						GameScreen.random, 86);
				this.enemies[0].setFrameSequence(frames);

				this.enemies[1] = new Enemy(false, 30, -3,
						GameScreen.screenWidth, 6, true,
						Image.createImage("/bird1.png"), 12, 9,
						GameScreen.random, 78);
				this.enemies[1].setFrameSequence(frames);

				this.enemies[2] = new Enemy(false, 45, 0,
						GameScreen.screenWidth, 4, true,
						Image.createImage("/bird2.png"), 12, 9,
						GameScreen.random, 68);
				this.enemies[2].setFrameSequence(frames);

				this.enemies[3] = new Enemy(false, 15, GameScreen.screenWidth,
						300, 5, false, Image.createImage("/bird3.png"), 12, 9,
						GameScreen.random, 62);
				this.enemies[3].setFrameSequence(frames);

				this.levelStartTime = System.currentTimeMillis();
			} catch (final Exception e) {

			}
			break;
		}
		// The first five enemies repeat level 2 exactly, and a sixth is added.
		case 10: {
			try {
				frames = new int[] { 6, 7 };

				this.enemies = new Enemy[6];

				this.door.setPosition(GameScreen.screenWidth - 20, 96);

				this.enemies[0] = new Enemy(false, 14, 0, 24, 3, true,
						Image.createImage("/enemy.png"), 6, 6, null, 0);
				this.enemies[0].setFrameSequence(frames);
				this.enemies[1] = new Enemy(false, 42, 24, 27, 2, false,
						Image.createImage("/enemy.png"), 6, 6, null, 0);
				this.enemies[1].setFrameSequence(frames);
				this.enemies[2] = new Enemy(false, 66, 1, 24, 1, true,
						Image.createImage("/enemy.png"), 6, 6, null, 0);
				this.enemies[2].setFrameSequence(frames);
				this.enemies[3] = new Enemy(false, 66, 96,
						15, 2, true, Image.createImage("/enemy.png"), 6, 6,
						null, 0);
				this.enemies[3].setFrameSequence(frames);
				this.enemies[4] = new Enemy(false, 34,
						GameScreen.screenWidth - 15, 15, 1, false,
						Image.createImage("/enemy.png"), 6, 6, null, 0);
				this.enemies[4].setFrameSequence(frames);

				this.enemies[5] = new Enemy(false, 106, 30, 105, 3, true,
						Image.createImage("/enemy.png"), 6, 6, null, 0);
				this.enemies[5].setFrameSequence(frames);

				this.levelStartTime = System.currentTimeMillis();
			} catch (final Exception e) {

			}
			break;
		}

		// Level 5's three dragons with larger fifth arguments (7, 6, 8 instead of 5, 4, 6); the
		// door sits at y 54 instead of 56.
		case 11: {
			try {
				frames = new int[] { 0, 1, 2, 3, 2, 1 };

				this.enemies = new Enemy[3];

				this.door.setPosition(39, 54);

				this.enemies[0] = new Enemy(false, 30, -12,
						GameScreen.screenWidth, 7, true,
						Image.createImage("/dragon.png"), 12, 9,
						GameScreen.random, 85);
				this.enemies[0].setFrameSequence(frames);
				this.enemies[1] = new Enemy(false, 75,
						GameScreen.screenWidth, 240, 6, false,
						Image.createImage("/dragon.png"), 12, 9,
						GameScreen.random, 78);
				this.enemies[1].setFrameSequence(frames);
				this.enemies[2] = new Enemy(false, 90, -45,
						GameScreen.screenWidth, 8, true,
						Image.createImage("/dragon.png"), 12, 9,
						GameScreen.random, 68);
				this.enemies[2].setFrameSequence(frames);

				this.levelStartTime = System.currentTimeMillis();
			} catch (final Exception e) {
				System.out.println("Error in initializing the Dragon ");
			}
			break;
		}

		// Level 3's two snakes plus a third; the door is one pixel lower than on level 3.
		case 12: {
			try {
				frames = new int[] { 0, 1, 2, 1 };
				this.enemies = new Enemy[3];

				this.door.setPosition(63, 4);

				this.enemies[0] = new Enemy(false, 12, 9, 72, 3, true,
						Image.createImage("/snake.png"), 9, 9, null, 0);
				this.enemies[0].setFrameSequence(frames);

				this.enemies[1] = new Enemy(false, 55, 66, 39, 2, false,
						Image.createImage("/snake.png"), 9, 9, null, 0);
				this.enemies[1].setFrameSequence(frames);

				// update restores limitX to 126, the third argument here, after a life is lost on
				// levels 12 and 17.
				this.enemies[2] = new Enemy(false, 104, 126, 129, 3, false,
						Image.createImage("/snake.png"), 9, 9, null, 0);
				this.enemies[2].setFrameSequence(frames);

				this.levelStartTime = System.currentTimeMillis();
			} catch (final Exception e) {
				break;
			}
			break;
		}

		// Level 6's spider and large-enemy line-up plus four small enemies, which use the
		// two-frame 6/7 sequence instead of the spider frames.
		case 13:

			try {
				frames = new int[] { 0, 1, 2, 1 };
				final int[] foframes = { 6, 7 };

				this.enemies = new Enemy[7];

				this.door.setPosition(99, 42);

				this.enemies[0] = new Enemy(true, 26, 21, 81, 2, true,
						Image.createImage("/spider.png"), 9, 9, null, 0);
				this.enemies[0].setFrameSequence(frames);

				this.enemies[1] = new Enemy(true, 74, 102, 81, 3, false,
						Image.createImage("/spider.png"), 9, 9, null, 0);
				this.enemies[1].setFrameSequence(frames);

				this.enemies[2] = new Enemy(false, 96,
						GameScreen.screenWidth - 15, 120, 2, false,
						Image.createImage("/benemy.png"), 15, 15, null, 0);
				this.enemies[2].setFrameSequence(frames);

				this.enemies[3] = new Enemy(false, 54, -21, 45, 2, true,
						Image.createImage("/enemy.png"), 6, 6, null, 0);
				this.enemies[3].setFrameSequence(foframes);

				this.enemies[4] = new Enemy(false, 45, 63, 21, 2, false,
						Image.createImage("/enemy.png"), 6, 6, null, 0);
				this.enemies[4].setFrameSequence(foframes);

				this.enemies[5] = new Enemy(false, 25, 78, 39, 2, true,
						Image.createImage("/enemy.png"), 6, 6, null, 0);
				this.enemies[5].setFrameSequence(foframes);

				this.enemies[6] = new Enemy(false, 84, 60, 27, 2, false,
						Image.createImage("/enemy.png"), 6, 6, null, 0);
				this.enemies[6].setFrameSequence(foframes);

				this.levelStartTime = System.currentTimeMillis();
			} catch (final Exception e) {
				break;
			}
			break;

		// Level 7's eight enemies plus four more on the same eight-frame sequence.
		case 14:

			try {
				frames = new int[] { 0, 1, 2, 3, 4, 3, 2, 1 };

				this.enemies = new Enemy[12];

				this.door.setPosition(GameScreen.screenWidth - 20, 96);

				this.enemies[0] = new Enemy(true, 21, 54, 36, 2, true,
						Image.createImage("/enemy.png"), 6, 6, null, 0);
				this.enemies[0].setFrameSequence(frames);
				this.enemies[1] = new Enemy(true, 48, 90, 39, 2, false,
						Image.createImage("/enemy.png"), 6, 6, null, 0);
				this.enemies[1].setFrameSequence(frames);
				this.enemies[2] = new Enemy(true, 96, 90, 39, 2, false,
						Image.createImage("/enemy.png"), 6, 6, null, 0);
				this.enemies[2].setFrameSequence(frames);
				this.enemies[3] = new Enemy(true, 72, 54, 36, 2, true,
						Image.createImage("/enemy.png"), 6, 6, null, 0);
				this.enemies[3].setFrameSequence(frames);
				this.enemies[4] = new Enemy(true, 81, 30, 39, 2, true,
						Image.createImage("/enemy.png"), 6, 6, null, 0);
				this.enemies[4].setFrameSequence(frames);
				this.enemies[5] = new Enemy(true, 57, 66, 36, 2, false,
						Image.createImage("/enemy.png"), 6, 6, null, 0);
				this.enemies[5].setFrameSequence(frames);
				this.enemies[6] = new Enemy(true, 33, 66, 36, 2, false,
						Image.createImage("/enemy.png"), 6, 6, null, 0);
				this.enemies[6].setFrameSequence(frames);
				this.enemies[7] = new Enemy(true, 11, 30, 39, 2, true,
						Image.createImage("/enemy.png"), 6, 6, null, 0);
				this.enemies[7].setFrameSequence(frames);

				this.enemies[8] = new Enemy(true, 21, 0, 42, 2, true,
						Image.createImage("/enemy.png"), 6, 6, null, 0);
				this.enemies[8].setFrameSequence(frames);
				this.enemies[9] = new Enemy(true, 42, 48, 48, 2, false,
						Image.createImage("/enemy.png"), 6, 6, null, 0);
				this.enemies[9].setFrameSequence(frames);
				this.enemies[10] = new Enemy(true, 66, 0, 45, 2, true,
						Image.createImage("/enemy.png"), 6, 6, null, 0);
				this.enemies[10].setFrameSequence(frames);
				this.enemies[11] = new Enemy(true, 93, 48, 48, 2, false,
						Image.createImage("/enemy.png"), 6, 6, null, 0);
				this.enemies[11].setFrameSequence(frames);

				this.levelStartTime = System.currentTimeMillis();
			} catch (final Exception e) {

			}
			break;

		// Level 8's two snakes, a third snake, and one enemy on the eight-frame sequence.
		case 15: {
			frames = new int[] { 0, 1, 2, 1 };
			final int[] frames1 = { 0, 1, 2, 3, 4, 3, 2, 1 };
			this.enemies = new Enemy[4];

			try {
				this.door.setPosition(GameScreen.screenWidth - 20, 96);

				this.enemies[0] = new Enemy(false, 72, 54, 48, 3, true,
						Image.createImage("/snake.png"), 9, 9, null, 0);
				this.enemies[0].setFrameSequence(frames);

				this.enemies[1] = new Enemy(false, 24, 42, 39, 3, false,
						Image.createImage("/snake.png"), 9, 9, null, 0);
				this.enemies[1].setFrameSequence(frames);

				this.enemies[2] = new Enemy(false, 105,
						GameScreen.screenWidth - 10, 63, 4, false,
						Image.createImage("/snake.png"), 9, 9, null, 0);
				this.enemies[2].setFrameSequence(frames);

				this.enemies[3] = new Enemy(true, 14, 30, 57, 4, true,
						Image.createImage("/enemy.png"), 6, 6, null, 0);
				this.enemies[3].setFrameSequence(frames1);

				this.levelStartTime = System.currentTimeMillis();
			} catch (final Exception e) {
				break;
			}
			break;
		}

		// Level 10's six enemies on the 6/7 sequence plus three more, two of which use the
		// eight-frame sequence.
		case 16: {
			frames = new int[] { 0, 1, 2, 3, 4, 3, 2, 1 };
			final int[] frames1 = { 6, 7 };
			try {
				this.enemies = new Enemy[9];

				this.door.setPosition(GameScreen.screenWidth - 20, 96);

				this.enemies[0] = new Enemy(false, 14, 0, 24, 3, true,
						Image.createImage("/enemy.png"), 6, 6, null, 0);
				this.enemies[0].setFrameSequence(frames1);
				this.enemies[1] = new Enemy(false, 42, 24, 27, 2, false,
						Image.createImage("/enemy.png"), 6, 6, null, 0);
				this.enemies[1].setFrameSequence(frames1);
				this.enemies[2] = new Enemy(false, 66, 1, 24, 1, true,
						Image.createImage("/enemy.png"), 6, 6, null, 0);
				this.enemies[2].setFrameSequence(frames1);
				this.enemies[3] = new Enemy(false, 66, 96,
						15, 2, true, Image.createImage("/enemy.png"), 6, 6,
						null, 0);
				this.enemies[3].setFrameSequence(frames1);
				this.enemies[4] = new Enemy(false, 34,
						GameScreen.screenWidth - 15, 15, 1, false,
						Image.createImage("/enemy.png"), 6, 6, null, 0);
				this.enemies[4].setFrameSequence(frames1);
				this.enemies[5] = new Enemy(false, 106, 30, 105, 3, true,
						Image.createImage("/enemy.png"), 6, 6, null, 0);
				this.enemies[5].setFrameSequence(frames1);

				this.enemies[6] = new Enemy(false, 15, 36, 63, 3, true,
						Image.createImage("/enemy.png"), 6, 6, null, 0);
				this.enemies[6].setFrameSequence(frames1);
				this.enemies[7] = new Enemy(true, 42, 21, 63, 4, true,
						Image.createImage("/enemy.png"), 6, 6, null, 0);
				this.enemies[7].setFrameSequence(frames);
				this.enemies[8] = new Enemy(true, 81, 87, 60, 4, false,
						Image.createImage("/enemy.png"), 6, 6, null, 0);
				this.enemies[8].setFrameSequence(frames);

				this.levelStartTime = System.currentTimeMillis();
			} catch (final Exception e) {

			}
			break;
		}

		// Level 12's three snakes plus two spiders; update resets limitX for enemies[2] and
		// enemies[3] here.
		case 17: {
			try {
				frames = new int[] { 0, 1, 2, 1 };

				this.enemies = new Enemy[5];

				this.door.setPosition(63, 4);

				this.enemies[0] = new Enemy(false, 12, 9, 72, 3, true,
						Image.createImage("/snake.png"), 9, 9, null, 0);
				this.enemies[0].setFrameSequence(frames);

				this.enemies[1] = new Enemy(false, 55, 66, 39, 2, false,
						Image.createImage("/snake.png"), 9, 9, null, 0);
				this.enemies[1].setFrameSequence(frames);

				this.enemies[2] = new Enemy(false, 104, 126, 129, 3, false,
						Image.createImage("/snake.png"), 9, 9, null, 0);
				this.enemies[2].setFrameSequence(frames);

				this.enemies[3] = new Enemy(true, 2, 15, 81, 2, true,
						Image.createImage("/spider.png"), 9, 9, null, 0);
				this.enemies[3].setFrameSequence(frames);

				this.enemies[4] = new Enemy(true, 85, 102, 75, 3, false,
						Image.createImage("/spider.png"), 9, 9, null, 0);
				this.enemies[4].setFrameSequence(frames);

				this.levelStartTime = System.currentTimeMillis();
			} catch (final Exception e) {

			}
			break;
		}
		// Level 14's twelve enemies plus the large enemy from level 6 at index 12, which is the
		// index whose limitX update restores on this level.
		case 18:

			try {
				frames = new int[] { 0, 1, 2, 3, 4, 3, 2, 1 };
				final int[] frames3 = { 0, 1, 2, 1 };
				this.enemies = new Enemy[13];

				this.door.setPosition(GameScreen.screenWidth - 20, 96);

				this.enemies[0] = new Enemy(true, 21, 54, 36, 2, true,
						Image.createImage("/enemy.png"), 6, 6, null, 0);
				this.enemies[0].setFrameSequence(frames);
				this.enemies[1] = new Enemy(true, 48, 90, 39, 2, false,
						Image.createImage("/enemy.png"), 6, 6, null, 0);
				this.enemies[1].setFrameSequence(frames);
				this.enemies[2] = new Enemy(true, 96, 90, 39, 2, false,
						Image.createImage("/enemy.png"), 6, 6, null, 0);
				this.enemies[2].setFrameSequence(frames);
				this.enemies[3] = new Enemy(true, 72, 54, 36, 2, true,
						Image.createImage("/enemy.png"), 6, 6, null, 0);
				this.enemies[3].setFrameSequence(frames);
				this.enemies[4] = new Enemy(true, 81, 30, 39, 2, true,
						Image.createImage("/enemy.png"), 6, 6, null, 0);
				this.enemies[4].setFrameSequence(frames);
				this.enemies[5] = new Enemy(true, 57, 66, 36, 2, false,
						Image.createImage("/enemy.png"), 6, 6, null, 0);
				this.enemies[5].setFrameSequence(frames);
				this.enemies[6] = new Enemy(true, 33, 66, 36, 2, false,
						Image.createImage("/enemy.png"), 6, 6, null, 0);
				this.enemies[6].setFrameSequence(frames);
				this.enemies[7] = new Enemy(true, 11, 30, 39, 2, true,
						Image.createImage("/enemy.png"), 6, 6, null, 0);
				this.enemies[7].setFrameSequence(frames);

				this.enemies[8] = new Enemy(true, 21, 0, 42, 2, true,
						Image.createImage("/enemy.png"), 6, 6, null, 0);
				this.enemies[8].setFrameSequence(frames);
				this.enemies[9] = new Enemy(true, 42, 48, 48, 2, false,
						Image.createImage("/enemy.png"), 6, 6, null, 0);
				this.enemies[9].setFrameSequence(frames);
				this.enemies[10] = new Enemy(true, 66, 0, 45, 2, true,
						Image.createImage("/enemy.png"), 6, 6, null, 0);
				this.enemies[10].setFrameSequence(frames);
				this.enemies[11] = new Enemy(true, 93, 48, 48, 2, false,
						Image.createImage("/enemy.png"), 6, 6, null, 0);
				this.enemies[11].setFrameSequence(frames);

				this.enemies[12] = new Enemy(false, 96,
						GameScreen.screenWidth - 15, 120, 2, false,
						Image.createImage("/benemy.png"), 15, 15, null, 0);
				this.enemies[12].setFrameSequence(frames3);

				this.levelStartTime = System.currentTimeMillis();
			} catch (final Exception e) {
				System.out.println(" Error in initializing level assets");
			}
			break;
		}
	}

	/**
	 * Only sets the colour; the caller does the drawing. The level groups match the world mapping
	 * in loadAssets, and a level outside 1–18 leaves the colour unchanged.
	 */
	public final void drawBackground(final Graphics g) {
		switch (this.level) {
		case 1:
		case 8:
		case 15:
			g.setColor(155, 205, 255);
			break;
		case 2:
		case 10:
		case 16:
			g.setColor(94, 174, 255);
			break;
		case 3:
		case 12:
		case 17:
			g.setColor(47, 151, 255);
			break;
		case 4:
		case 9:
			g.setColor(89, 172, 255);
			break;
		case 5:
		case 11:
			g.setColor(0, 87, 174);
			break;
		case 6:
		case 13:
			g.setColor(0, 46, 91);
			break;
		case 7:
		case 14:
		case 18:
			g.setColor(0, 0, 74);
			break;
		}
	}

	/**
	 * Each of the four stars gets its own copy of the ball image, cut into 4×4 frames. If a load
	 * fails, the remaining entries stay null.
	 */
	private void createStars() {
		try {
			this.starImages = new Image[4];
			this.stars = new Sprite[4];

			for (int i = 0; i < 4; i++) {
				this.starImages[i] = Image.createImage("/ball.png");
				this.stars[i] = new Sprite(this.starImages[i], 4, 4);
			}

		} catch (final Exception e) {
			System.out.println(" caught in create star" + e);
		}
	}

	/**
	 * Creates a new Random and new position arrays on every call, so earlier positions are never
	 * reused.
	 */
	private void placeStars() {
		this.random = new Random();

		this.starX = new int[4];
		this.starY = new int[4];

		for (int i = 0; i < 4; i++) {
			// The absolute value of a remainder by 100 is 0–99, so star y falls between 4 and 103
			// before the check below.
			this.starY[i] = (4 + Math.abs(this.random.nextInt() % 100));
			this.starX[i] = Math.abs(this.random.nextInt()
					% GameScreen.screenWidth - this.starImages[i].getWidth());

			// A star that would land in the 45-pixel strip at the bottom is moved to y -10
			// instead.
			if (this.starY[i] > GameScreen.screenHeight - 45)
				this.starY[i] = -10;
		}
	}
}
