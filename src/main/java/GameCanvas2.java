import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

//Plays the game's tune. None of the methods throws, since the game loop calls them without a
//catch. Where the phone cannot play MIDI the game goes on silently.
public final class GameCanvas2 {
	Player player;// plays the tune; GameScreen reads its state every menu frame

	// Constructor
	public GameCanvas2(FrameBuffer frameBuffer) {
		// The player is made once. A player that failed to open its device is kept all the same:
		// made again on every menu frame it would only fail again.
		try {
			player = Manager.createPlayer(
					getClass().getResourceAsStream("/music.mid"), "audio/midi");
			player.setLoopCount(-1);
		} catch (Exception ex) {
			System.out.println("cant create the player " + ex);
		}
	}

	// plays the tune in a loop; tune 0 is the only one
	public void playMusic(int track) {
		try {
			player.start();
		} catch (Exception ex) {
		}
	}

	public void stopMusic() {
		try {
			player.stop();
		} catch (Exception ex) {
		}
	}

	// sets the volume, 0 to 80
	public void setVolume(int level) {
		try {
			((VolumeControl) player.getControl("VolumeControl")).setLevel(level);
		} catch (Exception ex) {
		}
	}

	// the game is over: lost, or the last level done
	public void onLevelLost(int track) {
		playMusic(track);
	}
}
