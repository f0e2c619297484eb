/*
 * Drives the menus through AvatarMidlet with the phone's keys. The tests cover both splash
 * screens, cursor wrapping, the high-score table, volume steps, language and title, help
 * scrolling, exiting, and returning after the screen was hidden. Settings are checked in
 * GameScreen's statics and fields and in the saved record, whose index 3 holds the volume, 4 the
 * language and 1 the score. Relaunches show which values the record store keeps.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

import org.junit.After;
import org.junit.Test;

/** The jobs of the menus, driven through AvatarMidlet with the phone's keys. */
public class MenuTest {
	private Phone phone;

	@After
	public void close() throws Exception {
		if (phone != null) {
			phone.close();
		}
	}

	@Test
	public void launchShowsBothSplashesThenTheMenuAndTheTune() throws Exception {
		long start = System.currentTimeMillis();
		phone = Phone.install();
		assertEquals(Phone.screenState("WELCOME"), phone.state());
		assertEquals(0, phone.titleStage());
		// During the first splash FIRE does nothing. Only the wait of at least two seconds moves
		// titleStage to 1.
		phone.press(Phone.FIRE);// the first splash takes no key
		assertEquals(Phone.screenState("WELCOME"), phone.state());
		Phone.waitFor(() -> phone.titleStage() == 1);
		assertTrue(System.currentTimeMillis() - start >= 2000);
		assertNotNull(Phone.get(phone.screen, "titleImage"));
		phone.press(Phone.FIRE);
		phone.await(Phone.screenState("MENU"));
		GameCanvas2 sound = (GameCanvas2) Phone.get(phone.screen, "sound");
		// Reaching the menu starts the tune, so the player reports STARTED.
		assertEquals(Player.STARTED, sound.player.getState());
	}

	@Test
	public void menuCursorWrapsAndSelectOpensTheRow() throws Exception {
		phone = Phone.install();
		phone.toMenu();
		// The menu has seven rows, 0 to 6. UP from the first row wraps to the last and DOWN wraps
		// back, and two more DOWNs reach row 2, the high scores.
		phone.press(Phone.UP);
		assertEquals(6, Phone.get(phone.screen, "menuSelection"));
		phone.press(Phone.DOWN);
		assertEquals(0, Phone.get(phone.screen, "menuSelection"));
		phone.press(Phone.DOWN);
		phone.press(Phone.DOWN);
		phone.press(Phone.SELECT);// the left soft key selects like fire
		phone.await(Phone.screenState("MENU_SCORES"));
	}

	@Test
	public void highScoresShowTheFiveBestAndBackReturns() throws Exception {
		phone = Phone.install();
		phone.toMenu();
		phone.pick(2);
		phone.await(Phone.screenState("MENU_SCORES"));
		String[] names = (String[]) Phone.get(phone.screen, "highScoreNames");
		int[] scores = (int[]) Phone.get(phone.screen, "highScores");
		assertEquals(5, names.length);
		// A fresh install fills the table with the name XXXXXX and scores of 0.
		assertEquals("XXXXXX", names[0]);
		assertEquals(0, scores[4]);
		phone.press(Phone.BACK);
		phone.await(Phone.screenState("MENU"));
	}

	@Test
	public void volumeMovesInStepsOfTwentyBetweenNoneAndEightyAndIsKept() throws Exception {
		phone = Phone.install();
		phone.toMenu();
		phone.pick(3);
		phone.await(Phone.screenState("MENU_VOLUME"));
		for (int i = 0; i < 5; i++) {
			phone.press(Phone.RIGHT);
		}
		assertEquals(80, GameScreen.volume);
		for (int i = 0; i < 5; i++) {
			phone.press(Phone.LEFT);
		}
		assertEquals(0, GameScreen.volume);
		phone.press(Phone.RIGHT);
		phone.press(Phone.BACK);
		phone.await(Phone.screenState("MENU"));
		// Leaving the volume screen writes the volume into the record.
		assertEquals(20, Phone.saved()[3]);
		phone.pick(0);// NEW GAME, then the pause menu's SOUNDS
		phone.await(Phone.screenState("GAME"));
		GameScreen.score = 70;
		phone.press(Phone.BACK);
		phone.await(Phone.screenState("MENU_PAUSE"));
		phone.pick(1);
		phone.await(Phone.screenState("MENU_VOLUME"));
		phone.press(Phone.RIGHT);
		phone.press(Phone.BACK);
		phone.await(Phone.screenState("MENU_PAUSE"));
		assertEquals(40, Phone.saved()[3]);
		// Saving the volume from the pause menu leaves the running game's score of 70 untouched.
		assertEquals(70, GameScreen.score);
	}

	@Test
	public void languageChangesTheMenuAndTitleAndLastsAcrossARestart() throws Exception {
		phone = Phone.install();
		phone.toMenu();
		phone.pick(0);// a game left from the pause menu with a score taken since its save
		phone.await(Phone.screenState("GAME"));
		Phone.waitFor(() -> GameScreen.score > 0);
		phone.press(Phone.BACK);
		phone.await(Phone.screenState("MENU_PAUSE"));
		phone.pick(2);
		phone.await(Phone.screenState("MENU_CONFIRM"));
		phone.press(Phone.BACK);
		phone.await(Phone.screenState("MENU"));
		Object englishTitle = Phone.get(phone.screen, "titleImage");
		phone.pick(4);
		phone.await(Phone.screenState("MENU_LANGUAGE"));
		// Row 3 of the language menu is BACK, so the language stays 2.
		phone.pick(3);// BACK row: nothing changes
		phone.await(Phone.screenState("MENU"));
		assertEquals(2, Phone.get(GameScreen.class, "language"));
		phone.pick(4);
		phone.await(Phone.screenState("MENU_LANGUAGE"));
		phone.pick(0);
		phone.await(Phone.screenState("MENU"));
		assertEquals(0, Phone.get(GameScreen.class, "language"));
		assertNotSame(englishTitle, Phone.get(phone.screen, "titleImage"));
		assertEquals(0, Phone.saved()[4]);
		// The abandoned game's score was never written, so the record still holds score 0 beside
		// the new language.
		assertEquals(0, Phone.saved()[1]);// only the language changed in the store
		phone.close();
		// The static is put back to 2 before the relaunch, so reading 0 afterwards proves the
		// language came from the store.
		Phone.setStatic("language", 2);
		phone = Phone.launch();
		assertEquals(0, Phone.get(GameScreen.class, "language"));
		assertEquals(colour(Phone.image("/title_t.png")), colour((Image) Phone.get(phone.screen, "titleImage")));
	}

	/**
	 * Returns the ARGB value of the top-left pixel. This compares title images without holding
	 * onto either object.
	 */
	private static int colour(Image image) {
		int[] pixel = new int[1];
		image.getRGB(pixel, 0, 1, 0, 0, 1, 1);
		return pixel[0];
	}

	@Test
	public void helpTextIsWrappedAndScrolls() throws Exception {
		phone = Phone.install();
		phone.toMenu();
		phone.pick(5);
		phone.await(Phone.screenState("MENU_CONTROLS"));
		int lines = (Integer) Phone.get(phone.screen, "totalLines");
		// There are more wrapped lines than fit on the screen, so DOWN has room to scroll.
		assertTrue(lines > (Integer) Phone.get(phone.screen, "visibleLineCount"));
		phone.press(Phone.UP);
		// UP at the top stays at offset 0, and each DOWN or UP then moves the offset by one line.
		assertEquals(0, Phone.get(phone.screen, "scrollOffset"));
		phone.press(Phone.DOWN);
		phone.press(Phone.DOWN);
		assertEquals(2, Phone.get(phone.screen, "scrollOffset"));
		phone.press(Phone.UP);
		assertEquals(1, Phone.get(phone.screen, "scrollOffset"));
		phone.press(Phone.BACK);
		phone.await(Phone.screenState("MENU"));
	}

	@Test
	public void exitAsksThenSavesTheVolumeAndEndsTheMidlet() throws Exception {
		phone = Phone.install();
		phone.toMenu();
		phone.pick(6);
		phone.await(Phone.screenState("MENU_CONFIRM"));
		phone.press(Phone.SELECT);// no
		phone.await(Phone.screenState("MENU"));
		GameScreen.volume = 60;
		phone.pick(6);
		phone.await(Phone.screenState("MENU_CONFIRM"));
		phone.press(Phone.BACK);// yes
		((Thread) Phone.get(phone.screen, "gameThread")).join(3000);
		assertTrue(destroyed(phone));
		// The volume of 60 set just before exiting was saved on the way out.
		assertEquals(60, Phone.saved()[3]);
	}

	private static boolean destroyed(Phone phone) throws Exception {
		// Reads the MIDlet's private destroyed flag by reflection.
		java.lang.reflect.Field f = javax.microedition.midlet.MIDlet.class.getDeclaredField("destroyed");
		f.setAccessible(true);
		return f.getBoolean(phone.midlet);
	}

	@Test
	public void hiddenOnAMenuScreenAsksForSelectAndReturnsToIt() throws Exception {
		phone = Phone.install();
		phone.toMenu();
		phone.pick(2);
		phone.await(Phone.screenState("MENU_SCORES"));
		Display display = Display.getDisplay(phone.midlet);
		display.setCurrent(new Form("call"));
		// Hiding the canvas on a menu screen switches to IN_TRANSLATION. After the canvas is shown
		// again, SELECT returns to the screen that was left.
		phone.await(Phone.screenState("IN_TRANSLATION"));
		display.setCurrent(phone.screen);
		phone.press(Phone.SELECT);
		phone.await(Phone.screenState("MENU_SCORES"));
	}
}
