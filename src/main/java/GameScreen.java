import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordComparator;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;

//This class handles all the input and output. Controls the game flow.
public final class GameScreen extends GameCanvas implements Runnable,
		RecordComparator {
	private boolean keyPending;// one key press is pending
	private int pendingKey;// the last key pressed

	private static int maxNameLength = 6;
	private boolean nameEntryActive = true;
	private char[] nameChars = { ' ', ' ', ' ', ' ', ' ', ' ' };
	private int nameLength; // input position
	private int nameRepeatCount; // number of key repetitions so far
	private int lastKey = -1; // last key pressed
	private long nameKeyDeadline; // time at which next letter will be
									// selected
	private static long nameKeyTimeoutMs = 3000; // number of milliseconds to
	// wait before
	// selecting next letter

	private static long levelStartTime; // time for start of level
	public static long pauseStartTime; // time when paused
	public static long pausedTotalMs; // total time game has been paused

	private int elapsedSeconds; // time elapsed has been saved here
	private Thread gameThread; // animation thread
	private GameCanvas2 sound;
	private static final int MENU = 0;
	private static final int MENU_LANGUAGE = 1;
	private static final int MENU_PAUSE = 2;
	private static final int GAME = 3;
	private static final int WELCOME = -1;
	private static final int MENU_NEWGAME = 4;
	private static final int GAME_CONTINUE = 8;
	private static final int MENU_EXIT = 10;
	private static final int MENU_CONTROLS = 15;
	private static final int MENU_TEXT = 19;
	private static final int MENU_SCORES = 16;
	private static final int IN_TRANSLATION = 20;
	private static final int MENU_CONFIRM = 7;
	private static final int GAMEOVER = 6;
	private static final int GAMECOMPLETE = 11;
	private static final int NEW_GAME_CONFIRM = 18;
	private static final int LEVEL_COMPLETE = 14;
	private static final int LEVEL_COMPLETE_TRANSITION = 9;
	private static final int LEVEL_PAUSE = 12;
	private static final int LEVEL_UP = 5;
	private static final int NEW_HIGH_SCORE = 17;
	private static final int MENU_VOLUME = 13;
	private static long titleDelayMs = 2000; // milliseconds
	private static int levelBonus = 0; // bonus points awarded
	// variables
	public static int lives; // number of lives
	public static int score; // current score

	private boolean stopped = false;// if the player has stopped the game

	private int state;
	static int level; // actual level
	public static Random random; // shared random number generator

	public static int screenWidth;// canvas width
	public static int screenHeight;// canvas height
	private GameLevel stage; // current level
	private Graphics graphics;// graphics object for the canvas
	private FrameBuffer renderer;// renderer for the level

	private Image backImage;// image for menu screen and for title screens

	private Image cursorImage;// image for cursor in main menu

	private AvatarMidlet midlet;// midlet creating stage

	private Font font;// font used to draw text

	private static RecordStore gameStore = null; // stores level beginning and
	// global game variables
	private RecordStore scoreStore = null; // stores the high scores

	private String[] highScoreNames; // names of high scorers

	private int[] highScores;// high score list

	private int scoreCount = 5; // number of high scores
	private boolean stageRunning; // if the game stage is running
	private int confirmAction;// if there is a pending action to perform if game
								// play confirmed
	private int volumeReturnState;
	private int splashCount = 2; // number of splash drawings used at the game
									// start
	private int titleStage;
	// images
	private Image[] splashImages;// splash image
	private Image titleImage;
	private static long menuStartTime;
	public static int frameCount = 0; // count of game frames
	private int frameDelayMs = 80; // milliseconds per frame
	private static int maxVolume = 80;

	// modifiable parameters
	private int menuCharWidth = 7;// width of letters used in menu;
	private int menuLineHeight = 7;// height of menu letters
	private int textCharWidth = 7;// width of letters used when wrapping text
	private int textLineHeight = 7;// height of a wrapped text line

	private int textBlockY = 30; // y position of the text block
	private int textBlockHeight = 102; // maximal height of the text block

	private int wrapWidth = 86;// width used to wrap text
	private int menuRowGap = 7;// gap between menu lines
	private int menuCenterOffset = 6;// offset of center of main menu
	private int titleHintY = 145;// y position of "Press any key to continue"
	private int maxWrappedLines = 80;// maximal number of lines (when help text
										// is wrapped)
	private int pauseHintY = 6;// y position of "Press any key to continue" at
								// pause
	private static int spareCount = 2;
	// controls text
	private String[] controlsHelp = {
			"控制 :~ ~ 6 : 向右移動~ 4 : 向左移動~ 2 : 攀藤而上 ~ 8 : 攀藤而下~~右軟鍵 : 遊戲暫停.",
			"控制 :~ ~ 6 : 向右移动~ 4 : 向左移动~ 2 : 攀藤而上~ 8 : 攀藤而下~~右软键 : 游戏暂停.",
			"CONTROLS :~ ~KEY 6 : MOVE RIGHT~KEY 4 : MOVE LEFT~KEY 2 : CLIMB UP A VINE~KEY 8 : CLIMB DOWN A VINE~RSK : PAUSE THE GAME." };
	static int volume = 20;// default volume
	private Image arrowImage;// image used to draw arrows

	// text scrolling parameters
	private int visibleLineCount;// number of lines shown at any time
	private int scrollOffset;// index of the first shown line
	private int totalLines;// total number of lines
	private int savedState;
	private static int language = 2;

	private Font smallFont;
	private int keyStates;
	private int tempVolume; // used in swap

	// number of seconds for each level
	private int[] levelTimeLimits = { 28, 58, 50, 45, 55, 89, 101, 51, 53, 83,
			80, 70, 115, 121, 58, 103, 90, 131 };

	// menu items

	private String[][] menuTextsTraditional = { // main menu
	{ "新遊戲", "繼續", "分數", "聲音", "語言", "幫助", "退出" },
			// language menu
			{ "繁體中文", "簡體中文", "英文", "返回" },
			// pause menu
			{ "重新開始", "聲音", "主目錄" } };
	private String[][] menuTextsSimplified = {
			{ "新游戏", "继续", "分数", "声音", "語言", "帮助", "退出" },
			{ "繁体中文", "简体中文", "英文", "返回" }, { "重新开始", "声音", "主目录" } };
	private String[][] menuTextsEnglish = {
			{ "NEW GAME", "CONTINUE", "HIGH SCORES", "SOUNDS", "LANGUAGE",
					"HELP", "EXIT" },
			{ "TRADITIONAL", "SIMPLIFIED", "ENGLISH", "BACK" },
			{ "RESUME", "SOUNDS", "MAINMENU" } };
	private int menuCount; // number of menu items
	private int menuStartY; // center's y position of top menu item
	private int menuSelection;// selected menu item
	private String[] wrappedLines; // text wrapped over multiple lines

	// Constructor
	public GameScreen(AvatarMidlet midlet) {
		super(false);

		this.midlet = midlet;
		setFullScreenMode(true);
		random = new Random();// initializes the random number class for later
		// use	
		graphics = getGraphics();
		screenWidth = 128;
		screenHeight = 160;
		renderer = new FrameBuffer(graphics, screenWidth, screenHeight);
		sound = new GameCanvas2(renderer);
		splashImages = new Image[splashCount];
		try {

			backImage = Image.createImage("/back.png");
			cursorImage = Image.createImage("/sl.png");
			Image.createImage("/life.png");
			splashImages[0] = Image.createImage("/splash1.png");
			splashImages[1] = Image.createImage("/splash2.png");
			arrowImage = Image.createImage("/arrow.png");

		} catch (Exception ex) {
			System.out.println("cant find image" + ex);
		}
		try {

			// open the saved game store; create it if it is missing
			gameStore = RecordStore.openRecordStore("database_20", false);

		} catch (RecordStoreNotFoundException e) {
			// createRecordStore writes the defaults as the first record, which RMS numbers 1, the
			// ID saveGame and loadGame use.
			createRecordStore();
		} catch (Exception e) {
			System.err.println("Caught in openRecStore : " + e.toString());
		} finally {
			try {

				// The store is closed in every case; saveGame and loadGame reopen it by name.
				gameStore.closeRecordStore();
			} catch (Exception ex) {
				System.out.println(" caught" + ex);
			}
		}
		highScoreNames = new String[scoreCount];
		highScores = new int[scoreCount];
		try {
			scoreStore = RecordStore.openRecordStore("HighScore", true);
		} catch (RecordStoreNotFoundException ex) {
		} catch (RecordStoreException ex) {
		} finally { // load existing scores
			// Runs even if opening failed; exceptions inside loadHighScores are swallowed.
			loadHighScores(); // if there is no previous high score list, one
			// is created
		}
		// Loaded at startup so the saved volume, language and progress apply from the first
		// screen, the title image among them.
		loadGame();
		loadTitleImage();
		System.gc();

		menuStartTime = System.currentTimeMillis();
		titleStage = 0;
		state = WELCOME;

	}

	/** Starts the game thread. */
	public final void start() {
		stopped = false;
		// At most one thread is ever created. Its loop ends by destroying the midlet.
		if (gameThread == null) {
			gameThread = new Thread(this);
			gameThread.start();
		}
	}

	/**
	 * Resets the multi-tap state. lastKey -1 matches no key code, so the first press always starts
	 * a new character.
	 */
	private void clearNameInput() {
		nameEntryActive = true;
		for (int i = 0; i < maxNameLength; i++) {
			nameChars[i] = ' ';
		}
		nameLength = 0;
		nameRepeatCount = 0;
		lastKey = -1;
	}

	//performs an action for menu.
	private void applyMenuChoice() {
		switch (state) {
		case MENU:
			switch (menuSelection) {
			case 0:
				state = MENU_NEWGAME;
				sound.stopMusic();
				return;
			case 1:
				state = GAME_CONTINUE;
				sound.stopMusic();
				return;
			case 2:
				state = MENU_SCORES;
				return;
			case 3:
				volumeReturnState = 0;
				state = MENU_VOLUME;
				return;
			case 4:
				menuSelection = language;
				state = MENU_LANGUAGE;
				resetMenuSelection();
				return;
			case 5:
				totalLines = sliceText(controlsHelp[language], wrapWidth);
				scrollOffset = 0;
				state = MENU_CONTROLS;
				return;
			case 6:
				state = MENU_EXIT;
				return;
			}
			break;
		case MENU_LANGUAGE:
			// Rows 0 to 2 pick a language, saved at once so it lasts across restarts. The stored
			// record is reloaded first, so only the language changes in the store. Row 3 is back.
			switch (menuSelection) {
			case 0:
				loadGame();
				language = menuSelection;
				saveGame();
				loadTitleImage();
				break;
			case 1:
				loadGame();
				language = menuSelection;
				saveGame();
				loadTitleImage();
				break;
			case 2:
				loadGame();
				language = menuSelection;
				saveGame();
				loadTitleImage();
				break;
			default:
			}
			state = MENU;
			resetMenuSelection();
			return;
		case MENU_PAUSE:
			switch (menuSelection) {
			case 0:
				// Time in the pause menu is added to pausedTotalMs so it does not count against
				// the level time bonus.
				pausedTotalMs += System.currentTimeMillis() - pauseStartTime;
				state = GAME;
				return;
			case 1:
				volumeReturnState = 1;
				state = MENU_VOLUME;
				return;
			case 2:
				sound.playMusic(0);
				confirmAction = 1;
				state = MENU_CONFIRM;
				return;
			default:
			}
			break;
		case MENU_CONFIRM:
			// confirmAction 0 comes from EXIT in the main menu and 1 from the main menu entry of
			// the pause menu. Select answers no and returns to that screen.
			if (confirmAction == 0) {
				state = MENU;
				resetMenuSelection();
				return;
			} else if (confirmAction == 1) {
				state = MENU_PAUSE;
				resetMenuSelection();
				return;
			}
			break;
		case GAMECOMPLETE:
		case GAMEOVER:
			// A score equal to the last entry also qualifies.
			if (score >= highScores[scoreCount - 1]) {
				// enter new high score name
				state = NEW_HIGH_SCORE;

				clearNameInput();
			} else {
				state = MENU_SCORES;
			}
			return;
		case LEVEL_COMPLETE:
			// next level (from level complete state)
			sound.stopMusic();
			state = GAME;
			// The level clock starts when the player leaves the level complete screen, not when
			// the level was built.
			levelStartTime = System.currentTimeMillis();

			return;

		case IN_TRANSLATION:
			state = savedState;
			return;
		case NEW_GAME_CONFIRM:
			state = MENU;
			resetMenuSelection();
			return;
		}

	}

	// starts a new game
	private void startNewGame() {
		score = 0;
		lives = 6; // initialize all game state variables
		level = 1;
		levelBonus = 0;
		if (stage != null) // release the old stage
		{
			stage = null;
			System.gc();
		}
		// Saving level 1 at once overwrites any stored game, which is why NEW_GAME_CONFIRM asks
		// first.
		saveGame(); // store the new game's data
		stage = new GameLevel(level, renderer, sound);
		levelStartTime = System.currentTimeMillis();
		pausedTotalMs = 0; // paused time is counted per level

		state = GAME; // start actual game
	}

	/** Draws the display using the graphics object. */
	public final void paint(Graphics graphics) {
		font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD,
				Font.SIZE_MEDIUM);
		graphics.setFont(font);

		switch (state) {

		case WELCOME:// title screen
			if (titleStage == 0) {
				graphics.setColor(0);// title background is black
				graphics.fillRect(0, 0, screenWidth, screenHeight);

				graphics.drawImage(splashImages[titleStage], screenWidth / 2,
						screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
			} else if (titleStage == 1) {
				graphics.drawImage(splashImages[titleStage], 0, 0,
						Graphics.TOP | Graphics.LEFT);
				graphics.drawImage(titleImage, screenWidth / 2, screenHeight
						- titleImage.getHeight() - 20, Graphics.TOP
						| Graphics.HCENTER);

				graphics.setColor(0x20BEE9);
				smallFont = Font.getFont(Font.FACE_SYSTEM,
						Font.STYLE_PLAIN, Font.SIZE_SMALL);
				graphics.setFont(smallFont);
				if (language == 0) {
					graphics.drawString("按任何鍵繼續遊戲", screenWidth / 2, titleHintY,
							Graphics.TOP | Graphics.HCENTER);
				} else if (language == 1) {
					graphics.drawString("按任何键继续游戏", screenWidth / 2, titleHintY,
							Graphics.TOP | Graphics.HCENTER);
				} else {

					graphics.drawString("Press any key to continue",
							screenWidth / 2, titleHintY, Graphics.TOP
									| Graphics.HCENTER);
				}
			}
			break;
		case MENU:
			drawMenu(graphics);

			break;
		case MENU_LANGUAGE:
			graphics.drawImage(backImage, 0, 0, Graphics.TOP | Graphics.LEFT);
			// draw symbols for selection
			if (language == 0) {
				drawSoftKeys(graphics, null, "回上頁");
			} else if (language == 1) {
				drawSoftKeys(graphics, null, "回");
			} else {
				drawSoftKeys(graphics, null, "BACK");
			}
			drawMenu(graphics);
			break;
		case MENU_PAUSE:
			drawMenu(graphics);
			break;
		case GAME:
			// draw background color
			stage.drawBackground(graphics);
			graphics.fillRect(0, 0, screenWidth, screenHeight);
			// The stage and the score and level boxes are drawn 12 px lower, so the box at y 118
			// lands at y 130 on screen. The shift must be undone before the lives box, which uses
			// screen coordinates.
			graphics.translate(0, 12); // move the graphics object to draw
			// stage image
			stage.render(graphics);
			graphics.setColor(0x20BEE9);
			// draw score
			graphics.drawRect(1, 118, 76, 12);
			drawText(graphics, "SCORE", 2, 118 + 13, Graphics.LEFT
					| Graphics.BOTTOM);

			drawText(graphics, "" + score, 36 + 6, 118 + 13, Graphics.LEFT
					| Graphics.BOTTOM);
			// draw level number
			graphics.drawRect(80, 118, 45, 12);
			drawText(graphics, "LVL", 82, 118 + 13, Graphics.LEFT
					| Graphics.BOTTOM);
			drawText(graphics, "" + level, screenWidth - 6, 118 + 13,
					Graphics.RIGHT | Graphics.BOTTOM);
			graphics.translate(0, -12);// restore coordinates
			graphics.drawRect(1, 145, 124, 12);
			drawText(graphics, "LIVES:", 1 + 1, 145 + 13, Graphics.LEFT
					| Graphics.BOTTOM);

			break;
		case MENU_NEWGAME:
			break;
		case GAMEOVER:
			graphics.drawImage(backImage, 0, 0, Graphics.TOP | Graphics.LEFT);
			graphics.setColor(140, 15, 9);
			// draw "GAME OVER"
			if (language == 0) {
				graphics.drawString("遊戲結束", screenWidth / 2, screenHeight / 2,
						Graphics.TOP | Graphics.HCENTER);
			} else if (language == 1) {
				graphics.drawString("游戏结束", screenWidth / 2, screenHeight / 2,
						Graphics.TOP | Graphics.HCENTER);
			} else {
				graphics.drawString("GAME OVER", screenWidth / 2,
						screenHeight / 2, Graphics.TOP | Graphics.HCENTER);
			}
			font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
					Font.SIZE_SMALL);
			graphics.setFont(font);
			graphics.drawString(" Select To Continue", 12, screenHeight - 25,
					Graphics.LEFT | Graphics.BOTTOM);
			// draw symbol for selection
			if (language == 0) {
				drawSoftKeys(graphics, "選擇", null);
			} else if (language == 1) {
				drawSoftKeys(graphics, "选择", null);
			} else {
				drawSoftKeys(graphics, "SELECT", null);
			}
			break;
		case GAMECOMPLETE:
			graphics.drawImage(backImage, 0, 0, Graphics.TOP | Graphics.LEFT);
			graphics.drawString("GAME CONQUERED", screenWidth / 2,
					screenHeight / 2, Graphics.TOP | Graphics.HCENTER);
			font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD,
					Font.SIZE_SMALL);
			graphics.setFont(font);
			graphics.setColor(140, 15, 9);
			graphics.drawString(" Select To Continue..", 15, screenHeight - 22,
					Graphics.LEFT | Graphics.BOTTOM);
			// draw symbol for selection
			if (language == 0) {
				drawSoftKeys(graphics, "選擇", null);
			} else if (language == 1) {
				drawSoftKeys(graphics, "选择", null);
			} else {
				drawSoftKeys(graphics, "SELECT", null);
			}
			break;
		case MENU_SCORES:
			// draw menu page
			graphics.drawImage(backImage, 0, 0, Graphics.TOP | Graphics.LEFT);
			// draw header
			drawText(graphics, "HIGH SCORES ", screenWidth / 2, 30,
					Graphics.TOP | Graphics.HCENTER);
			// draw the score list
			for (int i = scoreCount - 1; i >= 0; i--) {
				drawText(graphics, highScoreNames[i], 24, 50 + i * 15,
						Graphics.TOP | Graphics.LEFT);
				graphics.drawString("" + highScores[i], screenWidth - 33, 50 + i
						* 15, Graphics.TOP | Graphics.HCENTER);
			}
			// draw symbol for selection
			if (language == 0) {
				drawSoftKeys(graphics, null, "回上頁");
			} else if (language == 1) {
				drawSoftKeys(graphics, null, "回");
			} else {
				drawSoftKeys(graphics, null, "BACK");
			}
			break;
		case MENU_CONTROLS:
			// draw menu page
			graphics.drawImage(backImage, 0, 0, Graphics.TOP | Graphics.LEFT);
			drawScrollArrows(graphics);
			// draw symbol for selection
			if (language == 0) {
				drawSoftKeys(graphics, null, "回上頁");
			} else if (language == 1) {
				drawSoftKeys(graphics, null, "回");
			} else {
				drawSoftKeys(graphics, null, "BACK");
			}
			drawTextBlock(graphics, screenWidth / 2, textBlockY, Graphics.TOP
					| Graphics.HCENTER, 0xFF0000, textBlockHeight);

			break;
		case MENU_TEXT:
			// draw menu page
			graphics.drawImage(backImage, 0, 0, Graphics.TOP | Graphics.LEFT);
			drawScrollArrows(graphics);
			// draw symbol for selection
			if (language == 0) {
				drawSoftKeys(graphics, null, "回上頁");
			} else if (language == 1) {
				drawSoftKeys(graphics, null, "回");
			} else {
				drawSoftKeys(graphics, null, "BACK");
			}
			drawTextBlock(graphics, screenWidth / 2, textBlockY, Graphics.TOP
					| Graphics.HCENTER, 0xFF0000, textBlockHeight);

			break;
		case NEW_HIGH_SCORE:
			// draw menu page
			graphics.drawImage(backImage, 0, 0, Graphics.TOP | Graphics.LEFT);
			font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD,
					Font.SIZE_SMALL);
			graphics.setFont(font);
			graphics.setColor(0xFF0000);
			// draw header
			graphics.drawString(" Enter Your Name : ", screenWidth / 2,
					screenHeight / 2 - 30, Graphics.TOP | Graphics.HCENTER);
			if (nameEntryActive) {
				graphics.drawString(new String(nameChars), screenWidth / 2,
						screenHeight / 2 - 10, Graphics.TOP
								| Graphics.HCENTER);
			}
			// draw symbol for selection
			if (language == 0) {
				drawSoftKeys(graphics, null, "完成");
			} else if (language == 1) {
				drawSoftKeys(graphics, null, "完成");
			} else {
				drawSoftKeys(graphics, null, "DONE");
			}
			break;

		case NEW_GAME_CONFIRM:
			// draw page
			graphics.drawImage(backImage, 0, 0, Graphics.TOP | Graphics.LEFT);
			// draw confirmation messages
			drawText(graphics, "YOUR SAVED", screenWidth / 2 - 5,
					screenHeight / 2 - 30, Graphics.TOP | Graphics.HCENTER);
			drawText(graphics, "GAME WILL BE", screenWidth / 2 - 5,
					screenHeight / 2 - 30 + 12, Graphics.TOP
							| Graphics.HCENTER);
			drawText(graphics, "DELETED", screenWidth / 2 - 5, screenHeight / 2
					- 30 + 24, Graphics.TOP | Graphics.HCENTER);
			drawText(graphics, "ARE YOU SURE", screenWidth / 2 - 5,
					screenHeight / 2 + 20, Graphics.TOP | Graphics.HCENTER);
			if (language == 0) {
				drawSoftKeys(graphics, "否", "是");
			} else if (language == 1) {
				drawSoftKeys(graphics, "否", "是");
			} else {
				drawSoftKeys(graphics, "NO", "YES");
			}
			break;

		case LEVEL_COMPLETE:
			// draw page
			graphics.drawImage(backImage, 0, 0, Graphics.TOP | Graphics.LEFT);
			drawText(graphics, "LEVEL", screenWidth / 2, screenHeight / 2 - 40,
					Graphics.TOP | Graphics.HCENTER);
			drawText(graphics, "COMPLETED", screenWidth / 2, screenHeight / 2
					- 28, Graphics.TOP | Graphics.HCENTER);
			drawText(graphics, " " + (level - 1), screenWidth / 2,
					screenHeight / 2 - 16, Graphics.TOP | Graphics.HCENTER);
			drawText(graphics, " TIME BONUS ", screenWidth / 2,
					screenHeight / 2 - 4, Graphics.TOP | Graphics.HCENTER);
			drawText(graphics, " " + levelBonus, screenWidth / 2,
					screenHeight / 2 + 8, Graphics.TOP | Graphics.HCENTER);
			drawText(graphics, " TOTAL SCORE", screenWidth / 2, screenHeight
					/ 2 + 20, Graphics.TOP | Graphics.HCENTER);
			drawText(graphics, " " + score, screenWidth / 2, screenHeight / 2
					+ 32, Graphics.TOP | Graphics.HCENTER);
			// draw symbol for selection
			if (language == 0) {
				drawSoftKeys(graphics, "完成", null);
			} else if (language == 1) {
				drawSoftKeys(graphics, "完成", null);
			} else {
				drawSoftKeys(graphics, "DONE", null);
			}
			break;

		case MENU_CONFIRM:
			// draw page
			graphics.drawImage(backImage, 0, 0, Graphics.TOP | Graphics.LEFT);
			// draw confirmation messages
			drawText(graphics, "ARE YOU SURE", screenWidth / 2 - 5,
					screenHeight / 2 - 20, Graphics.TOP | Graphics.HCENTER);
			drawText(graphics, "YOU WANT TO", screenWidth / 2 - 5,
					screenHeight / 2 - 5, Graphics.TOP | Graphics.HCENTER);
			drawText(graphics, "EXIT", screenWidth / 2 - 5 - 6,
					screenHeight / 2 + 10, Graphics.TOP | Graphics.HCENTER);
			// draw symbol for selection
			if (language == 0) {
				drawSoftKeys(graphics, "否", "是");
			} else if (language == 1) {
				drawSoftKeys(graphics, "否", "是");
			} else {
				drawSoftKeys(graphics, "NO", "YES");
			}
			break;
		case MENU_VOLUME:
			// draw menu page
			graphics.drawImage(backImage, 0, 0, Graphics.TOP | Graphics.LEFT);
			// draw symbol for selection
			if (language == 0) {
				drawSoftKeys(graphics, null, "回上頁");
			} else if (language == 1) {
				drawSoftKeys(graphics, null, "回");
			} else {
				drawSoftKeys(graphics, null, "BACK");
			}
			// draw messages
			drawText(graphics, "VOLUME", screenWidth / 2, screenHeight / 2 - 30,
					Graphics.TOP | Graphics.HCENTER);
			graphics.setColor(255, 255, 255);// choose the color for bar border
			// The frame is 80 px wide at x 20, matching maxVolume. The lines at x 40, 60 and 80
			// mark the steps of 20.
			graphics.fillRect(20, 80, 80, 10);// draw it
			graphics.setColor(255, 0, 0);// choose the color for bar
			graphics.fillRect(20, 80, volume, 10);// draw it
			// draw separations

			graphics.setColor(0);// draw in black

			graphics.drawLine(40, 80, 40, 89);

			graphics.drawLine(60, 80, 60, 89);

			graphics.drawLine(80, 80, 80, 89);

			break;
		case LEVEL_PAUSE:
			if (language == 0) {
				graphics.drawString("按任何鍵繼續遊戲", screenWidth / 2, pauseHintY,
						Graphics.TOP | Graphics.HCENTER);
			} else if (language == 1) {
				graphics.drawString("按任何键继续游戏", screenWidth / 2, pauseHintY,
						Graphics.TOP | Graphics.HCENTER);
			} else {
				graphics.drawString("Press any key to continue",
						screenWidth / 2, pauseHintY, Graphics.TOP
								| Graphics.HCENTER);
			}
			break;
		case IN_TRANSLATION:
			graphics.drawImage(backImage, 0, 0, Graphics.TOP | Graphics.LEFT);
			drawText(graphics, "PRESS SELECT",
					screenWidth / 2 - 5, screenHeight / 2 - 12,
					Graphics.TOP | Graphics.HCENTER);
			drawText(graphics, "TO CONTINUE", screenWidth / 2 - 5,
					screenHeight / 2 + 3, Graphics.TOP | Graphics.HCENTER);
			if (language == 0) {
				drawSoftKeys(graphics, "選擇", null);
			} else if (language == 1) {
				drawSoftKeys(graphics, "选择", null);
			} else {
				drawSoftKeys(graphics, "SELECT", null);
			}
			break;
		}
	}

	/** The main game loop. */
	public final void run() {
		while (!stopped) {

			long after;
			// Each pass handles at most one key press, advances the current state one step, draws,
			// and then sleeps to hold about frameDelayMs (80 ms) per frame.
			long before = System.currentTimeMillis();
			keyStates = getKeyStates();
			// process key press here
			if (keyPending) {
				// Cleared as the press is taken, so a press made during this pass waits for the
				// next one, and presses between passes collapse into the last one.
				keyPending = false;
				// continue pressed
				if (state == LEVEL_PAUSE) {
					state = GAME;
				}
				if (state == WELCOME) {
					if (titleStage == 1) {
						state = MENU;
						resetMenuSelection();
						sound.playMusic(0);
						sound.setVolume(volume);
					}
				} else {
					// menu handling
					if (pendingKey == -6) {
						applyMenuChoice();
					} else if (pendingKey == -7) {
						switch (state) {
						case MENU_LANGUAGE:
							state = MENU;
							resetMenuSelection();
							break;
						case GAME:
							pauseStartTime = System.currentTimeMillis();
							state = MENU_PAUSE;
							resetMenuSelection();
							break;
						case MENU_CONFIRM:
							if (confirmAction == 0) {
								// Exiting reloads the stored record and keeps only the current
								// volume, so level, score and lives stay as last saved.
								tempVolume = volume;
								loadGame();
								volume = tempVolume;
								saveGame();
								stopped = true;
							} else if (confirmAction == 1) {
								state = MENU;
								resetMenuSelection();
							}
							break;
						case MENU_VOLUME:
							// volumeReturnState 0 means the volume screen came from the main menu,
							// 1 from the pause menu. Leaving reloads the stored record, keeps the
							// new volume and saves, so only the volume changes in the store.
							if (volumeReturnState == 0) {
								tempVolume = volume;
								loadGame();
								volume = tempVolume;
								saveGame();
								state = MENU;
								resetMenuSelection();
							} else if (volumeReturnState == 1) {
								tempVolume = volume;
								// From the pause menu the live score and lives must survive the
								// reload, since play continues afterwards.
								int currentScore = score;
								int currentLives = lives;
								loadGame();
								volume = tempVolume;
								saveGame();
								score = currentScore;
								lives = currentLives;
								state = MENU_PAUSE;
								resetMenuSelection();
							}
							break;
						case MENU_CONTROLS:
							state = MENU;
							resetMenuSelection();
							break;
						case MENU_SCORES:
							System.gc();
							state = MENU;
							resetMenuSelection();// return to menu
							break;
						case NEW_HIGH_SCORE:
							// At least one character is needed before the name is accepted.
							if (nameLength >= 1) {
								// disable name entry
								nameEntryActive = false;
								System.gc();
								// new high score
								highScores[scoreCount - 1] = score;
								// update high score names
								highScoreNames[scoreCount - 1] = new String(
										nameChars);
								// save the high scores using RMS
								try {
									saveHighScores(false);
								} catch (Exception ex) {
								}
								state = MENU_SCORES;
							}
							break;
						case NEW_GAME_CONFIRM:
							startNewGame();
							break;
						case MENU_TEXT:
							state = MENU;
							resetMenuSelection();
							break;
						}
					} else if (getGameAction(pendingKey) == Canvas.FIRE) {
						applyMenuChoice();
					} else if (getGameAction(pendingKey) == Canvas.DOWN) {
						// States 0 to 2 are the menu states; their constants are also row indices
						// into the menu text tables.
						if ((state >= MENU) && (state <= MENU_PAUSE)) {
							if (menuSelection >= menuCount - 1) {
								menuSelection = 0;
							} else {
								menuSelection++;
							}
						} else if (state == MENU_CONTROLS) {
							// scroll help text
							if (scrollOffset + visibleLineCount < totalLines) {
								scrollOffset++;
							}
						} else if (state == MENU_TEXT) {
							// scroll help text
							if (scrollOffset + visibleLineCount < totalLines) {
								scrollOffset++;
							}
						}
					} else if (getGameAction(pendingKey) == Canvas.UP) {
						if ((state >= MENU) && (state <= MENU_PAUSE)) {
							if (menuSelection <= 0) {
								menuSelection = menuCount - 1;
							} else {
								menuSelection--;
							}
						} else if (state == MENU_CONTROLS) {
							// scroll help text
							if (scrollOffset > 0) {
								scrollOffset--;
							}
						} else if (state == MENU_TEXT) {
							// scroll help text
							if (scrollOffset > 0) {
								scrollOffset--;
							}
						}
					} else if (getGameAction(pendingKey) == Canvas.LEFT) {
						// volume decreasing
						if (state == MENU_VOLUME) {
							// volume moves in steps of 20 between 0 and maxVolume (80). It is also
							// the bar width in pixels on the volume screen.
							if (volume != 0) {
								volume = volume - 20;
								sound.setVolume(volume);
							}
						}
					} else if (getGameAction(pendingKey) == Canvas.RIGHT) {
						// volume increasing
						if (state == MENU_VOLUME) {
							if (volume < maxVolume) {
								volume = volume + 20;
								sound.setVolume(volume);
							}
						}
					}
				}
			}
			// state-based processing here
			switch (state) {
			case WELCOME:
				if (System.currentTimeMillis() - menuStartTime > titleDelayMs) {
					titleStage = 1;
				}
				break;
			case GAME: // plays one frame of stage
				// Set before update so hideNotify can clear it while the stage runs. If it does,
				// the pause menu replaces the state the stage returned.
				stageRunning = true;
				state = stage.update(keyStates); // the stage returns the next
													// state
				if (!stageRunning) {
					state = MENU_PAUSE;
					resetMenuSelection();
				}

				frameCount++; // increment frame count
				break;
			case MENU_NEWGAME:
				// A saved game beyond level 1 is confirmed before it is overwritten; otherwise the
				// new game starts at once.
				if (level > 1) {
					state = NEW_GAME_CONFIRM;
				} else {
					startNewGame();
				}
				break;
			case LEVEL_UP:
				// calculates score and moves to next level
				elapsedSeconds = (int) ((System.currentTimeMillis() - (levelStartTime + pausedTotalMs)) / 1000);
				if ((elapsedSeconds > 0)
						&& elapsedSeconds < levelTimeLimits[level - 1]) {
					levelBonus = (levelTimeLimits[level - 1] - elapsedSeconds) * 5;
				} else {
					// no bonus otherwise
					levelBonus = 0;
				}
				score += levelBonus;

				// initialize stage with new level
				stage = null;
				System.gc();
				// level already names the next level while LEVEL_COMPLETE is shown, hence the
				// level - 1 drawn there.
				level++;
				lives++;
				if (lives >= 6) // max 6
				{
					lives = 6;
				}
				// Saved after level++ so CONTINUE resumes at the start of the new level with the
				// updated score and lives.
				saveGame(); // saving game for the next level to load
				if (stage == null) {
					// Paused time is counted per level and starts at zero for the new one.
					pausedTotalMs = 0; // so much time paused
					stage = new GameLevel(level, renderer, sound);
				}
				state = LEVEL_COMPLETE;

				break;
			case GAMEOVER:
			case GAMECOMPLETE:
				stage = null;
				System.gc();
				break;
			case GAME_CONTINUE:
				if (stage == null) {
					stage = new GameLevel(renderer, sound);
				}
				// Restores level, score and lives from record 1 before the stage is set to that
				// level.
				loadGame();

				stage.setLevel(level);

				levelStartTime = System.currentTimeMillis();
				pausedTotalMs = 0; // paused time is counted per level

				state = GAME; // start actual game
				break;
			case LEVEL_COMPLETE_TRANSITION:
				state = GAME;
				break;
			case MENU_EXIT:
				confirmAction = 0;
				state = MENU_CONFIRM;
				break;
			case NEW_GAME_CONFIRM:
				try {
					sound.stopMusic();
				} catch (Exception ex) {
					System.out
							.println("in interrupt state : " + ex);
				}
				break;
			case IN_TRANSLATION:
				try {
					sound.stopMusic();
				} catch (Exception ex) {
					System.out
							.println("in interrupt state : " + ex);
				}
				break;

			}
			// music handling
			if (isShown()) {
				// In these states the music is left as it is, except that the pause menu stops it.
				// In every other state track 0 is restarted whenever the player is not started.
				if ((state == GAME) || (state == WELCOME)
						|| (state == MENU_PAUSE) || (state == LEVEL_PAUSE)
						|| (state == IN_TRANSLATION)
						|| (state == NEW_GAME_CONFIRM)) {

					if (state == MENU_PAUSE) {
						sound.stopMusic();
					}
				} else {
					if (sound.player.getState() != Player.STARTED) {
						sound.playMusic(0);
					}
				}
			}
			paint(graphics); // draws the current frame

			flushGraphics();
			// A pass that took 30 ms sleeps 50 ms; a pass of 80 ms or more only yields.
			if ((after = System.currentTimeMillis()) - before < frameDelayMs) {
				try {
					Thread.sleep(frameDelayMs - (after - before));
				} catch (InterruptedException ex) {
					stopped = true;
					// end the loop and release the player
					sound.player.close();
				}
			} else {
				Thread.yield();
			}
		}
		sound.stopMusic();
		midlet.destroyApp(true);
	}

	/**
	 * Creates the game store with default values.
	 */
	private static void createRecordStore() {

		// Writes level, score, lives, volume and language as five ints. loadGame reads them in
		// this order, so createRecordStore, saveGame and loadGame must keep the same layout.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream daos = new DataOutputStream(baos);
		try {
			// this is the first entry
			gameStore = RecordStore.openRecordStore("database_20", true);
			level = 1;
			score = 0;
			lives = 6;
			volume = 20;
			// values are written in order; read them in the same order
			daos.writeInt(level);
			daos.writeInt(score);
			daos.writeInt(lives);
			daos.writeInt(volume);
			daos.writeInt(language);

		} catch (Exception e) {
			System.out.println(" caught in creating new record store");
		}
		byte[] b = baos.toByteArray();
		try {

			gameStore.addRecord(b, 0, b.length);
			daos.close();

		} catch (RecordStoreException e) {
			System.out
					.println("caught in adding the record to record store "
							+ e);

			return;
		} catch (IOException e) {
			System.out.println(" caught here" + e);
			return;
		}
	}

	public static void saveGame() {
		try {
			RecordStore.openRecordStore("database_20", true).closeRecordStore();
		} catch (Exception ex) {
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream daos = new DataOutputStream(baos);
		try {

			daos.writeInt(level);
			daos.writeInt(score);
			daos.writeInt(lives);
			daos.writeInt(volume);
			daos.writeInt(language);

		} catch (IOException e) {
			System.out.println(" caught in save " + e);
		}
		byte[] b = baos.toByteArray();
		try {
			gameStore = RecordStore.openRecordStore("database_20", true);
			// Always overwrites record 1, so the store must already hold it.
			gameStore.setRecord(1, b, 0, b.length);

		} catch (Exception e) {
			System.out
					.println("caught in adding the record to record store in save "
							+ e);
		}
		try {

			gameStore.closeRecordStore();
			daos.close();
		} catch (Exception ex) {
		}

	}

	private static void loadGame() {
		try {
			gameStore = RecordStore.openRecordStore("database_20", true);
		} catch (Exception ex) {
		}
		try {

			byte[] b = gameStore.getRecord(1);
			ByteArrayInputStream inputByteArray = new ByteArrayInputStream(b);
			DataInputStream data = new DataInputStream(inputByteArray);
			// Fields are assigned as they are read, so a short record leaves the later ones
			// unchanged.
			level = data.readInt();
			score = data.readInt();
			lives = data.readInt();
			volume = data.readInt();
			language = data.readInt();
			gameStore.closeRecordStore();
			data.close();
		} catch (RecordStoreException e) {
			return;
		} catch (Exception ex) {
			System.out.println(" caught in load 1 " + ex);
		}
	}

	private void loadHighScores() {

		try {
			// An empty store is filled with five "XXXXXX" entries scoring 0.
			if (scoreStore.getNumRecords() == 0) {
				saveHighScores(true);
				return;
			}

			// load score records
			RecordEnumeration scoreEnum = scoreStore.enumerateRecords(null,
					this, false);
			byte[] scoreBuffer;
			DataInputStream scoreStream;
			// Records fill the slots from the last one backwards, in the order given by compare().
			int k = scoreCount - 1;
			while (scoreEnum.hasNextElement()) {

				// get next high score
				scoreBuffer = scoreEnum.nextRecord();
				scoreStream = new DataInputStream(new ByteArrayInputStream(
						scoreBuffer, 0, scoreBuffer.length));
				highScores[k] = scoreStream.readInt();
				highScoreNames[k] = scoreStream.readUTF();
				scoreStream.close();
				k--;
			}
			scoreStore.closeRecordStore();

		} catch (Exception e) {

		}
	}

	/**
	 * With creating true the arrays are first filled with placeholder entries. With false the
	 * store is deleted and the current arrays are written as new records.
	 */
	private void saveHighScores(boolean creating) {
		ByteArrayOutputStream scoreByteStream;
		DataOutputStream scoreOutput;
		byte[] scoreBuffer;
		try {
			if (!creating) // if not creating, then destroy the current record
			{
				RecordStore.deleteRecordStore("HighScore");
				scoreStore = RecordStore.openRecordStore("HighScore", true);
			}
			for (int i = 0; i < scoreCount; i++) {
				// initializes empty score lists used for new score list
				// generation
				if (creating) {
					highScoreNames[i] = "XXXXXX";
					highScores[i] = 0;
				}
				scoreByteStream = new ByteArrayOutputStream();
				scoreOutput = new DataOutputStream(scoreByteStream);
				// add int score and string name to the store
				scoreOutput.writeInt(highScores[i]);
				scoreOutput.writeUTF(highScoreNames[i]);

				scoreOutput.close();
				// save the new record
				scoreBuffer = scoreByteStream.toByteArray();
				scoreStore.addRecord(scoreBuffer, 0, scoreBuffer.length);
			}
			// reload saved score records
			if (!creating) {
				// Reading back through the comparator reorders the arrays the same way
				// loadHighScores does.
				RecordEnumeration scoreEnum = scoreStore.enumerateRecords(null,
						this, false);
				byte[] scoreBuffer1;
				DataInputStream scoreStream;
				int k = scoreCount - 1;
				while (scoreEnum.hasNextElement()) {
					// get next high score into scoreBuffer
					scoreBuffer1 = scoreEnum.nextRecord();
					scoreStream = new DataInputStream(
							new ByteArrayInputStream(scoreBuffer1, 0,
									scoreBuffer1.length));
					highScores[k] = scoreStream.readInt();
					highScoreNames[k] = scoreStream.readUTF();
					scoreStream.close();
					k--;
				}
			}
			scoreStore.closeRecordStore();

		} catch (Exception e) {
			System.out.println("Record Store Writing exception " + e);
		}

	}

	// compares two byte arrays as strings of unsigned bytes: returns -1, 0 or 1
	public final int compare(byte[] byte1, byte[] byte2) {
		// Byte by byte, as a String comparison does where each byte is one character. Decoding
		// with the platform's encoding would not do: UTF-8 reads every score byte from 0x80 up as
		// the same character. Only the sign is passed on, matching RecordComparator's PRECEDES,
		// EQUIVALENT and FOLLOWS values.
		int compareValue = byte1.length - byte2.length;
		for (int i = 0; i < Math.min(byte1.length, byte2.length); i++) {
			if (byte1[i] != byte2[i]) {
				compareValue = (byte1[i] & 0xFF) - (byte2[i] & 0xFF);
				break;
			}
		}
		if (compareValue == 0) {
			return 0;
		} else if (compareValue < 0) {
			return -1;
		} else {
			return 1;
		}

	}

	// draws the current menu
	private void drawMenu(Graphics graphics) {
		try {
			graphics.drawImage(backImage, 0, 0, Graphics.TOP | Graphics.LEFT);
			// draw menu options
			for (int k = 0; k < menuCount; k++) {
				// check for selection
				if (k == menuSelection) {
					// draw symbol for selection
					if (language == 0) {

						// The cursor sits right of the text, placed by the estimated width. "NEW
						// GAME" (8 characters) gives x = 64 + 28 + 5 = 97.
						graphics
								.drawImage(cursorImage, screenWidth
										/ 2
										+ menuTextsTraditional[state][k].length()
										* menuCharWidth / 2 + 5, menuStartY
										+ k * (menuLineHeight + menuRowGap)
										- 6, 0);
					} else if (language == 1) {
						graphics
								.drawImage(cursorImage, screenWidth
										/ 2
										+ menuTextsSimplified[state][k].length()
										* menuCharWidth / 2 + 5, menuStartY
										+ k * (menuLineHeight + menuRowGap)
										- 6, 0);
					} else {
						graphics
								.drawImage(cursorImage, screenWidth
										/ 2
										+ menuTextsEnglish[state][k].length()
										* menuCharWidth / 2 + 5, menuStartY
										+ k * (menuLineHeight + menuRowGap)
										- 6, 0);
					}
				}
				if (language == 0) {

					drawText(graphics, menuTextsTraditional[state][k],
							screenWidth / 2, menuStartY + k
									* (menuLineHeight + menuRowGap),
							Graphics.TOP | Graphics.HCENTER);
				} else if (language == 1) {
					drawText(graphics, menuTextsSimplified[state][k],
							screenWidth / 2, menuStartY + k
									* (menuLineHeight + menuRowGap),
							Graphics.TOP | Graphics.HCENTER);
				} else {
					drawText(graphics, menuTextsEnglish[state][k],
							screenWidth / 2, menuStartY + k
									* (menuLineHeight + menuRowGap),
							Graphics.TOP | Graphics.HCENTER);
				}
			}
		} catch (Exception ex) {
		}

		// draw symbol for selection
		if (state == MENU || state == MENU_PAUSE || state == MENU_LANGUAGE) {
			if (language == 0) {
				drawSoftKeys(graphics, "選擇", null);
			} else if (language == 1) {
				drawSoftKeys(graphics, "选择", null);
			} else {
				drawSoftKeys(graphics, "SELECT", null);
			}
		}
	}

	// draws the game soft key command
	private void drawSoftKeys(Graphics graphics, String leftKeyText,
			String rightKeyText) {
		// A null label leaves that corner empty.
		if (leftKeyText != null) {
			drawText(graphics, leftKeyText, 2, screenHeight - 2, Graphics.LEFT
					| Graphics.BOTTOM);
		}
		if (rightKeyText != null) {
			drawText(graphics, rightKeyText, screenWidth - 2, screenHeight - 2,
					Graphics.RIGHT | Graphics.BOTTOM);
		}
	}

	/** Precalculation function for menu-related constants. */
	private void resetMenuSelection() {
		// state must be 0 to 2, since it indexes the menu tables; the three language tables have
		// equal row counts. A 7-row menu gives height 6 * 12 = 72 and menuStartY = 80 - 6 - 36 =
		// 38. The selection always returns to the first row.
		menuCount = menuTextsTraditional[state].length;
		int height = (menuCount - 1) * (menuLineHeight + 5);
		menuStartY = screenHeight / 2 - menuCenterOffset - height / 2;
		menuSelection = 0;
	}

	// this method simply draw the text with given parameters
	private void drawText(Graphics graphics, String str, int x, int y, int align) 
	{
		if (state == GAME) {
			graphics.setColor(0x20BEE9);
		} else {
			graphics.setColor(0);
		}
		graphics.drawString(str, x, y, align);
		// Resetting the clip after each string undoes any clip left by drawScrollArrows.
		graphics.setClip(0, 0, screenWidth, screenHeight);
	}

	// wraps the text into wrappedLines; '~' starts a new line; returns the
	// number of lines
	private int sliceText(String text, int width) {
		String line = "";
		wrappedLines = new String[maxWrappedLines];
		int lineCount = 0;
		int breakIndex = 0; // index of the last possible break
		int breakLength = 0; // line length at the last possible break
		int lineLength = 0;
		for (int i = 0; i < text.length(); i++) {
			char ch = text.charAt(i);
			lineLength++;
			line = line + text.charAt(i);
			int lineWidth = line.length() * textCharWidth;
			// Remember the last place the line may be cut. The break character stays on the
			// current line.
			if (ch == ' ' || ch == '.' || ch == '!' || ch == '?'
					|| ch == ',' || ch == '-' || ch == '=') {
				breakIndex = i;
				breakLength = lineLength;
			}
			if (ch == '~') {
				// A '~' at the very start of a line, such as the second one of "~~", ends nothing,
				// so consecutive markers produce no empty line.
				if (lineLength != 1) {
					if (line.length() > 0) {
						wrappedLines[lineCount] = line.substring(0,
								line.length() - 1);
					} else {
						wrappedLines[lineCount] = "";
					}
					lineCount++;
				}
				line = "";
				lineLength = 0;
				breakLength = 0;
			}
			// This also fires on the last character, so the remaining text is flushed.
			if (lineWidth >= width || i >= text.length() - 1) {
				if (breakLength <= 0) {
					// The text ended before the width was reached, so the whole remainder is one
					// line and scanning stops.
					if (lineWidth < width) {
						wrappedLines[lineCount] = line.substring(0,
								line.length());
						lineCount++;
						break;
					}
					if (line.length() > 0) {
						wrappedLines[lineCount] = line.substring(0,
								line.length() - 1);
					} else {
						wrappedLines[lineCount] = "";
					}
					// With no break point, the overflowing character is dropped from this line and
					// i steps back so it is read again at the start of the next.
					i--;
					lineCount++;
					line = "";
					lineLength = 0;
					breakLength = 0;
				} else {
					if (lineWidth < width) {
						wrappedLines[lineCount] = line.substring(0,
								line.length());
						lineCount++;
						break;
					}
					wrappedLines[lineCount] = line.substring(0, breakLength);
					// Cut after the break character and resume right after it. Characters already
					// read past it are scanned again.
					i = breakIndex;
					lineCount++;
					line = "";
					lineLength = 0;
					breakLength = 0;
				}
			}
		}
		return lineCount;
	}

	private void drawTextBlock(Graphics graphics, int x, int y, int align,
			int color, int maxHeight) {
		graphics.setColor(color);
		// lineGap = 7 + 5 = 12, and maxHeight 102 gives visibleLineCount 8. visibleLineCount is
		// set only here, so the scroll limits in run() use the value from the last paint.
		int lineGap = textLineHeight + 5;
		// number of lines displayed at any time
		visibleLineCount = maxHeight / lineGap;
		// draw the lines, starting at scrollOffset
		for (int k = scrollOffset; k < scrollOffset + visibleLineCount; k++) {
			// Entries past the wrapped line count are null and are skipped.
			if (wrappedLines[k] != null) {
				drawText(graphics, wrappedLines[k], x, y + (k - scrollOffset)
						* lineGap, Graphics.TOP | Graphics.HCENTER);
			}
		}
	}

	// draws the scroll arrows
	private void drawScrollArrows(Graphics graphics) {
		// arrowImage holds both arrows side by side. The clip is half the image wide, so the up
		// arrow shows the left half and the right-anchored down arrow shows the right half.
		if (scrollOffset > 0) {
			// up arrow

			graphics.setClip(screenWidth / 2 - 3, screenHeight / 2
					- arrowImage.getHeight() - 56, arrowImage.getWidth() / 2,
					arrowImage.getHeight());

			graphics.drawImage(arrowImage,
					screenWidth / 2 - 3,
					screenHeight / 2 - arrowImage.getHeight() - 56,
					Graphics.TOP | Graphics.LEFT);
		}
		if (scrollOffset + visibleLineCount < totalLines) {
			// down arrow cliping

			graphics.setClip(screenWidth / 2 + 6 - arrowImage.getWidth() / 2,
					screenHeight / 2 - arrowImage.getHeight() + 56,
					arrowImage.getWidth() / 2, arrowImage.getHeight());

			graphics.drawImage(arrowImage,
					screenWidth / 2 + 6, screenHeight / 2
							- arrowImage.getHeight() + 56,
					Graphics.TOP | Graphics.RIGHT);
		}
		// The clip must be restored, or later drawing stays limited to the arrow area.
		graphics.setClip(0, 0, screenWidth, screenHeight);
	}

	private void loadTitleImage() {
		titleImage = null;
		try {
			if (language == 0) {
				titleImage = Image.createImage("/title_t.png");
			} else if (language == 1) {
				titleImage = Image.createImage("/title_s.png");
			} else {
				titleImage = Image.createImage("/title_e.png");
			}

		} catch (Exception ex) {
			System.out.println("Exception in loading images "
					+ ex.getMessage());
		}
	}

	protected final void hideNotify() {
		try {
			if (state != GAME && (state != WELCOME) && (state != IN_TRANSLATION)
					&& (state != NEW_GAME_CONFIRM) && (state != MENU_PAUSE)) {
				sound.stopMusic();
			}
			// Being hidden while playing opens the pause menu and records when the pause began,
			// just like the pause key.
			if (state == GAME) {
				pauseStartTime = System.currentTimeMillis();

				state = MENU_PAUSE;
				resetMenuSelection();
				stageRunning = false;// stops the game stage
				
			} else if ((state != WELCOME) && (state != MENU_PAUSE)
					&& (state != IN_TRANSLATION) && (state != NEW_GAME_CONFIRM)) {
				// Other screens give way to the "press select" screen, and select restores them
				// through savedState.
				savedState = state;
				state = IN_TRANSLATION;
			}
			repaint(); // Software closed or partially hidden
		} catch (Exception ex) {
			System.out
					.println(" caught in hide notify" + ex);
		}
	}

	protected final void showNotify() {
		try {

			repaint(); // Software shown again
		} catch (Exception ex) {
			System.out
					.println(" caught in showNotify" + ex);
		}
	}

	protected final void keyPressed(int keyCode) {
		// Only recorded here; run() handles it on its next pass.
		pendingKey = keyCode;
		keyPending = true;
	}

	// Keys 2, 4, 6 and 8 steer as the help text says, also on phones that give them no game
	// action.
	public int getGameAction(int keyCode) {
		switch (keyCode) {
		case KEY_NUM2:
			return UP;
		case KEY_NUM4:
			return LEFT;
		case KEY_NUM6:
			return RIGHT;
		case KEY_NUM8:
			return DOWN;
		}
		return super.getGameAction(keyCode);
	}

	protected final void keyReleased(int keyCode) {
		// Name entry runs on key release, and only while NEW_HIGH_SCORE is shown with entry still
		// active.
		if ((state == NEW_HIGH_SCORE) && nameEntryActive) {
			// name character entry
			if ((keyCode >= Canvas.KEY_NUM1) && (keyCode <= Canvas.KEY_NUM9)) {
				// numeric key pressed
				if ((lastKey == keyCode)
						&& (nameKeyDeadline > System.currentTimeMillis())
						&& (nameLength > 0)) {
					// key repetition
					// replace existing key
					nameLength--;
					nameRepeatCount++;
					// check for new deadine
					nameKeyDeadline = System.currentTimeMillis()
							+ nameKeyTimeoutMs;
					lastKey = keyCode;
					switch (keyCode) {
					// generate one of a set of characters depending on number
					// of
					// key repitiions
					// multiple characters are given for each key
					case KEY_NUM1:
						switch (nameRepeatCount) {
						case 1:
							nameChars[nameLength] = '_';
							nameLength++;
							break;
						case 2:
							nameChars[nameLength] = '+';
							nameLength++;
							break;
						case 3:
							nameChars[nameLength] = ':';
							nameLength++;
							break;
						case 4:
							nameChars[nameLength] = '?';
							nameLength++;
							break;
						default:
							nameRepeatCount = 0;
							nameChars[nameLength] = '-';
							nameLength++;
							break;
						}
						break;
					case KEY_NUM7:
						if (nameRepeatCount < 4) {
							// Multi-tap letters come from the digit code. KEY_NUM7 is 55, so 55 +
							// (55 - 50) * 2 + 15 = 80, which is 'P'. Each repeat adds one, giving
							// 'Q', 'R' and 'S', then the digit '7' itself, then back to 'P'.
							nameChars[nameLength] = (char) (keyCode
									+ (keyCode - KEY_NUM2) * 2 + 15 + nameRepeatCount);
							nameLength++;
						} else if (nameRepeatCount == 4) {
							nameChars[nameLength] = (char) keyCode;
							nameLength++;
						} else {
							nameRepeatCount = 0;
							nameChars[nameLength] = (char) (keyCode
									+ (keyCode - KEY_NUM2) * 2 + 15);
							nameLength++;
						}
						break;
					// Key 8 gives 'T', 'U' and 'V' on repeats 0 to 2 and the digit '8' on repeat
					// 3, then starts again at 'T'.
					case KEY_NUM8:
						if (nameRepeatCount < 3) {
							nameChars[nameLength] = (char) ('T' + nameRepeatCount);
							nameLength++;
						} else if (nameRepeatCount == 3) {
							nameChars[nameLength] = (char) keyCode;
							nameLength++;
						} else {
							nameRepeatCount = 0;
							nameChars[nameLength] = 'T';
							nameLength++;
						}
						break;
					// Key 9 gives 'W' to 'Z' on repeats 0 to 3 and the digit '9' on repeat 4, then
					// starts again at 'W'.
					case KEY_NUM9:
						if (nameRepeatCount < 4) {
							nameChars[nameLength] = (char) ('W' + nameRepeatCount);
							nameLength++;
						} else if (nameRepeatCount == 4) {
							nameChars[nameLength] = (char) keyCode;
							nameLength++;
						} else {
							nameRepeatCount = 0;
							nameChars[nameLength] = 'W';
							nameLength++;
						}
						break;
					default:
						// Keys 2 to 6 give three letters and then their digit, after which the
						// repeat count returns to zero and the first letter comes back.
						if (nameRepeatCount < 3) {
							nameChars[nameLength] = (char) (keyCode
									+ (keyCode - KEY_NUM2) * 2 + 15 + nameRepeatCount);
							nameLength++;
						} else if (nameRepeatCount == 3) {
							nameChars[nameLength] = (char) keyCode;
							nameLength++;
						} else {
							nameRepeatCount = 0;
							nameChars[nameLength] = (char) (keyCode
									+ (keyCode - KEY_NUM2) * 2 + 15);
							nameLength++;
						}
						break;
					}
					return;
				}
				// A different key, or the same key after the deadline, starts a new character. It
				// is ignored once six characters are entered.
				if (nameLength < maxNameLength) {
					// new key press
					nameRepeatCount = 0;
					// check for new deadine
					nameKeyDeadline = System.currentTimeMillis()
							+ nameKeyTimeoutMs;
					lastKey = keyCode;
					switch (keyCode) {
					case KEY_NUM1:
						nameChars[nameLength] = '-';
						nameLength++;
						break;
					case KEY_NUM8:
						nameChars[nameLength] = 'T';
						nameLength++;
						break;
					case KEY_NUM9:
						nameChars[nameLength] = 'W';
						nameLength++;
						break;
					default:
						// For keys 2 to 7 the first letter is keyCode + (keyCode - KEY_NUM2) * 2 +
						// 15. Key 2 (code 50) gives 65, 'A', and key 3 (code 51) gives 68, 'D', so
						// each key starts three letters after the one before. Keys 8 and 9 are
						// listed apart because key 7 covers four letters, which breaks the fixed
						// step of three.
						nameChars[nameLength] = (char) (keyCode
								+ (keyCode - KEY_NUM2) * 2 + 15);
						nameLength++;
						break;
					}
					return;
				}
			} else if ((keyCode == -8) && (nameLength > 0)) {
				// delete last character
				nameLength--;
				nameChars[nameLength] = ' ';
			} else if (keyCode == -4) {
				// accept the current character at once
				nameKeyDeadline = System.currentTimeMillis();
			}
		}

	}

}
