/*
 * Checks enemy movement through the real Enemy class and its own Mover thread. The frame helper
 * advances GameScreen.frameCount and waits for the enemy's thread to react, so each assertion sees
 * exactly one step per drawn frame. Tests cover the path, turning at both ends, standing still
 * without frames, a flier's new height, the respawn reset, and a flier carrying the hit player
 * past its turning point.
 */
import static org.junit.Assert.*;

import java.util.Random;

import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

/** The rules the enemies rest on: their paths, their own steps and carrying the player. */
public class EnemyTest {
	@Before
	public void screen() {
		Phone.boot();
		GameScreen.screenWidth = 128;
		GameScreen.screenHeight = 160;
	}

	/** The game draws one frame; the enemy's own thread takes its step. */
	private static void frame(Enemy enemy) throws InterruptedException {
		// Each Mover steps once per frameCount increment and speed is never zero here, so limitX
		// must change. Waiting for that change means the step has landed.
		int at = enemy.limitX;
		GameScreen.frameCount++;
		Phone.waitFor(() -> enemy.limitX != at);
	}

	@Test
	public void runsFromItsStartToTheEndAndBackTurningAtBoth() throws Exception {
		Enemy walker = new Enemy(false, 14, 0, 24, 3, true, Phone.image("/enemy.png"), 6, 6, null, 0);
		Enemy spider = new Enemy(true, 26, 21, 4, 2, true, Phone.image("/spider.png"), 9, 9, null, 0);
		// Walker: start 0, length 24, forward, so low 0 and high 24. At 24 it turns, at 0 it turns
		// again, then 3. The spider steps 23, 25, 23, 21 in a cycle of four, so after these 17
		// frames it stands at 23.
		int[] path = { 3, 6, 9, 12, 15, 18, 21, 24, 21, 18, 15, 12, 9, 6, 3, 0, 3 };
		for (int x : path) {
			frame(walker);
			assertEquals(x, walker.limitX);
			assertEquals(x, walker.getX());
			assertEquals(14, walker.getY());
		}
		assertEquals(26, spider.getX());
		assertEquals(21 + 2, spider.getY());// it stepped with every frame too
	}

	@Test
	public void standsStillWhileNoFrameIsDrawn() throws Exception {
		Enemy walker = new Enemy(false, 14, 0, 24, 3, true, Phone.image("/enemy.png"), 6, 6, null, 0);
		Thread.sleep(300);
		assertEquals(0, walker.limitX);
		frame(walker);
		assertEquals(3, walker.limitX);
	}

	@Test
	public void aFlierTakesANewHeightAtEachTurn() throws Exception {
		// low 0, high 6, speed 3. The first frame reaches 3 and keeps y 30. The second reaches 6,
		// turns, and takes y from nextInt(20).
		Enemy bird = new Enemy(false, 30, 0, 6, 3, true, Phone.image("/bird.png"), 12, 9, new Random(7), 20);
		frame(bird);
		assertEquals(30, bird.getY());
		frame(bird);
		assertTrue(bird.getY() >= 0 && bird.getY() < 20);
	}

	@Test
	public void aRespawnPutsTheEnemiesOfLevelSixBackAtTheirStart() throws Exception {
		GameLevel level = new GameLevel(6, null, null);
		Enemy[] enemies = (Enemy[]) Phone.get(level, "enemies");
		for (int i = 0; i < 4; i++) {
			frame(enemies[0]);
		}
		assertNotEquals(21, enemies[0].limitX);
		Player2 player = Phone.player(level);
		player.setPosition(enemies[1].getX(), enemies[1].getY());
		GameScreen.lives = 3;
		// The player was set on enemies[1], so the level registers a hit. Looping until update
		// returns 12 runs past the respawn, which writes each enemy's start back into limitX.
		while (level.update(0) != 12) {
		}
		assertEquals(21, enemies[0].limitX);
		assertEquals(128 - 15, enemies[2].limitX);
	}

	@Test
	public void aFlierCarriesThePlayerOffTheScreenBeforeTheRespawn() throws Exception {
		GameLevel level = new GameLevel(4, null, null);
		Enemy[] birds = (Enemy[]) Phone.get(level, "enemies");
		birds[0].limitX = birds[2].limitX = birds[3].limitX = -500;// out of the way
		Enemy bird = birds[1];// flies from x -3 to 125 and back
		bird.limitX = 110;
		frame(bird);
		Player2 player = Phone.player(level);
		player.setPosition(bird.getX(), bird.getY());
		GameScreen.lives = 3;
		javax.microedition.lcdui.Graphics g = Image.createImage(128, 160).getGraphics();
		int state = level.update(0);
		while (state != 12) {
			assertEquals(5, player.state);
			assertEquals(bird.getX(), player.getX());
			level.render(g);
			frame(bird);
			state = level.update(0);
		}
		// While the hit player stands on the bird, paint keeps carrying set, so the bird never
		// turns and passes its end at 125.
		assertTrue(bird.limitX > 128 + 6);
		assertEquals(2, GameScreen.lives);
		assertEquals(6, player.getX());
		level.render(g);
		int x = bird.limitX;
		frame(bird);
		frame(bird);
		// After the respawn the player's state is 0, so the render clears carrying. The next step
		// is already past high, so the bird turns, and the second step moves it back.
		assertTrue(bird.limitX < x + 3);// it turns again once it carries nobody
	}
}
