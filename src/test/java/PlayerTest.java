/*
 * Checks the player's movement, climbing, prizes, death and level changes by calling the game's
 * own update methods step by step, with no game loop running. Each test builds a GameLevel
 * straight from its number, takes its player by reflection through Phone, places it and feeds
 * GameCanvas key bits, then reads the positions and counters that result. The screen size set
 * before each test is what keeps the player on screen. The last test searches every level's
 * reachable positions to show that each prize and the door can be reached.
 */
import static org.junit.Assert.*;

import java.util.ArrayDeque;
import java.util.HashSet;

import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.TiledLayer;

import org.junit.Before;
import org.junit.Test;

/** The rules the player rests on, on levels built as the game builds them. */
public class PlayerTest {
	/**
	 * These are GameCanvas key-state bits passed straight to update, not the negative key codes
	 * that Phone presses.
	 */
	private static final int LEFT = GameCanvas.LEFT_PRESSED, RIGHT = GameCanvas.RIGHT_PRESSED,
			UP = GameCanvas.UP_PRESSED, DOWN = GameCanvas.DOWN_PRESSED;

	private GameLevel level;
	private Player2 player;

	@Before
	public void screen() {
		Phone.boot();
		// The width 128 is the right edge the walking test expects the player to be held at.
		GameScreen.screenWidth = 128;
		GameScreen.screenHeight = 160;
	}

	private void play(int number, int x, int y) throws Exception {
		level = new GameLevel(number, null, null);
		player = Phone.player(level);
		player.setPosition(x, y);
	}

	@Test
	public void fallsUntilItsFeetLandOnTheTopOfABrickRow() throws Exception {
		play(1, 80, 20);// above the platform on row 20, top y 80
		for (int i = 0; i < 20; i++) {
			int y = player.getY();
			player.update(0);
			assertTrue(player.getY() - y <= 4);
		}
		// The player box is 15 pixels tall, so feet resting on top y 80 put its top at 65; the
		// drop of 45 pixels takes at least 12 steps of 4.
		assertEquals(80 - 15, player.getY());
	}

	@Test
	public void walksAFewPixelsAStepAndStaysOnTheScreen() throws Exception {
		play(1, 6, 97);
		player.update(RIGHT);
		// One step moves 3 pixels, so 6 becomes 9, and three steps left from 9 end exactly on the
		// left edge at 0.
		assertEquals(9, player.getX());
		player.update(LEFT);
		player.update(LEFT);
		player.update(LEFT);
		assertEquals(0, player.getX());
		player.setPosition(115, 97);
		player.update(RIGHT);
		// 115 plus 3 would go past the edge, so x is held at 128 minus the 12-pixel width.
		assertEquals(128 - 12, player.getX());
		assertEquals(97, player.getY());
	}

	@Test
	public void climbsAVineAndStepsOntoThePlatformBesideItsTop() throws Exception {
		play(1, 43, 97);// the vine in column 12, up to row 14 beside the platform there
		for (int i = 0; i < 30; i++) {
			player.update(UP);
		}
		assertEquals(57 - 15, player.getY());// the feet stay on the vine's top cell
		player.update(RIGHT);
		// Leaving the vine's top lifts the feet from 57 to 56, the platform's top.
		assertEquals(56 - 15, player.getY());
		player.update(0);
		assertEquals(56 - 15, player.getY());
		player.setPosition(43, 41);
		player.update(DOWN);
		assertEquals(44, player.getY());
	}

	@Test
	public void hangsFromTheRopeMovesAlongItAndFallsOffItsEnd() throws Exception {
		play(2, 27, 40);// the vine in column 8 reaches the rope on row 5
		while (player.getY() > 22) {
			player.update(UP);
		}
		player.update(RIGHT);
		assertEquals(20, player.getY());
		player.update(0);
		assertEquals(20, player.getY());
		int x = player.getX();
		for (int i = 0; i < 20; i++) {
			player.update(RIGHT);
		}
		// Twenty steps of 3 pixels along the rope add 60 while the height stays at 20.
		assertEquals(x + 60, player.getX());
		assertEquals(20, player.getY());
		for (int i = 0; i < 5; i++) {
			player.update(RIGHT);
		}
		player.update(0);
		assertEquals(40 - 15, player.getY());// on the platform past the rope's end
	}

	@Test
	public void downLetsGoOfTheRopeOrClimbsDownAVineHangingFromIt() throws Exception {
		play(2, 60, 20);
		player.update(DOWN);
		for (int i = 0; i < 10; i++) {
			player.update(0);
		}
		assertEquals(52 - 15, player.getY());// the platform below, on row 13
		play(6, 23, 16);// a vine hangs from the rope in column 7
		player.update(UP);
		assertEquals(16, player.getY());
		player.update(DOWN);
		player.update(0);
		assertEquals(19, player.getY());
	}

	@Test
	public void aPrizeIsTakenOnceAndTheLastOneShowsTheDoor() throws Exception {
		play(1, 40, 97);
		// Only prize 14 is left, so taking it is what shows the door.
		java.util.Arrays.fill(level.prizeCollected, 0);
		level.prizeCollected[14] = 1;// at x 16, y 104
		player.update(0);
		assertFalse(level.door.isVisible());
		int score = GameScreen.score;
		player.setPosition(10, 97);
		player.update(0);
		assertEquals(0, level.prizeCollected[14]);
		assertEquals(3, level.prizeTimers[14]);
		assertEquals(score + 10, GameScreen.score);
		assertTrue(level.door.isVisible());
		// A second update on the same spot adds no score, since the prize is already taken.
		player.update(0);
		assertEquals(score + 10, GameScreen.score);
	}

	@Test
	public void aHitPlaysTheDeathThenRespawnsThePlayerAsBefore() throws Exception {
		play(2, 0, 0);
		Enemy walker = ((Enemy[]) Phone.get(level, "enemies"))[3];
		// Placing the player 9 pixels above the walker makes the two overlap.
		player.setPosition(walker.getX(), walker.getY() - 9);
		GameScreen.lives = 3;
		assertEquals(3, level.update(0));
		assertEquals(5, player.state);
		assertEquals(2, GameScreen.lives);
		int updates = 1;
		// The loop counts updates until one returns 12, and the death must last more than three.
		while (level.update(0) != 12) {
			updates++;
		}
		assertTrue(updates > 3);
		assertEquals(0, player.state);
		assertEquals(6, player.getX());
		assertEquals(96, player.getY());
		level.update(RIGHT);
		assertEquals(2, player.getFrameSequenceLength());
		assertEquals(9, player.getX());
	}

	/**
	 * The timeout bounds the empty loop that waits for update to return 5.
	 */
	@Test(timeout = 10000)
	public void aLevelRebuiltInPlaceAfterAnotherHoldsOnlyItsOwnBricksAndEnemies() throws Exception {
		TiledLayer levelOne = (TiledLayer) Phone.get(new GameLevel(1, null, null), "brickLayer");
		play(2, 0, 0);
		level.door.setVisible(true);
		player.setPosition(level.door.getX(), level.door.getY());
		while (level.update(0) != 5) {
		}
		// The same GameLevel object is rebuilt, so the checks below compare all 32 by 30 cells
		// with a freshly built level 1 and expect no enemies to be left over.
		level.setLevel(1);
		assertNull(Phone.get(level, "enemies"));
		TiledLayer bricks = (TiledLayer) Phone.get(level, "brickLayer");
		for (int row = 0; row < 30; row++) {
			for (int column = 0; column < 32; column++) {
				assertEquals(levelOne.getCell(column, row), bricks.getCell(column, row));
			}
		}
		assertEquals(3, level.update(0));
	}

	@Test
	public void everyPrizeAndTheDoorCanBeReachedOnEveryLevel() throws Exception {
		// A breadth-first search tries one update with each key from every reached position, and
		// stores each new x and y as x times 1000 plus y.
		int[] keys = { 0, LEFT, RIGHT, UP, DOWN };
		for (int n = 1; n <= 18; n++) {
			play(n, 6, 96);
			boolean[] taken = new boolean[level.prizeCount];
			boolean door = false;
			HashSet<Integer> seen = new HashSet<>();
			ArrayDeque<int[]> todo = new ArrayDeque<>();
			todo.add(new int[] { 6, 96 });
			while (!todo.isEmpty()) {
				int[] at = todo.poll();
				// This is a box overlap between the 12 by 15 player and an 11 by 17 door.
				door |= at[0] < level.door.getX() + 11 && level.door.getX() < at[0] + 12
						&& at[1] < level.door.getY() + 17 && level.door.getY() < at[1] + 15;
				for (int k : keys) {
					// Marking every prize as present before each try means any prize that reads 0
					// afterwards was taken by that single step.
					java.util.Arrays.fill(level.prizeCollected, 1);
					player.setPosition(at[0], at[1]);
					player.update(k);
					for (int i = 0; i < taken.length; i++) {
						taken[i] |= level.prizeCollected[i] == 0;
					}
					if (seen.add(player.getX() * 1000 + player.getY())) {
						todo.add(new int[] { player.getX(), player.getY() });
					}
				}
			}
			for (int i = 0; i < taken.length; i++) {
				assertTrue("level " + n + " prize " + i, taken[i]);
			}
			assertTrue("level " + n + " door", door);
		}
	}
}
