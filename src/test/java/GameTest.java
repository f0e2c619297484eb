/*
 * Plays whole games through AvatarMidlet and the Phone helper, pressing keys and waiting for
 * GameScreen states. Helpers seed the saved game, reach a fixed level, walk into an enemy or clear
 * the prizes. The tests then check lives, score, the level bonus, the saved record, the high-score
 * table and pausing. From these checks, the saved record reads as level, score, lives, volume and
 * language, in that order.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

import org.junit.After;
import org.junit.Test;

/** The jobs of play, driven through AvatarMidlet with the phone's keys. */
public class GameTest {
	/**
	 * These are the character codes of the number keys '2', '4', '6', '1' and '9'.
	 */
	private static final int KEY_2 = 50, KEY_4 = 52, KEY_6 = 54, KEY_1 = 49, KEY_9 = 57;

	private Phone phone;

	@After
	public void close() throws Exception {
		if (phone != null) {
			phone.close();
		}
	}

	/** A fresh install whose saved game is at the level, then CONTINUE. */
	private Phone continueAt(int level, int score, int lives) throws Exception {
		phone = Phone.install();
		GameScreen.level = level;
		GameScreen.score = score;
		GameScreen.lives = lives;
		// The record is written before the menu opens, so CONTINUE on row 1 loads exactly these
		// values.
		GameScreen.saveGame();
		phone.toMenu();
		phone.pick(1);
		phone.await(Phone.screenState("GAME"));
		return phone;
	}

	/** Level 2 with no life left: the player walks into an enemy and the game is over. */
	private void loseTheLastLife(int score, int lowestInTable) throws Exception {
		continueAt(2, score, 0);
		((int[]) Phone.get(phone.screen, "highScores"))[4] = lowestInTable;
		walkIntoTheWalker();
		phone.await(Phone.screenState("GAMEOVER"));
	}

	/** Pauses, puts the player onto the walker at the right of level 2 and plays on. */
	private void walkIntoTheWalker() throws Exception {
		Enemy walker = ((Enemy[]) Phone.get(phone.stage(), "enemies"))[3];
		// The player is moved while the pause menu is up, and enemies only step while frames are
		// drawn. The walker therefore stays where it was read until FIRE resumes play.
		phone.press(Phone.BACK);
		phone.await(Phone.screenState("MENU_PAUSE"));
		Phone.player(phone.stage()).setPosition(walker.getX(), walker.getY() - 9);
		phone.press(Phone.FIRE);
	}

	/** Takes every prize at once; the player shows the door on its next update. */
	private void clearPrizes() throws Exception {
		GameLevel stage = phone.stage();
		for (int i = 0; i < stage.prizeCount; i++) {
			// Marking prizes taken without touching them adds no points. takePrizes then counts
			// none left and shows the door on the player's next update.
			stage.prizeCollected[i] = 0;
		}
		Phone.waitFor(() -> stage.door.isVisible());
	}

	@Test
	public void newGameStartsAtLevelOneAndAsksBeforeDeletingASavedGame() throws Exception {
		phone = Phone.install();
		GameScreen.level = 3;
		GameScreen.saveGame();
		phone.toMenu();
		phone.pick(0);
		phone.await(Phone.screenState("NEW_GAME_CONFIRM"));
		// In the confirm dialogs SELECT answers no and BACK answers yes. The saved level stays 3
		// until the new game is confirmed.
		phone.press(Phone.SELECT);// no
		phone.await(Phone.screenState("MENU"));
		assertEquals(3, Phone.saved()[0]);
		phone.pick(0);
		phone.await(Phone.screenState("NEW_GAME_CONFIRM"));
		phone.press(Phone.BACK);// yes
		phone.await(Phone.screenState("GAME"));
		assertEquals(1, GameScreen.level);
		assertEquals(6, GameScreen.lives);
		assertArrayEquals(new int[] { 1, 0, 6, 20, 2 }, Phone.saved());
	}

	@Test
	public void keysWalkClimbAndTakePrizes() throws Exception {
		phone = Phone.install();
		phone.toMenu();
		phone.pick(0);
		phone.await(Phone.screenState("GAME"));
		Player2 player = Phone.player(phone.stage());
		phone.hold(KEY_6, 1000);
		assertTrue(player.getX() > 20);
		// Walking right passes the floor prizes at x 16 and 24. Each prize adds 10 to the score.
		assertTrue(GameScreen.score > 0);// the floor prizes at x 16 and 24
		int x = player.getX();
		phone.hold(KEY_4, 300);
		assertTrue(player.getX() < x);
		phone.teleport(43, 97);// at the foot of the vine in column 12
		phone.hold(KEY_2, 500);
		assertTrue(player.getY() < 90);
		// Climbing only moves the player vertically, so x stays where the teleport put it.
		assertEquals(43, player.getX());
	}

	@Test
	public void touchingAnEnemyCostsALifeAndRespawnsAfterAKey() throws Exception {
		continueAt(2, 0, 6);
		GameLevel stage = phone.stage();
		Enemy walker = ((Enemy[]) Phone.get(stage, "enemies"))[3];
		int at = walker.limitX;
		// Waiting for the walker to move shows it advances with play alone, before any key is
		// pressed.
		Phone.waitFor(() -> walker.limitX != at);// enemies move by themselves
		walkIntoTheWalker();
		phone.await(Phone.screenState("LEVEL_PAUSE"));
		assertEquals(5, GameScreen.lives);
		Player2 player = Phone.player(stage);
		assertEquals(0, player.state);
		// The hit cost one life, and the respawn already reset the state to 0 and put the player
		// back at the respawn x of 6.
		assertEquals(6, player.getX());
		phone.press(Phone.FIRE);
		phone.await(Phone.screenState("GAME"));
	}

	@Test
	public void theDoorEndsTheLevelWithATimeBonusAndSavesTheNext() throws Exception {
		continueAt(1, 100, 4);
		clearPrizes();
		int score = GameScreen.score;
		phone.teleport(100, 97);
		phone.await(Phone.screenState("LEVEL_COMPLETE"));
		int bonus = (Integer) Phone.get(GameScreen.class, "levelBonus");
		// The bonus must be positive and below 28 × 5.
		assertTrue(bonus > 0 && bonus < 28 * 5);
		assertEquals(2, GameScreen.level);
		assertEquals(score + bonus, GameScreen.score);
		// Finishing level 1 raised lives from 4 to 5. The saved record already holds the next
		// level with the bonus included.
		assertEquals(5, GameScreen.lives);
		assertArrayEquals(new int[] { 2, score + bonus, 5, 20, 2 }, Phone.saved());
		phone.press(Phone.SELECT);
		phone.await(Phone.screenState("GAME"));
		// worldIndex is the level minus one, so level 2 uses world 1.
		assertEquals(1, phone.stage().worldIndex);
	}

	@Test
	public void gameOverWithAScoreBelowTheTableGoesStraightToTheHighScores() throws Exception {
		loseTheLastLife(50, 60);
		phone.press(Phone.SELECT);
		// A score of 50 is below the lowest table entry of 60, so no name entry is asked for.
		phone.await(Phone.screenState("MENU_SCORES"));
	}

	@Test
	public void finishingLevelEighteenConquersTheGameAndResetsTheSave() throws Exception {
		continueAt(18, 900, 3);
		clearPrizes();
		Enemy[] enemies = (Enemy[]) Phone.get(phone.stage(), "enemies");
		// Moving this enemy far off keeps it from touching the player at the door.
		enemies[12].limitX = -200;// the big walker keeps away from the door
		phone.teleport(100, 97);
		phone.await(Phone.screenState("GAMECOMPLETE"));
		// Conquering the last level writes the new-game record again: level 1, score 0, six lives.
		assertArrayEquals(new int[] { 1, 0, 6, 20, 2 }, Phone.saved());
		assertTrue(GameScreen.score >= 900);
		phone.press(Phone.SELECT);
		phone.await(Phone.screenState("NEW_HIGH_SCORE"));
	}

	@Test
	public void theNameIsTypedByMultiTapAndStandsInTheSortedTable() throws Exception {
		loseTheLastLife(130, 0);
		phone.press(Phone.SELECT);
		phone.await(Phone.screenState("NEW_HIGH_SCORE"));
		// DONE is ignored while the name is empty, so the state is still NEW_HIGH_SCORE.
		phone.press(Phone.BACK);// DONE needs a letter
		assertEquals(Phone.screenState("NEW_HIGH_SCORE"), phone.state());
		phone.press(KEY_2);
		phone.press(KEY_2);// B
		phone.press(KEY_1);// -
		// CLEAR deletes the '-' typed on key 1, so the name continues with W after B.
		phone.press(Phone.CLEAR);
		phone.press(KEY_9);// W
		phone.press(KEY_1);// -
		phone.press(Phone.BACK);
		phone.await(Phone.screenState("MENU_SCORES"));
		// The name is padded with spaces to six characters.
		assertEquals("BW-   ", ((String[]) Phone.get(phone.screen, "highScoreNames"))[0]);
		assertEquals(130, ((int[]) Phone.get(phone.screen, "highScores"))[0]);
		phone.close();
		phone = Phone.launch();// the table is kept in the record store
		assertEquals("BW-   ", ((String[]) Phone.get(phone.screen, "highScoreNames"))[0]);
	}

	@Test
	public void theTableIsSortedByScoreWhateverTheNames() throws Exception {
		phone = Phone.install();
		// The arrays are read once, before any entry, so the test also requires that entries are
		// written into these same arrays.
		String[] names = (String[]) Phone.get(phone.screen, "highScoreNames");
		int[] scores = (int[]) Phone.get(phone.screen, "highScores");
		for (int entry = 0; entry < 2; entry++) {
			GameScreen.score = entry == 0 ? 200 : 150;
			// Forcing GAMEOVER skips playing a game. With an empty table, any positive score then
			// leads to name entry.
			Phone.set(phone.screen, "state", Phone.screenState("GAMEOVER"));
			phone.press(Phone.SELECT);
			phone.await(Phone.screenState("NEW_HIGH_SCORE"));
			phone.press(entry == 0 ? KEY_2 : KEY_9);// A, then W
			phone.press(Phone.BACK);
			phone.await(Phone.screenState("MENU_SCORES"));
		}
		assertEquals("A     ", names[0]);
		assertArrayEquals(new int[] { 200, 150, 0, 0, 0 }, scores);
	}

	@Test
	public void continueResumesTheSavedLevelAfterARestart() throws Exception {
		phone = Phone.install();
		GameScreen.level = 3;
		GameScreen.score = 120;
		GameScreen.lives = 4;
		GameScreen.saveGame();
		phone.toMenu();
		// Exiting through the confirm dialog saves the game. The statics are then reset so that
		// only the store can bring back level 3.
		phone.pick(6);
		phone.await(Phone.screenState("MENU_CONFIRM"));
		phone.press(Phone.BACK);
		phone.close();
		GameScreen.level = 1;
		GameScreen.score = 0;
		GameScreen.lives = 6;
		phone = Phone.launch();
		phone.toMenu();
		phone.pick(1);
		phone.await(Phone.screenState("GAME"));
		assertEquals(3, GameScreen.level);
		assertEquals(120, GameScreen.score);
		assertEquals(4, GameScreen.lives);
		assertEquals(2, phone.stage().worldIndex);
	}

	@Test
	public void pauseResumesWithoutCountingThePauseAndMainMenuAsksFirst() throws Exception {
		phone = Phone.install();
		phone.toMenu();
		phone.pick(0);
		phone.await(Phone.screenState("GAME"));
		phone.press(Phone.BACK);
		phone.await(Phone.screenState("MENU_PAUSE"));
		Thread.sleep(3000);
		phone.press(Phone.FIRE);// RESUME
		phone.await(Phone.screenState("GAME"));
		// pausedTotalMs grew by at least the three seconds spent on the pause menu.
		assertTrue(GameScreen.pausedTotalMs >= 3000);
		phone.press(Phone.BACK);
		phone.await(Phone.screenState("MENU_PAUSE"));
		phone.pick(2);
		phone.await(Phone.screenState("MENU_CONFIRM"));
		phone.press(Phone.SELECT);// back to the pause menu
		phone.await(Phone.screenState("MENU_PAUSE"));
		phone.pick(2);
		phone.await(Phone.screenState("MENU_CONFIRM"));
		phone.press(Phone.BACK);
		phone.await(Phone.screenState("MENU"));
		phone.pick(0);// the pause of the game left behind is not this one's
		phone.await(Phone.screenState("GAME"));
		clearPrizes();
		phone.teleport(100, 97);
		phone.await(Phone.screenState("LEVEL_COMPLETE"));
		assertTrue((Integer) Phone.get(GameScreen.class, "levelBonus") > 0);
	}

	@Test
	public void hiddenDuringPlayOpensThePauseMenu() throws Exception {
		phone = Phone.install();
		phone.toMenu();
		phone.pick(0);
		phone.await(Phone.screenState("GAME"));
		// Making another screen current hides the canvas, and a hidden game opens the pause menu.
		Display.getDisplay(phone.midlet).setCurrent(new Form("call"));
		phone.await(Phone.screenState("MENU_PAUSE"));
	}
}
