import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

//The MIDlet the phone starts. It shows the game screen and starts its loop.
public final class AvatarMidlet extends MIDlet {
	private GameScreen screen;// the game canvas, built on the first start

	public void startApp() {
		// startApp runs again when the MIDlet is resumed; the screen is built only once
		if (screen == null) {
			screen = new GameScreen(this);
		}
		Display.getDisplay(this).setCurrent(screen);
		screen.start();
	}

	public void pauseApp() {
	}

	// GameScreen.run calls this once EXIT is confirmed.
	public void destroyApp(boolean unconditional) {
		notifyDestroyed();
	}
}
