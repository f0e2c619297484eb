import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.MIDletContext;
import org.microemu.app.Headless;
import org.microemu.util.MemoryRecordStoreManager;

/**
 * Runs AvatarMidlet on MicroEmulator's headless phone, as the host does, and drives it with the
 * phone's key codes.
 */
final class Phone {
	static final int SELECT = -6, BACK = -7, FIRE = -5, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, CLEAR = -8;

	private static boolean booted;

	final AvatarMidlet midlet;
	final GameScreen screen;

	private Phone(AvatarMidlet midlet) throws Exception {
		this.midlet = midlet;
		this.screen = (GameScreen) get(midlet, "screen");
	}

	/** The device alone, for tests that build a level themselves. */
	static synchronized void boot() {
		if (!booted) {
			System.setProperty("java.awt.headless", "true");
			Headless.main(new String[] { "--appclassloader", "system" });
			booted = true;
		}
	}

	/** Starts the MIDlet as after a fresh install: no record stores, the first run's settings. */
	static Phone install() throws Exception {
		boot();
		((MemoryRecordStoreManager) MIDletBridge.getRecordStoreManager()).deleteStores();
		setStatic("language", 2);
		setStatic("volume", 20);
		GameScreen.pausedTotalMs = 0;
		return launch();
	}

	/** Starts the MIDlet again on the same phone, with what it saved. */
	static Phone launch() throws Exception {
		boot();
		MIDletContext context = new MIDletContext();
		MIDletBridge.setThreadMIDletContext(context);
		try {
			AvatarMidlet midlet = new AvatarMidlet();
			MIDletBridge.getMIDletAccess(midlet).startApp();
			return new Phone(midlet);
		} finally {
			MIDletBridge.setThreadMIDletContext(null);
		}
	}

	/** Ends the game loop, as closing the program would, and waits for it. */
	void close() throws Exception {
		set(screen, "stopped", true);
		((Thread) get(screen, "gameThread")).join(5000);
	}

	/** Presses and releases a key, then lets the game loop take it. */
	void press(int key) throws InterruptedException {
		hold(key, 120);
	}

	/** Holds a key down for the given time. */
	void hold(int key, long ms) throws InterruptedException {
		DisplayAccess keys = MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
		keys.keyPressed(key);
		Thread.sleep(ms);
		keys.keyReleased(key);
		Thread.sleep(120);
	}

	/** A constant of GameScreen, such as a state's number. */
	static int screenState(String name) throws Exception {
		return (Integer) get(GameScreen.class, name);
	}

	/** Waits for the title and leaves it with a key, as a player does. */
	void toMenu() throws Exception {
		waitFor(() -> titleStage() == 1);
		press(FIRE);
		await(screenState("MENU"));
	}

	/** Moves the menu cursor down to the row and selects it. */
	void pick(int row) throws InterruptedException {
		for (int i = 0; i < row; i++) {
			press(DOWN);
		}
		press(FIRE);
	}

	/** Pauses the game, puts the player at x, y and resumes. */
	void teleport(int x, int y) throws Exception {
		press(BACK);
		await(screenState("MENU_PAUSE"));
		player(stage()).setPosition(x, y);
		press(FIRE);
		await(screenState("GAME"));
	}

	/** Level, score, lives, volume and language as saved in the game's record. */
	static int[] saved() throws Exception {
		RecordStore store = RecordStore.openRecordStore("database_20", false);
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
		store.closeRecordStore();
		return new int[] { in.readInt(), in.readInt(), in.readInt(), in.readInt(), in.readInt() };
	}

	int titleStage() {
		try {
			return (Integer) get(screen, "titleStage");
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	int state() throws Exception {
		return (Integer) get(screen, "state");
	}

	/** Waits until the screen reaches the state; fails after a few seconds. */
	void await(int state) throws Exception {
		waitFor(() -> {
			try {
				return state() == state;
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		Thread.sleep(100);
	}

	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 8000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			Thread.sleep(20);
		}
	}

	GameLevel stage() throws Exception {
		return (GameLevel) get(screen, "stage");
	}

	static Player2 player(GameLevel level) throws Exception {
		return (Player2) get(level, "player");
	}

	static Image image(String name) throws Exception {
		boot();
		return Image.createImage(name);
	}

	static Object get(Object owner, String name) throws Exception {
		Field f = field(owner, name);
		return f.get(owner instanceof Class ? null : owner);
	}

	static void set(Object owner, String name, Object value) throws Exception {
		Field f = field(owner, name);
		f.set(owner instanceof Class ? null : owner, value);
	}

	static void setStatic(String name, Object value) throws Exception {
		set(GameScreen.class, name, value);
	}

	private static Field field(Object owner, String name) throws Exception {
		Class<?> c = owner instanceof Class ? (Class<?>) owner : owner.getClass();
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}
}
