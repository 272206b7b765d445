/*
 * Runs a 320x240 shooting game on a MIDP Canvas. Aliens appear and animate in fixed slots. The
 * player aims a cursor, and a shot flies from the gun towards the aim point. From level 7 a moving
 * ship fires back and can be shot down. Each update() call advances one tick of state, paint()
 * draws the current screenState, and the key and pointer callbacks mostly set fields those two
 * read, apart from the exits that free the images and switch to scene 6. One blastFrame counter
 * drives every hit explosion and the ship's wreck, so explosions that overlap share its progress.
 */
import java.util.Hashtable;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class ShooterCanvas extends Canvas {

	/**
	 * Gives access to the home button, the menu scene, vibration, music and the settings save. It
	 * is static and set by the constructor, so the most recently built ShooterCanvas replaces it
	 * for every instance.
	 */
	private static MainCanvas mainCanvas;

	/**
	 * Mode read by update(), paint() and the input handlers: 1 while playing, 2 on the result
	 * screen, 3 on the start screen. No other value is ever assigned.
	 */
	int screenState;
	/**
	 * On the game-over screen, 0 selects play again and 1 selects the menu. It is set by the up
	 * and down keys and by taps, and cleared by initState().
	 */
	private static byte menuChoice;

	/**
	 * Current level, counting up from 1. update() raises it after each level that is survived and
	 * treats 10 as the game won. It is static and is also reset to 1 by initState().
	 */
	private static int level;

	private Image gameOverImage;
	private Image levelImage;
	private Image topBarImage;
	private Image pressStartImage;
	private Image wonImage;
	private Image smallDigitsImage;
	private Image scoreLabelImage;
	Image backgroundImage;
	private Image targetImage;
	private Image redBarImage;
	private Image greenBarImage;
	private Image bigDigitsImage;

	private Image[] alienShipImages = new Image[2];
	/**
	 * Only 13 frames of each set are loaded. Set 0 is the alien, and set 1 is drawn over it on
	 * later levels until its first hit. alienFrame values always stay in 0..12.
	 */
	private Image[][] alienFrames = new Image[2][22];

	/**
	 * Slots 0..19 are loaded. gunFrame indexes both this array and bulletFrames, and it stays in
	 * 0..19 because update() only assigns band values in that range.
	 */
	private Image[] gunFrames = new Image[21];
	private Image[] bulletFrames = new Image[21];
	/**
	 * Escape blast frames, indexed by blastStep 0..6. The step resets when it reaches 7.
	 */
	private Image[] blueBlastFrames = new Image[7];
	/**
	 * Hit explosion frames, indexed by blastFrame 0..5. Every user resets the frame when it
	 * reaches 6.
	 */
	private Image[] blastFrames = new Image[6];

	/**
	 * 0 on levels 1 to 3 and 1 from level 4. It adds one tick to each alien's frame period and
	 * switches on the two-hit rule.
	 */
	private int hardMode;
	/**
	 * Picks the ship picture and how many hits wreck it. Type 0 is set from level 4 but is only
	 * shown from level 7, and it takes 4 hits. Type 1 is set on level 9 and takes 6.
	 */
	private int shipType;
	private int screenWidth;
	/**
	 * Play time of the current level, summed from the gaps between update() ticks. It drives the
	 * red bar and the 87-second level end.
	 */
	private int elapsedMillis;
	private int screenHeight;
	/**
	 * Ticks spent on the current screen. The result screen waits on it before accepting input, and
	 * during play it paces the shot sprite.
	 */
	private int frameCount;
	/**
	 * Slot in alienX/alienY where the first alien stands. A new slot is picked at random each time
	 * that alien dies or escapes.
	 */
	private int alienIndex;
	/**
	 * Kill bonus, 50 per kill. It is moved into score when a level ends, and restarting after game
	 * over clears it.
	 */
	private int bonusScore;
	private int cursorX;
	private int cursorY;
	private Random random;
	/**
	 * Time of the previous tick. Every path into screenState 1 sets it, so the first delta does
	 * not include the time spent on the start or result screen.
	 */
	private long lastTickMillis;
	/**
	 * Direction being held, as a Canvas game action. update() moves the aim 7 px per tick while it
	 * is set, and keyReleased() clears it to 0.
	 */
	private int keyAction;
	private boolean resumePending;

	/**
	 * True from a fire input until the shot hits, leaves the area or its sprite finishes. Fire
	 * inputs are refused while it is set.
	 */
	private boolean shotActive;
	private boolean hitFlag;
	private boolean alien0Dying;
	private boolean alien1Dying;
	private boolean alien2Dying;
	private boolean bombActive;
	private boolean alien0Blast;
	private boolean alien1Blast;
	private boolean alien2Blast;
	/**
	 * Set by update() when an alien escapes and consumed in paint(), which adds 7 to damage.
	 */
	private boolean damagePending;
	private boolean levelDone;
	private boolean gameWon;
	private boolean alien1Active;
	private boolean alien2Active;
	/**
	 * Set once the shot sprite reaches its last frame. The next tick then parks the shot and
	 * clears this flag.
	 */
	private boolean spriteDone;
	private boolean bombDropping;
	private boolean bombSequence;
	private boolean soundPending;
	private boolean savePending;
	private boolean reloading;
	private boolean pausePending;
	private boolean gunShooting;
	/**
	 * Fixed slot positions, used as bottom-left anchors. The pickers only return 1..4 and
	 * initState fills only 1..4, so index 0 is never a live slot.
	 */
	private int[] alienX = new int[5];
	private int[] alienY = new int[5];
	private int bombCount;

	private int alien0Timer;
	private int shotX;
	private int shotY;
	/**
	 * Muzzle point the shot flies from. update() sets it every tick from the pointer's band.
	 */
	private int shotOriginX;
	private int shotOriginY;

	/**
	 * Distance travelled from the origin along the heading. It grows by 2 + shotStep each tick,
	 * and shotAngle is recomputed every tick from the origin towards the aim point.
	 */
	private int shotSpeed;
	private int shotAngle;
	private int shotStep;
	/**
	 * Target the shot steers to. It is copied from the cursor at the moment of firing, so moving
	 * the aim afterwards does not bend the shot.
	 */
	private int aimX;
	private int aimY;
	private int alien1Timer;
	private int alien2Timer;
	private boolean bombShowing;
	private boolean dragging;
	private boolean dragUp;
	private boolean dragRight;
	private boolean dragLeft;
	private boolean dragDown;
	private boolean gunFlash;
	private int[] hitYs = new int[4];
	private int[] hitXs = new int[4];
	/**
	 * Animation frame of each of the three aliens in 0..2. The frame also widens that alien's hit
	 * box by 5 px per step.
	 */
	private int[] alienFrame = new int[4];
	private int[] lastAlienFrame = new int[4];
	/**
	 * Ticks within the ship's move-and-fire cycle. It only runs from level 7.
	 */
	private int gunTimer;
	private int alien1Index;
	private int alien2Index;
	private int prevAlienIndex;
	private int gunFrame;
	/**
	 * Fill of the green bar, raised by 7 per escape. A value of 87 or more ends the run. Like
	 * level, it is static.
	 */
	private static int damage;
	private int alien0Hits;
	private int alien1Hits;
	private int alien2Hits;
	/**
	 * Frame of the shot sprite, 0..8.
	 */
	private int bombFrame;
	/**
	 * Shared explosion frame. It is used for each alien that is hit and for the ship wreck.
	 */
	private int blastFrame;
	/**
	 * Cell of the 28 px smoke strip, cycling 0..8.
	 */
	private int bombOffset;
	/**
	 * Hits taken by the ship. Four hits wreck ship type 0, and six wreck any ship still flying.
	 */
	private int bombsDropped;
	/**
	 * Cell of the ship's bullet strip. It is 0..2 while the bullet strip is shown.
	 */
	private int bombIndex;
	/**
	 * Either +1 or -1. The ship moves 2 px per tick in this direction.
	 */
	private int gunDirection;
	/**
	 * gunX and gunY place the level-7 ship, using a bottom-left anchor. The player's gun is drawn
	 * at fixed spots by drawGun().
	 */
	private int gunX;
	private int blastScaleA;
	private int blastScaleB;
	private int blastScaleC;
	private int blastScaleD;
	private int gunY;
	private int dragStartX;
	private int dragStartY;
	private int dragCountX;
	private int dragCountY;
	private int dragCountZ;
	private int pointerX;
	private int pointerY;
	/**
	 * Slots 0..2 hold the escape-blast steps of the three aliens. Slot 3 holds the glow of the
	 * ship's shot.
	 */
	private int[] blastStep = new int[4];
	private Image glowImage;
	private Image smokeImage;
	/**
	 * Aim point captured when firing. A hit needs this point, offset by 10, to lie inside the same
	 * box as the shot.
	 */
	private int hitX;
	private int hitY;
	private int score;
	private int pressX;
	/**
	 * elapsedSeconds and finalDamage are copies frozen when play ends, so the result screen draws
	 * the bars as they stood at that moment.
	 */
	private int elapsedSeconds;
	private int finalDamage;
	private int waitFrames;
	private Image shipBulletImage;
	private Image whiteBarImage;
	private Image scoreBoxImage;
	private Image playImage0;
	private Image menuImage0;
	private Image playImage1;
	private Image menuImage1;

	/**
	 * Slot 0 holds the player's shot, a 72x70 frame strip drawn at shotX/shotY.
	 */
	private Sprite[] bombSprite = new Sprite[2];

	// sin & tan values in table used for calculating bullet direction angle
	private static short[] sinTable = new short[] { 0, 286, 572, 857, 1143,
			1428, 1713, 1997, 2280, 2563, 2845, 3126, 3406, 3686, 3964, 4240,
			4516, 4790, 5063, 5334, 5604, 5872, 6138, 6402, 6664, 6924, 7182,
			7438, 7692, 7943, 8192, 8438, 8682, 8923, 9162, 9397, 9630, 9860,
			10087, 10311, 10531, 10749, 10963, 11174, 11381, 11585, 11786,
			11982, 12176, 12365, 12551, 12733, 12911, 13085, 13255, 13421,
			13583, 13741, 13894, 14044, 14189, 14330, 14466, 14598, 14726,
			14849, 14968, 15082, 15191, 15296, 15396, 15491, 15582, 15668,
			15749, 15826, 15897, 15964, 16026, 16083, 16135, 16182, 16225,
			16262, 16294, 16322, 16344, 16362, 16374, 16382, 16384,

	};

	/**
	 * Indexed by whole degrees 0..45 and scaled so that 45 degrees is 1024. This matches the ratio
	 * that angleBetween() builds with a 10-bit shift.
	 */
	private static short[] tanTable = new short[] { 0, 18, 36, 54, 72, 90, 108,
			126, 144, 162, 181, 199, 218, 236, 255, 274, 294, 313, 333, 353,
			373, 393, 414, 435, 456, 477, 499, 522, 544, 568, 591, 615, 640,
			665, 691, 717, 744, 772, 800, 829, 859, 890, 922, 955, 989, 1024, };

	/**
	 * Fixes the size at 320x240 and starts on the start screen. Images are not loaded here, so
	 * startScreen(true) or loadImages() must run before the first paint. Any exception is only
	 * printed.
	 */
	public ShooterCanvas(MainCanvas mainCanvas) {

		this.keyAction = 0;
		ShooterCanvas.mainCanvas = mainCanvas;
		try {
			random = new Random();

			level = 1;
			initState();
			screenState = 3;
			screenWidth = 320;
			screenHeight = 240;
			menuChoice = 0;
			alienIndex = randomInRange(1, 4);
		} catch (Exception e) {
			System.out.println(e);
		}

	}

	/**
	 * Loads every image from the JAR into the fields. All loads share one try block, so a failure
	 * prints its trace and leaves that image and every later one unset. The loop counts match the
	 * index ranges used elsewhere: 13 alien frames, 20 gun and bullet frames, 6 hit blasts and 7
	 * escape blasts.
	 */
	public final void loadImages() {
		System.out.println("load Game Images");
		int i, j;

		try {

			backgroundImage = Image.createImage("/res/bg1.png");

			bigDigitsImage = Image.createImage("/res/numbr2copy.png");
			smallDigitsImage = Image.createImage("/res/numb1copy.png");

			scoreLabelImage = Image.createImage("/res/score1.png");
			Image.createImage("/res/level.png");

			for (j = 0; j < 2; j++) {
				for (i = 0; i < 13; i++) {
					if (j == 0) {
						alienFrames[0][i] = Image.createImage("/res/mask/ali"
								+ (i + 1) + ".png");

					} else

						alienFrames[1][i] = Image.createImage("/res/mask/mask"
								+ (i + 1) + ".png");
				}
			}

			for (i = 0; i < 20; i++) {
				gunFrames[i] = Image.createImage("/res/Gun_02/gun-" + (i + 1)
						+ ".png");
				bulletFrames[i] = Image.createImage("/res/Gun_02/bull_"
						+ (i + 1) + ".png");

			}

			for (i = 0; i < 6; i++) {
				blastFrames[i] = Image.createImage("/res/Blast/blast"
						+ (i + 1) + ".png");
			}

			for (i = 0; i < 7; i++) {
				blueBlastFrames[i] = Image.createImage("/res/Blast/BlueBlast"
						+ (i + 1) + ".png");
			}

			alienShipImages[0] = Image.createImage("/res/alien-ship2.png");
			alienShipImages[1] = Image.createImage("/res/alienSHIP.png");

			redBarImage = Image.createImage("/res/red.png");
			greenBarImage = Image.createImage("/res/green.png");

			// The shot is a Sprite cut into 72x70 frames, and update() steps bombFrame through
			// 0..8.
			bombSprite[0] = new Sprite(Image.createImage("/res/bomb.png"), 72,
					70);

			targetImage = Image.createImage("/res/target.png");

			gameOverImage = Image.createImage("/res/game-over.png");

			pressStartImage = Image.createImage("/res/pressStart.png");

			Image.createImage("/res/press-5.png");

			levelImage = Image.createImage("/res/levek.png");
			wonImage = Image.createImage("/res/won.png");
			topBarImage = Image.createImage("/res/topbar.png");

			glowImage = Image.createImage("/res/glowScreen11.png");
			shipBulletImage = Image.createImage("/res/shipBullet.png");
			smokeImage = Image.createImage("/res/smoke01.png");

			playImage0 = Image.createImage("/res/playu0.png");
			playImage1 = Image.createImage("/res/playu1.png");

			menuImage0 = Image.createImage("/res/menu0.png");
			menuImage1 = Image.createImage("/res/menu1.png");
			whiteBarImage = Image.createImage("/res/whitebar.png");
			scoreBoxImage = Image.createImage("/res/scorebox.png");

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Drops the image references and asks for a collection. It runs on every path that leaves for
	 * scene 6. paint() cannot draw again until loadImages() has run, because drawing a null image
	 * throws.
	 */
	public final void freeImages() {
		int i;

		try {
			backgroundImage = null;
			targetImage = null;
			smallDigitsImage = null;
			scoreLabelImage = null;
			playImage0 = null;
			playImage1 = null;
			menuImage0 = null;
			menuImage1 = null;
			scoreBoxImage = null;

			bombSprite[0] = null;
			shipBulletImage = null;
			glowImage = null;
			topBarImage = null;
			smokeImage = null;
			greenBarImage = null;
			redBarImage = null;

			for (i = 0; i < 20; i++) {
				alienFrames[0][i] = null;
				alienFrames[1][i] = null;
			}
			for (i = 0; i < 20; i++) {
				bulletFrames[i] = null;
				gunFrames[i] = null;
			}

			for (i = 0; i < 6; i++) {
				blastFrames[i] = null;
				blueBlastFrames[i] = null;
			}
			blueBlastFrames[6] = null;

			alienShipImages[0] = null;
			alienShipImages[1] = null;

			gameOverImage = null;
			playImage0 = null;
			menuImage0 = null;
			pressStartImage = null;
			levelImage = null;
			wonImage = null;
			System.out.println("clear GAME Images");
			System.gc();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * When passed true, it reloads the images and shows the start screen. In both cases it places
	 * the home button and restarts the game from level 1 through initState().
	 */
	public final void startScreen(boolean state) {
		if (state == true) {
			loadImages();

			screenState = 3;
		}
		mainCanvas.homeButton.setPosition(300, 228);

		initState();
	}

	/**
	 * Full new-game reset: level 1, no bonus, the default menu choice, fixed alien slots, the shot
	 * parked below the screen and the aim near the top centre. resetRound() covers the per-round
	 * subset and leaves level and bonus alone.
	 */
	private void initState() {
		alienX[1] = -20;
		alienX[2] = 80;
		alienX[3] = 150;
		alienX[4] = 190;
		alienY[1] = 160;
		alienY[2] = 120;
		alienY[3] = 90;
		alienY[4] = 100;
		// shot start position
		shotX = screenWidth / 2;
		// Ten rows below the 240-row screen, so a parked shot is out of view.
		shotY = screenHeight + 10;

		shotOriginX = screenWidth / 2;
		shotOriginY = screenHeight + 10;
		pointerX = 140;
		pointerY = 70;

		alien0Hits = 0;
		alien1Hits = 0;
		alien2Hits = 0;
		shotSpeed = 1;
		shotAngle = 270;
		shotStep = 5;
		bonusScore = 0;

		alienFrame[0] = 0;
		alienFrame[1] = 0;
		alienFrame[2] = 0;
		alien0Timer = 0;
		alien1Timer = 0;
		alien2Timer = 0;
		alien1Index = 1;
		alien2Index = 4;
		level = 1;
		elapsedMillis = 0;

		shotActive = false;
		alien0Dying = false;
		alien1Dying = false;
		alien2Dying = false;
		hitFlag = false;

		gunFrame = 9;
		damage = 0;
		damagePending = false;
		menuChoice = 0;

		gameWon = false;
		levelDone = false;
		gunDirection = 1;

		gunX = 0;
		gunY = 110;
		bombsDropped = 0;
		bombOffset = 0;
		reloading = false;
		pausePending = false;
		alienIndex = 2;
		alien1Index = 1;
		alien2Index = 4;
	}

	/**
	 * Clears the round state before replaying a level or starting the next one: timers, alien
	 * frames and hits, damage, the ship's hits and position, and the shot. level and bonusScore
	 * are kept, so each caller decides whether to clear the bonus.
	 */
	private void resetRound() {
		bombSequence = false;
		bombDropping = false;
		bombActive = false;
		blastFrame = 0;

		bombCount = 0;
		gunFrame = 0;
		pointerX = 140;
		pointerY = 70;
		alien0Timer = 0;

		alien1Timer = 0;
		alien2Timer = 0;
		gunTimer = 0;
		damage = 0;
		elapsedMillis = 0;
		bombFrame = 0;
		blastFrame = 0;
		bombCount = 0;

		lastAlienFrame[0] = 0;
		lastAlienFrame[1] = 0;
		lastAlienFrame[2] = 0;
		alienFrame[0] = 0;
		alienFrame[1] = 0;
		alienFrame[2] = 0;

		alien0Dying = false;
		alien1Dying = false;
		alien2Dying = false;

		alien0Hits = 0;
		alien1Hits = 0;
		alien2Hits = 0;
		gunX = 0;
		gunY = 110;
		bombsDropped = 0;
		bombOffset = 0;
		reloading = false;
		pausePending = false;

		bombFrame = 0;
		alien0Hits = 0;
		alien1Hits = 0;
		alien2Hits = 0;
		shotX = screenWidth / 2 - 40;

		shotY = screenHeight + 10;

		shotOriginX = screenWidth / 2 - 40;

		shotOriginY = screenHeight + 10;

	}

	/**
	 * Returns 1 + |n| % (to - 1). Passing to = 5 gives 1..4 and to = 4 gives 1..3, which are the
	 * slot ranges the two pickers need.
	 */
	private int randomInRange(int from, int to) {
		return 1 + Math.abs(random.nextInt()) % (to - 1);
	}

	/**
	 * Draws the current screenState. During play, layers go background, aliens, ship, cursor,
	 * shot, gun, then the top bar, so the bars and gun cover the field. Each clip change is set
	 * back to the full screen before the next item is drawn.
	 */
	public final void paint(Graphics g) {
		int i;

		switch (screenState) {
		// Start screen: the aimed gun over the background, with the press-start prompt centred.
		case 3:
			g.drawImage(backgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT);
			drawGun(g);

			g.drawImage(pressStartImage, screenWidth / 2, screenHeight / 2,
					Graphics.TOP | Graphics.HCENTER);
			break;

		// Result screen in three variants: game over when levelDone is false, game won, and level
		// cleared.
		case 2:
			g.drawImage(backgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT);
			g.drawImage(backgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT);
			g.drawImage(topBarImage, 2, 2, Graphics.TOP | Graphics.LEFT);

			g.drawImage(whiteBarImage, 68, 6, Graphics.TOP | Graphics.LEFT);
			// Clipping the red bar to 87 minus the seconds played hides one pixel per second. It
			// uses the value frozen when play ended.
			g.setClip(64, 3, 87 - elapsedSeconds, 240);
			g.drawImage(redBarImage, 64, 3, Graphics.TOP | Graphics.LEFT);
			g.setClip(0, 0, screenWidth, screenHeight);

			g.drawImage(whiteBarImage, 178, 6, Graphics.TOP | Graphics.LEFT);
			g.setClip(174, 3, 87 - finalDamage, 240);
			g.drawImage(greenBarImage, 174, 3, Graphics.TOP | Graphics.LEFT);
			g.setClip(0, 0, screenWidth, screenHeight);

			drawGun(g);
			g.drawImage(scoreBoxImage, 50, 68, Graphics.TOP | Graphics.LEFT);
			g.setColor(0, 0, 250);
			if (!levelDone) // GAME OVER

			{

				drawScore(level, g, 140, 6);

				// For the first 50 ticks the game-over picture and score are shown. After that the
				// play and menu choices appear, and the input handlers accept them only once
				// frameCount passes 50.
				if (frameCount < 50) {

					g.drawImage(gameOverImage, 80, 90, Graphics.TOP
							| Graphics.LEFT);

					g.drawImage(scoreLabelImage, 97, 120, Graphics.TOP
							| Graphics.LEFT);

					// score only grows in steps of 50, so these bands cover every value it can
					// take. The start x moves left as the number gains digits, keeping it roughly
					// centred.
					if (score < 50) {
						drawBigScore(score, g, 152, 140);
					} else if (score < 100) {
						drawBigScore(score, g, 137, 140);
					} else if (score >= 100 && score <= 950) {

						drawBigScore(score, g, 127, 140);
					} else if (score >= 1000) {
						drawBigScore(score, g, 122, 140);
					}

					break;
				}

				drawScore(level, g, 140, 6);
				g.setColor(250, 0, 0);

				// The selected entry is drawn with its 0 picture and the other entry with its 1
				// picture.
				switch (menuChoice) {
				case 0:
					g.drawImage(playImage0, 96, 98, Graphics.TOP | Graphics.LEFT);
					g.drawImage(menuImage1, 128, 126, Graphics.TOP
							| Graphics.LEFT);
					break;
				case 1:
					g.drawImage(menuImage0, 128, 126, Graphics.TOP
							| Graphics.LEFT);
					g.drawImage(playImage1, 96, 98, Graphics.TOP | Graphics.LEFT);
					break;
				}
				break;

			}
			if (gameWon) {

				// update() has already raised level by the time this draws, so level - 1 shows the
				// last level cleared.
				drawScore(level - 1, g, 140, 6);
				if (frameCount <= 75) {

					g.drawImage(scoreLabelImage, 96, 120, Graphics.TOP
							| Graphics.LEFT);

					if (score < 50) {
						drawBigScore(score, g, 152, 140);
					} else if (score < 100) {
						drawBigScore(score, g, 137, 140);
					} else if (score >= 100 && score <= 950) {

						drawBigScore(score, g, 127, 140);
					} else if (score >= 1000) {
						drawBigScore(score, g, 122, 140);
					}

					g.drawImage(wonImage, 90, 91, Graphics.TOP | Graphics.LEFT);
					break;
				} else {
					// After 75 ticks paint() leaves by itself. It disables continue because the
					// game is over, frees the images and shows scene 6.
					mainCanvas.menuScene.continueEnabled = false;

					freeImages();
					mainCanvas.setScene(6);

				}
				break;
			}

			// Level cleared: update() has already raised level, so level - 1 is the level just
			// finished.
			drawScore(level - 1, g, 140, 6);
			g.drawImage(scoreLabelImage, 95, 128, Graphics.TOP | Graphics.LEFT);

			if (score < 50) {
				drawBigScore(score, g, 148, 145);
			} else if (score < 100) {
				drawBigScore(score, g, 133, 145);
			} else if (score >= 100 && score <= 950) {

				drawBigScore(score, g, 123, 145);
			} else if (score >= 1000) {
				drawBigScore(score, g, 118, 145);
			}

			g.drawImage(pressStartImage, 79, 179, Graphics.TOP | Graphics.LEFT);

			g.drawImage(levelImage, 93, 83, Graphics.TOP | Graphics.LEFT);

			break;

		// Playing: draws up to three aliens, the ship from level 7, the cursor, the shot, the gun
		// and the status bars, then applies any pending damage.
		case 1:
			g.drawImage(backgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT);

			g.setColor(250, 0, 0);

			// Alien 0 stays hidden for its first 15 ticks. While dying it is still drawn under the
			// first three explosion frames. While escaping, the blue blast plays and the
			// full-screen glow is layered 1 to 5 times, most of all at step 4.
			if (alien0Timer < 15) {
			} else if (alien0Dying || alien0Blast) {
				if (alien0Dying) {
					if (blastFrame <= 2) {
						g.drawImage(alienFrames[0][alienFrame[0]],
								alienX[alienIndex], alienY[alienIndex],
								Graphics.BOTTOM | Graphics.LEFT);
					}
					g.drawImage(blastFrames[blastFrame], alienX[alienIndex],
							alienY[alienIndex], Graphics.BOTTOM
									| Graphics.LEFT);
				} else if (alien0Blast) {
					if (blastStep[0] <= 2) {
						g.drawImage(alienFrames[0][alienFrame[0]],
								alienX[alienIndex], alienY[alienIndex],
								Graphics.BOTTOM | Graphics.LEFT);
					}
					g.drawImage(blueBlastFrames[blastStep[0]],
							alienX[alienIndex], alienY[alienIndex],
							Graphics.BOTTOM | Graphics.LEFT);
					if (blastStep[0] <= 8) {
						if (blastStep[0] <= 4) {
							blastScaleA = blastStep[0];
						} else {
							blastScaleA = 8 - blastStep[0];
						}
						for (i = 0; i <= blastScaleA; i++) {
							g.drawImage(glowImage, 0, 0, Graphics.TOP
									| Graphics.LEFT);
						}
					}
				}

			}

			else {
				g.drawImage(alienFrames[0][alienFrame[0]], alienX[alienIndex],
						alienY[alienIndex], Graphics.BOTTOM | Graphics.LEFT);
				// From level 4 the mask frame is drawn 8 px higher over the alien until its first
				// hit lands. Reaching frame 12 clears the hit count, so the next alien in that
				// slot starts masked again.
				if (level > 3) {
					if (alien0Hits <= 0) {
						g.drawImage(alienFrames[1][alienFrame[0]],
								alienX[alienIndex], alienY[alienIndex] - 8,
								Graphics.BOTTOM | Graphics.LEFT);
					}
					if (alienFrame[0] >= 12) {
						alien0Hits = 0;
					}
				}

				lastAlienFrame[0] = alienFrame[0];
			}

			// Alien 1 is drawn only after its timer reaches 165, and alien 2 after 205. They use
			// the same dying, blast and mask steps, and their masks begin at levels 5 and 6.
			if (alien1Active || alien2Active) {
				if (alien1Timer >= 165) {
					if (alien1Dying || alien1Blast) {
						if (alien1Dying) {
							if (blastFrame <= 2) {
								g.drawImage(alienFrames[0][alienFrame[1]],
										alienX[alien1Index],
										alienY[alien1Index], Graphics.BOTTOM
												| Graphics.LEFT);
							}
							g.drawImage(blastFrames[blastFrame],
									alienX[alien1Index], alienY[alien1Index],
									Graphics.BOTTOM | Graphics.LEFT);
						} else if (alien1Blast) {
							if (blastStep[1] <= 2) {
								g.drawImage(alienFrames[0][alienFrame[1]],
										alienX[alien1Index],
										alienY[alien1Index], Graphics.BOTTOM
												| Graphics.LEFT);
							}
							g.drawImage(blueBlastFrames[blastStep[1]],
									alienX[alien1Index], alienY[alien1Index],
									Graphics.BOTTOM | Graphics.LEFT);
							if (blastStep[1] <= 8) {
								if (blastStep[1] <= 4) {
									blastScaleB = blastStep[1];
								} else {
									blastScaleB = 8 - blastStep[1];
								}
								for (i = 0; i <= blastScaleB; i++) {
									g.drawImage(glowImage, 0, 0, Graphics.TOP
											| Graphics.LEFT);
								}
							}
						}

					}

					else {
						g.drawImage(alienFrames[0][alienFrame[1]],
								alienX[alien1Index], alienY[alien1Index],
								Graphics.BOTTOM | Graphics.LEFT);
						if (level > 4) {
							if (alien1Hits <= 0) {
								g.drawImage(alienFrames[1][alienFrame[1]],
										alienX[alien1Index],
										alienY[alien1Index] - 8, Graphics.BOTTOM
												| Graphics.LEFT);
							}
							if (alienFrame[1] >= 12) {
								alien1Hits = 0;
							}
						}
						lastAlienFrame[1] = alienFrame[1];
					}
				}
			}

			if (alien2Active) {
				if (alien2Timer >= 205) {
					if (alien2Dying || alien2Blast) {
						if (alien2Dying) {
							if (blastFrame <= 2) {
								g.drawImage(alienFrames[0][alienFrame[2]],
										alienX[alien2Index],
										alienY[alien2Index], Graphics.BOTTOM
												| Graphics.LEFT);
							}
							g.drawImage(blastFrames[blastFrame],
									alienX[alien2Index], alienY[alien2Index],
									Graphics.BOTTOM | Graphics.LEFT);
						} else if (alien2Blast) {
							if (blastStep[2] <= 2) {
								g.drawImage(alienFrames[0][alienFrame[2]],
										alienX[alien2Index],
										alienY[alien2Index], Graphics.BOTTOM
												| Graphics.LEFT);
							}
							g.drawImage(blueBlastFrames[blastStep[2]],
									alienX[alien2Index], alienY[alien2Index],
									Graphics.BOTTOM | Graphics.LEFT);
							if (blastStep[2] <= 8) {
								if (blastStep[2] <= 4) {
									blastScaleC = blastStep[2];
								} else {
									blastScaleC = 8 - blastStep[2];
								}
								for (i = 0; i <= blastScaleC; i++) {
									g.drawImage(glowImage, 0, 0, Graphics.TOP
											| Graphics.LEFT);
								}
							}
						}

					}

					else {
						g.drawImage(alienFrames[0][alienFrame[2]],
								alienX[alien2Index], alienY[alien2Index],
								Graphics.BOTTOM | Graphics.LEFT);
						if (level > 5) {
							if (alien2Hits <= 0) {
								g.drawImage(alienFrames[1][alienFrame[2]],
										alienX[alien2Index],
										alienY[alien2Index] - 8, Graphics.BOTTOM
												| Graphics.LEFT);
							}
							if (alienFrame[2] >= 12) {
								alien2Hits = 0;
							}
						}
						lastAlienFrame[2] = alienFrame[2];
					}
				}
			}

			// The ship exists from level 7. Outside its reload wait, it is drawn at gunX/gunY
			// unless its wreck is playing.
			if (level >= 7) {
				if (!reloading) {
					if (!bombDropping && !bombSequence) {
						if (shipType == 0) {
							g.drawImage(alienShipImages[0], gunX, gunY,
									Graphics.BOTTOM | Graphics.LEFT);
						} else if (shipType == 1) {
							g.drawImage(alienShipImages[1], gunX, gunY,
									Graphics.BOTTOM | Graphics.LEFT);
						}

						// Ship fire: one 23 px cell of the bullet strip, picked by bombIndex, is
						// clipped out under the ship's gun.
						if (bombShowing && shipType == 0) {
							g.setClip(gunX + 25, 0, 23, 360);
							g.drawImage(shipBulletImage, gunX + 25 - bombIndex
									* 23, gunY + 180, Graphics.BOTTOM
									| Graphics.LEFT);
							g.setClip(0, 0, screenWidth, screenHeight);
						} else if (bombShowing && shipType == 1) {
							g.setClip(gunX + 30, 0, 23, 360);
							g.drawImage(shipBulletImage, gunX + 30 - bombIndex
									* 23, gunY + 180, Graphics.BOTTOM
									| Graphics.LEFT);
							g.setClip(0, 0, screenWidth, screenHeight);
						}

						// Smoke plumes show damage. Ship 0 adds one plume per hit up to three.
						// Ship 1 draws one, two and three plumes at 2, 4 and 5 hits. bombOffset
						// steps the 28 px smoke strip to animate them.
						if (shipType == 0 && bombsDropped > 0) {
							switch (bombsDropped) {
							case 1:
								g.setClip(gunX + 15, 0, 28, 360);
								g.drawImage(smokeImage, gunX + 15 - bombOffset
										* 28, gunY - 10, Graphics.BOTTOM
										| Graphics.LEFT);
								g.setClip(0, 0, screenWidth, screenHeight);
								break;

							case 2:
								g.setClip(gunX + 15, 0, 28, 360);
								g.drawImage(smokeImage, gunX + 15 - bombOffset
										* 28, gunY - 10, Graphics.BOTTOM
										| Graphics.LEFT);
								g.setClip(0, 0, screenWidth, screenHeight);
								g.setClip(gunX + 3, 0, 28, 360);
								g.drawImage(smokeImage, gunX + 3 - bombOffset
										* 28, gunY - 30, Graphics.BOTTOM
										| Graphics.LEFT);
								g.setClip(0, 0, screenWidth, screenHeight);
								break;

							case 3:
								g.setClip(gunX + 15, 0, 28, 360);
								g.drawImage(smokeImage, gunX + 15 - bombOffset
										* 28, gunY - 10, Graphics.BOTTOM
										| Graphics.LEFT);
								g.setClip(0, 0, screenWidth, screenHeight);
								g.setClip(gunX + 3, 0, 28, 360);
								g.drawImage(smokeImage, gunX + 3 - bombOffset
										* 28, gunY - 30, Graphics.BOTTOM
										| Graphics.LEFT);
								g.setClip(0, 0, screenWidth, screenHeight);
								g.setClip(gunX + 8, 0, 28, 360);
								g.drawImage(smokeImage, gunX + 8 - bombOffset
										* 28, gunY - 20, Graphics.BOTTOM
										| Graphics.LEFT);
								g.setClip(0, 0, screenWidth, screenHeight);
								break;
							}

						} else if (shipType == 1 && bombsDropped >= 2) {

							switch (bombsDropped) {
							case 2:
								g.setClip(gunX + 15, 0, 28, 360);
								g.drawImage(smokeImage, gunX + 15 - bombOffset
										* 28, gunY - 10, Graphics.BOTTOM
										| Graphics.LEFT);
								g.setClip(0, 0, screenWidth, screenHeight);
								break;

							case 4:
								g.setClip(gunX + 15, 0, 28, 360);
								g.drawImage(smokeImage, gunX + 15 - bombOffset
										* 28, gunY - 10, Graphics.BOTTOM
										| Graphics.LEFT);
								g.setClip(0, 0, screenWidth, screenHeight);
								g.setClip(gunX + 3, 0, 28, 360);
								g.drawImage(smokeImage, gunX + 3 - bombOffset
										* 28, gunY - 30, Graphics.BOTTOM
										| Graphics.LEFT);
								g.setClip(0, 0, screenWidth, screenHeight);
								break;

							case 5:
								g.setClip(gunX + 15, 0, 28, 360);
								g.drawImage(smokeImage, gunX + 15 - bombOffset
										* 28, gunY - 10, Graphics.BOTTOM
										| Graphics.LEFT);
								g.setClip(0, 0, screenWidth, screenHeight);
								g.setClip(gunX + 3, 0, 28, 360);
								g.drawImage(smokeImage, gunX + 3 - bombOffset
										* 28, gunY - 30, Graphics.BOTTOM
										| Graphics.LEFT);
								g.setClip(0, 0, screenWidth, screenHeight);
								g.setClip(gunX + 8, 0, 28, 360);
								g.drawImage(smokeImage, gunX + 8 - bombOffset
										* 28, gunY - 20, Graphics.BOTTOM
										| Graphics.LEFT);
								g.setClip(0, 0, screenWidth, screenHeight);
								break;
							}

						}

						// Health bar over the ship, 5 px shorter per hit. Ship 0 goes from 20 px
						// to 0 at 4 hits, and ship 1 from 30 px to 0 at 6 hits.
						if (shipType == 0) {
							g.fillRect(gunX + 25, gunY - 65, 20 - bombsDropped
									* 5, 5);
						} else {
							g.fillRect(gunX + 30, gunY - 85, 30 - bombsDropped
									* 5, 5);
						}

						// Glow of the ship's shot: one layer at step 0, rising to seven at step 6,
						// then falling back to two at step 11.
						if (gunShooting) {
							if (blastStep[3] <= 12) {
								if (blastStep[3] <= 6) {
									blastScaleD = blastStep[3];
								} else {
									blastScaleD = 12 - blastStep[3];
								}
								for (i = 0; i <= blastScaleD; i++) {
									g.drawImage(glowImage, 0, 0, Graphics.TOP
											| Graphics.LEFT);
								}
							}
						}

					}
					// Wreck: the ship shows under the first three explosion frames, then only the
					// explosion remains until update() ends the sequence.
					if (bombDropping && bombActive) {
						if (blastFrame <= 2) {
							if (shipType == 0) {
								g.drawImage(alienShipImages[0], gunX, gunY,
										Graphics.BOTTOM | Graphics.LEFT);
							} else if (shipType == 1) {
								g.drawImage(alienShipImages[1], gunX, gunY,
										Graphics.BOTTOM | Graphics.LEFT);
							}
						}
						switch (shipType) {
						case 0:
							g.drawImage(blastFrames[blastFrame], gunX, gunY,
									Graphics.BOTTOM | Graphics.LEFT);
							break;
						case 1:
							g.drawImage(blastFrames[blastFrame], gunX, gunY,
									Graphics.BOTTOM | Graphics.LEFT);
							break;
						}

					}
				}
			}

			// The cursor picture is drawn offset by (10, 5) from the aim point, or by (5, 0) near
			// the right edge.
			if (cursorX < 310) {
				g.drawImage(targetImage, cursorX + 10, cursorY + 5,
						Graphics.TOP | Graphics.LEFT);
			} else
				g.drawImage(targetImage, cursorX + 5, cursorY, Graphics.TOP
						| Graphics.LEFT);

			// The shot sprite is clipped to the top 215 rows, so it never covers the gun body
			// drawn at row 215.
			g.setClip(0, 0, screenWidth, 215);
			bombSprite[0].setFrame(Math.abs(bombFrame));
			bombSprite[0].setPosition(shotX, shotY);
			bombSprite[0].paint(g);
			g.setClip(0, 0, screenWidth, 240);

			drawGun(g);

			g.drawImage(topBarImage, 2, 2, Graphics.TOP | Graphics.LEFT);
			drawScore(level, g, 140, 6);

			g.drawImage(whiteBarImage, 68, 6, Graphics.TOP | Graphics.LEFT);
			g.setClip(64, 3, 87 - elapsedMillis / 1000, 240);
			g.drawImage(redBarImage, 64, 3, Graphics.TOP | Graphics.LEFT);
			g.setClip(0, 0, screenWidth, screenHeight);

			g.drawImage(whiteBarImage, 178, 6, Graphics.TOP | Graphics.LEFT);
			g.setClip(174, 3, 87 - damage, 240);
			g.drawImage(greenBarImage, 174, 3, Graphics.TOP | Graphics.LEFT);
			g.setClip(0, 0, screenWidth, screenHeight);

			// Adds 7 once per paint, however many escapes set the flag since the last paint.
			// update() checks the 87 limit on its next tick.
			if (damagePending) {
				damage += 7;
				damagePending = false;
			}

			// Menu button in the bottom-right corner. pointerReleased() tests taps against this
			// same area.
			g.drawImage(menuImage0, 256, 222, Graphics.TOP | Graphics.LEFT);

			break;

		}
	}

	/**
	 * Draws the barrel frame for the current aim, then the gun body. The barrel picture slides 3
	 * px right per frame index. It drops 5 px for a single paint after a shot, because gunFlash is
	 * cleared as soon as it is drawn.
	 */
	private void drawGun(Graphics g) {
		if (gunFlash) {
			g.drawImage(bulletFrames[(gunFrame)], 120 + gunFrame * 3, 165,
					Graphics.TOP | Graphics.LEFT);
			gunFlash = false;
		} else {

			g.drawImage(bulletFrames[(gunFrame)], 120 + gunFrame * 3, 160,
					Graphics.TOP | Graphics.LEFT);

		}

		g.drawImage(gunFrames[(gunFrame)], 130, 215, Graphics.TOP
				| Graphics.LEFT);
	}

	/**
	 * Reduces the angle to 0..360, then folds it into the first quadrant by symmetry. For example,
	 * 150 reads sinTable[30] and 315 returns -sinTable[45]. Callers pass 90 - angle to get the
	 * cosine.
	 */
	private static int sinDegrees(int a) {
		// sine of an angle in degrees, scaled by 2^14, from the table
		if (a < 0) {
			// Java's % keeps the sign, so -225 % 360 is -225 and the angle becomes 135.
			a = 360 + (a % 360);
		} else if (a > 360) {
			a = a % 360;
		}

		if (a < 91) {
			return sinTable[a];
		} else if (a < 181) {
			return sinTable[180 - a];
		} else if (a < 271) {
			return -sinTable[a - 180];
		} else {
			return -sinTable[360 - a];
		}

	}

	private static int angleBetween(int x, int y, int a, int b) {
		// angle in degrees from (x, y) towards (a, b), found through the
		// tangent table

		int c, s, f, r;

		// The smaller distance divided by the larger, shifted left 10 bits, is the tangent of an
		// angle in 0..45 degrees, on the same scale as tanTable. For example, c = 100 and s = 50
		// give f = 512.
		c = Math.abs(a - x);
		s = Math.abs(b - y);

		f = 0;
		if (c != 0 && s != 0) {
			if (c >= s) {
				f = (s << 10) / c;
			} else {
				f = (c << 10) / s;
			}
		}

		// Exactly 45 degrees and the on-axis case skip the scan. Otherwise the tier picks a start
		// index so the upward scan is short. For f = 512 the scan starts at 19 and stops at 27,
		// the first entry not below 512.
		switch (f) {
		case 1024:
			r = 45;
			break;
		case 0:
			r = f;
			break;
		default:
			r = 0;
			if (f < 181) {
				r = 1;
			} else if (f < 353) {
				r = 10;
			} else if (f < 544) {
				r = 19;
			} else if (f < 772) {
				r = 28;
			} else {
				r = 37;
			}

			while (f > tanTable[r]) {
				r++;
			}

			break;
		}

		// Rebuilds the full angle: a steeper line takes the complement, a target to the left
		// mirrors about 90, and a target above (smaller screen y) mirrors to 360 - r. From (100,
		// 210) to (200, 110), f is 1024 and r is 45. Only the last rule applies, giving 315.
		if (c < s) {
			r = 90 - r;
		}

		if (a < x) {
			r = 180 - r;
		}

		if (b < y) {
			r = 360 - r;
		}
		return r;

	}

	/**
	 * Draws a non-negative number from the small digit strip, one 12x15 cell per digit. The first
	 * loop moves x to the last digit's cell. The second loop draws the digits right to left,
	 * sliding the strip left by digit * 12 under the clip. For example, 305 from x = 140 puts 5 at
	 * 176, 0 at 164 and 3 at 152. Zero or less draws the strip's first cell at x 152.
	 */
	private void drawScore(int score, Graphics g, int x, int y) {
		int digit;

		if (score <= 0) {

			g.setClip(150, 6, 12, 15);

			g.drawImage(smallDigitsImage, 152, 6, Graphics.TOP | Graphics.LEFT);
			g.setClip(0, 0, 320, 240);
			return;

		}
		int temp = score;
		do {

			x = x + 12;

			temp = temp / 10;

		} while (temp > 0);

		do {

			digit = score % 10;

			g.setClip(x, 6, 12, 15);
			g.drawImage(smallDigitsImage, x - digit * 12, 6, Graphics.TOP
					| Graphics.LEFT);

			x = x - 12;

			score = score / 10;

		} while (score != 0);

		g.setClip(0, 0, 320, 240);

	}

	/**
	 * Uses the same right-to-left scheme with the big strip. Digit cells are 15 px apart in the
	 * image but are placed 12 px apart on screen, under a 10-row clip. For example, 120 from x =
	 * 127 draws 0 at 163, 2 at 151 and 1 at 139.
	 */
	private void drawBigScore(int sc, Graphics g, int x, int y) {
		int digit;
		// zero or less: draw the first digit cell only
		if (sc <= 0) {
			g.setClip(x, y, 15, 10);
			g.drawImage(bigDigitsImage, x, y, Graphics.TOP | Graphics.LEFT);
			g.setClip(0, 0, 320, 240);
			return;

		}
		int temp = sc;
		do {

			x = x + 12;

			temp = temp / 10;

		} while (temp > 0);

		do {

			digit = sc % 10;

			g.setClip(x, y, 15, 10);
			g.drawImage(bigDigitsImage, x - digit * 15, y, Graphics.TOP
					| Graphics.LEFT);

			x = x - 12;

			sc = sc / 10;

		} while (sc != 0);

		g.setClip(0, 0, 320, 240);

	}

	/**
	 * Advances the current screen by one tick. In play it does the following in order: adds real
	 * time, moves the aim, maps the aim to a gun frame and shot origin, applies the level
	 * settings, and steps the three aliens and the ship. It then checks for a round end and
	 * finally moves the shot and tests it for hits. On the other screens it only counts frames for
	 * their timed displays.
	 */
	public final void update() {
		long currentTime;
		switch (screenState) {
		case 1:

			currentTime = System.currentTimeMillis();
			elapsedMillis += currentTime - lastTickMillis;
			lastTickMillis = currentTime;
			switch (keyAction) {

			// Bounds are checked before the 7 px step, so the aim can overshoot them slightly. For
			// example, pointerY 1 becomes -6.
			case UP:
				if (pointerY > 0) {
					pointerY -= 7;
				}
				break;
			case LEFT:
				if (pointerX > -5) {
					pointerX -= 7;
				}
				break;
			case RIGHT:
				if (pointerX < 300) {
					pointerX += 7;
				}
				break;
			case DOWN:
				if (pointerY < 120) {
					pointerY += 7;
				}
				break;

			}
			// gun animation
			if (pointerX <= 15) {
				// Each 15 px band of pointerX picks one of the 20 gun frames and the muzzle point
				// the shot starts from. For example, pointerX 140 gives frame 9 and origin (135,
				// 140).
				gunFrame = 0;
				shotOriginX = 100;
				shotOriginY = 210;
			} else if (pointerX > 15 && pointerX <= 30) {
				gunFrame = 1;
				shotOriginX = 85;
				shotOriginY = 185;
			} else if (pointerX > 30 && pointerX <= 45) {
				gunFrame = 2;
				shotOriginX = 95;
				shotOriginY = 170;
			} else if (pointerX > 45 && pointerX <= 60) {
				gunFrame = 3;
				shotOriginX = 100;
				shotOriginY = 160;
			} else if (pointerX > 60 && pointerX <= 75) {
				gunFrame = 4;
				shotOriginX = 105;
				shotOriginY = 160;
			} else if (pointerX > 75 && pointerX <= 90) {
				gunFrame = 5;
				shotOriginX = 110;
				shotOriginY = 145;
			} else if (pointerX > 90 && pointerX <= 105) {
				gunFrame = 6;
				shotOriginX = 115;
				shotOriginY = 145;
			} else if (pointerX > 105 && pointerX <= 120) {
				gunFrame = 7;
				shotOriginX = 120;
				shotOriginY = 150;
			} else if (pointerX > 120 && pointerX <= 135) {
				gunFrame = 8;
				shotOriginX = 130;
				shotOriginY = 140;
			} else if (pointerX > 135 && pointerX <= 150) {
				gunFrame = 9;
				shotOriginX = 135;
				shotOriginY = 140;
			} else if (pointerX > 150 && pointerX <= 165) {
				gunFrame = 10;
				shotOriginX = 140;
				shotOriginY = 140;
			} else if (pointerX > 165 && pointerX <= 180) {
				gunFrame = 11;
				shotOriginX = 150;
				shotOriginY = 134;
			} else if (pointerX > 180 && pointerX <= 195) {
				gunFrame = 12;
				shotOriginX = 160;
				shotOriginY = 135;
			} else if (pointerX > 195 && pointerX <= 210) {
				gunFrame = 13;
				shotOriginX = 165;
				shotOriginY = 140;
			} else if (pointerX > 210 && pointerX <= 225) {
				gunFrame = 14;
				shotOriginX = 170;
				shotOriginY = 145;
			} else if (pointerX > 225 && pointerX <= 240) {
				gunFrame = 15;
				shotOriginX = 175;
				shotOriginY = 150;
			} else if (pointerX > 240 && pointerX <= 265) {
				gunFrame = 16;
				shotOriginX = 180;
				shotOriginY = 155;
			} else if (pointerX > 265 && pointerX <= 280) {
				gunFrame = 17;
				shotOriginX = 185;
				shotOriginY = 160;
			} else if (pointerX > 280 && pointerX <= 295) {
				gunFrame = 18;
				shotOriginX = 190;
				shotOriginY = 165;
			} else if (pointerX > 295 && pointerX <= 320) {
				gunFrame = 19;
				shotOriginX = 195;
				shotOriginY = 170;
			}

			// The cursor that is drawn, and the aim taken at the next fire input, both follow the
			// pointer.
			cursorX = pointerX;
			cursorY = pointerY;

			// Per-level settings, applied on every tick. Level 1 runs alien 0 only and level 2
			// adds alien 1. From level 3 all three run, except on level 7, which leaves alien 2
			// out. hardMode turns on at level 4. Levels 8 and 9 fly the ship lower, and level 9
			// switches to the tougher ship.
			switch (level) {
			case 1:
				hardMode = 0;

				alien2Active = false;
				alien1Active = false;
				break;

			case 2:
				hardMode = 0;
				alien1Active = true;
				alien2Active = false;

				break;

			case 3:
				hardMode = 0;
				alien1Active = true;
				alien2Active = true;

				break;

			case 4:
				shipType = 0;
				hardMode = 1;
				alien2Active = true;
				alien1Active = true;

				break;

			case 5:
				shipType = 0;
				hardMode = 1;
				alien1Active = true;
				alien2Active = true;

				break;

			case 6:
				shipType = 0;
				hardMode = 1;
				alien1Active = true;
				alien2Active = true;

				break;

			case 7:
				shipType = 0;
				hardMode = 1;
				alien1Active = true;
				alien2Active = false;

				break;

			case 8:
				shipType = 0;
				hardMode = 1;
				alien2Active = true;
				alien1Active = true;
				gunY = 120;

				break;

			case 9:
				shipType = 1;
				hardMode = 1;
				alien2Active = true;
				alien1Active = true;
				gunY = 130;

				break;

			}

			// Alien 0 cycle: it stays hidden below tick 15, then gains a frame at every multiple
			// of 14 (15 in hardMode). Counting from 0 on level 1, frame k is reached at tick 14 *
			// (k + 1), so the escape at frame 11 comes at tick 168.
			alien0Timer++;
			if (alien0Timer >= 15) {
				if (alien0Dying || alien0Blast) {
					if (alien0Dying) {

						// Hit explosion: blastFrame moves every second tick, and at 6 the alien
						// respawns in a new slot. Level 1 restarts the timer at 9, so the new
						// alien shows 6 ticks later instead of 15.
						if (alien0Timer % 2 == 0) {
							blastFrame = (blastFrame + 1) % 8;
						}
						if (blastFrame >= 6) {
							blastFrame = 0;
							alien0Dying = false;
							alienFrame[0] = 0;
							lastAlienFrame[0] = 0;

							// Slot choice: level 1 avoids the previous slot among 1..4. Level 2
							// avoids alien 1's slot among 1..4. Later levels pick among 1..3 while
							// avoiding alien 1, which leaves slot 4 to alien 2.
							if (level == 1) {
								alienIndex = pickNewAlien(prevAlienIndex);
								prevAlienIndex = alienIndex;
							} else if (level == 2) {
								alienIndex = pickNewAlien(alien1Index);
							} else {
								alienIndex = pickOtherAlien(alien1Index);

							}

							if (level == 1) {
								alien0Timer = 9;
							} else {
								alien0Timer = 0;
							}

						}
					}

				} else {

					if (alien0Timer % (14 + hardMode) == 0) {

						alienFrame[0] = (alienFrame[0] + 1) % 13;

						// An alien that reaches frame 11 unhit counts as escaped. It starts the
						// blue blast, adds to the green bar and vibrates.
						if (alienFrame[0] >= 11) {
							alien0Blast = true;
							pausePending = true;
							blastStep[0] = 0;

							damagePending = true;

						}

						// Frame 12 is the last. The alien takes a new slot and is held at frame 12
						// while the escape blast below runs.
						if (alienFrame[0] >= 12) {
							alien0Hits = 0;

							if (level == 1) {
								alienIndex = pickNewAlien(prevAlienIndex);
								prevAlienIndex = alienIndex;
							} else if (level == 2) {
								alienIndex = pickNewAlien(alien1Index);
							} else {
								alienIndex = pickOtherAlien(alien1Index);
							}
							alienFrame[0] = 12;

						}
					}

				}

			}

			// Escape blast: blastStep climbs by one per tick until it reaches 7. The alien then
			// restarts hidden in a new slot.
			if (alien0Blast) {

				blastStep[0] = (blastStep[0] + 1) % 8;
				alienFrame[0] = 12;

				if (blastStep[0] >= 7) {
					alien0Timer = 0;
					alien0Blast = false;
					alienFrame[0] = 0;
					blastStep[0] = 0;
					if (level == 1) {
						alienIndex = pickNewAlien(prevAlienIndex);
						prevAlienIndex = alienIndex;
					} else if (level == 2) {
						alienIndex = pickNewAlien(alien1Index);
					} else {
						alienIndex = pickOtherAlien(alien1Index);
					}
				}
			}

			// Alien 1 follows the same pattern with a 165-tick delay and a frame period of 12
			// ticks (13 in hardMode). After dying or escaping it restarts the delay from 0.
			if (alien1Active || alien2Active) {
				alien1Timer++;
				if (alien1Timer >= 165) {
					if (alien1Dying) {
						if (alien1Timer % 2 == 0) {
							blastFrame = (blastFrame + 1) % 8;
						}
						if (blastFrame >= 6) {
							blastFrame = 0;
							alien1Dying = false;
							alienFrame[1] = 0;
							if (level == 2) {
								if (alien1Index > 4) {
									alien1Index -= 2;
								}
							} else {
								if (alien1Index > 3) {
									alien1Index -= 2;
								}
							}
							alien1Timer = 0;

						}

					} else

					{
						if (alien1Timer % (12 + hardMode) == 0) {
							alienFrame[1] = (alienFrame[1] + 1) % 13;
							if (alienFrame[1] >= 11) {
								pausePending = true;
								alien1Blast = true;
								blastStep[1] = 0;

								damagePending = true;
							}

							if (alienFrame[1] >= 12) {
								alien1Hits = 0;
								if (level == 2) {
									if (alien1Index > 4) {
										alien1Index -= 2;
									}
								} else {
									if (alien1Index > 3) {
										alien1Index -= 2;
									}
								}

							}
						}

					}

				}
			}

			if (alien1Blast) {

				blastStep[1] = (blastStep[1] + 1) % 8;

				alienFrame[1] = 12;

				if (blastStep[1] >= 7) {
					alien1Blast = false;
					alienFrame[1] = 0;
					alien1Timer = 0;

					blastStep[1] = 0;
					if (level == 2) {
						if (alien1Index > 4) {
							alien1Index -= 2;
						}
					} else {
						if (alien1Index > 3) {
							alien1Index -= 2;
						}
					}

				}
			}

			// Alien 2 waits 205 ticks, always returns to slot 4, and escapes at frame 12 rather
			// than frame 11.
			if (alien2Active) {
				alien2Timer++;
				if (alien2Timer >= 205) {
					if (alien2Dying) {

						if (alien2Timer % 2 == 0) {
							blastFrame = (blastFrame + 1) % 8;
						}

						if (blastFrame >= 6) {
							blastFrame = 0;
							alien2Dying = false;
							alienFrame[2] = 0;
							alien2Timer = 0;
							alien2Index = 4;
						}
					} else {

						if (alien2Timer % (12 + hardMode) == 0) {
							alienFrame[2] = (alienFrame[2] + 1) % 13;
							if (alienFrame[2] >= 12) {
								pausePending = true;
								alien2Blast = true;
								blastStep[2] = 0;

								damagePending = true;

							}

							if (alienFrame[2] >= 12) {
								alien2Hits = 0;
								alien2Index = 4;

							}
						}

					}

				}
			}

			if (alien2Blast) {

				blastStep[2] = (blastStep[2] + 1) % 8;

				alienFrame[2] = 12;

				if (blastStep[2] >= 7) {
					alien2Blast = false;
					alienFrame[2] = 0;
					alien2Timer = 0;
					blastStep[2] = 0;
					alien2Index = 4;
				}

			}

			// Ship cycle, counted by gunTimer. The ship moves 2 px per tick in gunDirection and
			// halts to fire during ticks 21 to 28. It reverses when the count reaches 70, which
			// also restarts the count.
			if (level >= 7) {
				gunTimer++;
				if (!reloading) {
					if (!bombDropping) {
						if (gunTimer >= 21 && gunTimer <= 28) {
							// bombIndex steps every other tick. Reaching 3 starts the glow and
							// vibration and hides the bullet strip.
							if (gunTimer >= 21 && gunTimer <= 26) {
								bombShowing = true;
								if (gunTimer % 2 == 0) {
									bombIndex = (bombIndex + 1) % 4;
								}
								if (bombIndex >= 3) {
									pausePending = true;
									gunShooting = true;
									bombShowing = false;
									bombIndex = 0;
								}
							}
						} else {
							gunX += (gunDirection << 1);

							if (gunTimer % 70 == 0) {

								gunDirection = -gunDirection;

								gunTimer = 0;
								bombShowing = false;

							}
						}

						if (gunShooting) {

							blastStep[3] = (blastStep[3] + 1) % 13;

							if (blastStep[3] >= 12) {
								blastStep[3] = 0;
								gunShooting = false;

							}
						}

						// The smoke animates only while the ship shows smoke for its hit count,
						// cycling bombOffset through 0..8.
						if (bombsDropped > 0 && shipType == 0
								&& bombsDropped < 4) {
							bombOffset++;
							if (bombOffset >= 9) {
								bombOffset = 0;
							}
						} else if (bombsDropped >= 2 && shipType == 1
								&& bombsDropped < 6) {
							bombOffset++;
							if (bombOffset >= 9) {
								bombOffset = 0;
							}
						}

					} else if (bombDropping) {

						// Wreck: blastFrame steps every second tick. At 6 the ship is gone and a
						// 350-tick reload wait begins.
						if (gunTimer % 2 == 0) {
							blastFrame = (blastFrame + 1) % 7;
						}
						if (blastFrame >= 6) {
							bombDropping = false;
							bombSequence = false;
							blastFrame = 0;
							pickOtherAlien(alienIndex);
							reloading = true;
						}

					}
				}

				else {

					// After 350 ticks the ship returns with no hits, starting at the left edge and
					// moving right.
					waitFrames++;
					if (waitFrames >= 350) {
						reloading = false;
						bombDropping = false;
						bombsDropped = 0;
						gunX = 0;
						bombSequence = false;
						gunTimer = 0;
						waitFrames = 0;
						gunDirection = 1;

					}
				}
			}

			// The green bar filling to 87 ends the run in the game-over state (levelDone false).
			// damage grows by 7 per escaped alien inside paint, so 13 escapes give 91 and end
			// the run.
			if (damage >= 87) {
				// finalDamage keeps the value for the result screen's green bar before damage is
				// zeroed.
				finalDamage = damage;
				screenState = 2;

				shotActive = false;
				damage = 0;
				levelDone = false;
				frameCount = 0;
			}

			// Surviving 87 seconds moves on to the next level. The red bar in paint shrinks by
			// one pixel per second over the same 87-second span.
			if (elapsedMillis / 1000 >= 87 && level <= 9) {
				finalDamage = damage;
				score += bonusScore;
				screenState = 2;
				// levelDone true marks this screen as a level clear rather than a game over. level
				// now names the next level to play.
				level++;

				levelDone = true;

				// interstitial ad every third level
				if (level % 3 == 0) {
					// The check runs after the increment, so it fires when entering levels 3, 6
					// and 9.
					MainCanvas.midlet.vservDisplayable = mainCanvas;
					Hashtable loadPropertiesmap;
					(loadPropertiesmap = new Hashtable()).put("adTitle",
							"Advt");
					loadPropertiesmap.put("showAt", "mid");
					loadPropertiesmap.put("zoneId", "YOUR_ZONE_ID");
					loadPropertiesmap.put("viewMandatory", "false");
					new AdBanner(MainCanvas.midlet, loadPropertiesmap);

				}

				frameCount = 0;

			}

			// Frozen copy for the result screen. During play, paint() reads elapsedMillis
			// directly.
			elapsedSeconds = elapsedMillis / 1000;

			// Clearing level 9 raises level to 10, which is the win. The result screen then shows
			// the won picture.
			if (level >= 10) {
				screenState = 2;
				levelDone = true;
				frameCount = 0;
				gameWon = true;
			}

			// Vibration is requested at most once per tick, however many events set the flag.
			if (pausePending) {
				mainCanvas.vibrate();

				pausePending = false;
			}

			if (shotActive) {

				// The fire sound starts on the first tick of a shot, not in the input handler.
				if (soundPending) {
					mainCanvas.playMusic();
					soundPending = false;
				}
				// The shot lives while it has not passed the top edge, stays within x -10..300 and
				// its sprite has frames left. Otherwise the else branch parks it and clears
				// spriteDone.
				if ((shotY > 0 && shotX > -10 && shotX <= 300) && !spriteDone) {

					// steer the shot from its origin towards the aim point
					if (shotY > cursorY) {
						// At angle 315, sinDegrees(90 - 315) is +sinTable[45] and sinDegrees(315)
						// is -sinTable[45]. x therefore grows and y shrinks, so the shot climbs to
						// the upper right. The position is the origin plus shotSpeed along that
						// heading, scaled back by the 14-bit shift. Steering stops once the shot
						// has risen to the cursor row.
						shotAngle = angleBetween(shotOriginX, shotOriginY,
								aimX, aimY);

						shotX = shotOriginX
								+ ((shotSpeed * sinDegrees(90 - shotAngle)) >> 14);
						shotY = shotOriginY
								+ ((shotSpeed * sinDegrees(shotAngle)) >> 14);
					}

					// The sprite advances every third tick. Reaching frame 8 ends the shot on the
					// next tick, whether or not it has hit.
					if (frameCount % 3 == 0) {
						bombFrame = (bombFrame + 1) % 9;
					}
					if (bombFrame == 8) {
						spriteDone = true;
					}

					// The distance grows faster each tick. After firing with speed 5 and step 5,
					// the shot sits 5, 13, 22, then 32 units from its origin on successive ticks.
					shotStep++;
					shotSpeed = shotSpeed + 2 + shotStep;

					// hit check
					if (shotX > alienX[alienIndex]
							&& shotX < alienX[alienIndex]
									+ (10 + alienFrame[0] * 5)
							&& shotY > alienY[alienIndex] - 80
							&& shotY < alienY[alienIndex] && !alien0Dying
							&& !alien0Blast && alien0Timer >= 15 && hitX + 10 > alienX[alienIndex]
							&& hitX + 10 < alienX[alienIndex]
									+ (10 + alienFrame[0] * 5)
							&& hitY + 10 > alienY[alienIndex] - 80
							&& hitY + 10 < alienY[alienIndex]) {
						// Reached when the shot, and also the aim point plus 10, both lie inside
						// alien 0's box. The box runs from alienX to alienX + 10 + 5 * frame, and
						// up to 80 px above alienY. It grows as the alien animates: 10 px wide at
						// frame 0 and 60 px at frame 10. A hidden, dying or escaping alien cannot
						// be hit.
						hitXs[0] = shotX;
						hitYs[0] = shotY;
						alien0Hits++;

						// In hardMode the first hit only removes the mask. The second hit kills
						// the alien and clears the count.
						if (hardMode == 1 && alien0Hits >= 2) {
							alien0Dying = true;
							hitFlag = true;
							alien0Hits = 0;
						} else if (hardMode == 0) {
							alien0Dying = true;
							hitFlag = true;
						}
						shotX = 200;
						shotY = 350;
						shotActive = false;
						shotSpeed = 5;
						shotStep = 5;
					}

					else if ((shotX > gunX - 20 && shotX < gunX + 80)
							&& shotY > gunY - 60 && shotY < gunY + 10
							&& !bombDropping && level >= 7

							&& hitX + 10 > gunX + 20 && hitX + 10 < gunX + 80
							&& hitY > gunY - 50 && hitY < gunY + 10) {

						// Ship hit, tested only from level 7 and while no wreck is playing. Every
						// hit counts. The 4th hit on ship 0, or the 6th hit, starts the wreck and
						// a settings save.
						bombsDropped++;

						if (bombsDropped == 4 && shipType == 0) {
							savePending = true;
							bombSequence = true;
							bombDropping = true;
							bombActive = true;

							bombCount = 0;
							hitFlag = true;
						} else if (bombsDropped == 6) {
							savePending = true;
							bombSequence = true;

							bombDropping = true;
							bombActive = true;
							bombCount = 0;
							hitFlag = true;
						}

						shotActive = false;

						shotX = 200;
						shotY = 350;
						shotSpeed = 5;

						shotStep = 5;

					}

					else if (shotX > alienX[alien1Index]
							&& shotX < alienX[alien1Index]
									+ (10 + alienFrame[1] * 5)
							&& shotY > alienY[alien1Index] - 80
							&& shotY < alienY[alien1Index]
							&& !alien1Dying
							&& !alien1Blast
							&& (alien1Active || alien2Active) && alien1Timer >= 165
							&& hitX + 10 > alienX[alien1Index]
							&& hitX + 10 < alienX[alien1Index]
									+ (10 + alienFrame[1] * 5)
							&& hitY + 10 > alienY[alien1Index] - 80
							&& hitY + 10 < alienY[alien1Index]) {
						// Alien 1's box test mirrors alien 0's. It is gated by its own timer and
						// by alien 1 or alien 2 being active.
						hitXs[1] = alienX[alien1Index];
						hitYs[1] = alienY[alien1Index];
						hitXs[0] = shotX;
						hitYs[0] = shotY;

						alien1Hits++;

						// On level 4 the second alien still dies in one hit, and so does the third
						// on levels 4 and 5 (below). Only later levels need two hits.
						if (level == 4 && hardMode == 1) {

							alien1Dying = true;
							hitFlag = true;
						} else if (hardMode == 1 && alien1Hits >= 2) {
							alien1Dying = true;
							hitFlag = true;
							alien1Hits = 0;
						} else if (hardMode == 0) {
							alien1Dying = true;
							hitFlag = true;
						}
						shotX = 300;
						shotY = 390;
						shotActive = false;
						shotSpeed = 5;
						shotStep = 5;
					} else if (shotX > alienX[alien2Index]
							&& shotX < alienX[alien2Index]
									+ (10 + alienFrame[2] * 5)
							&& shotY > alienY[alien2Index] - 80
							&& shotY < alienY[alien2Index]
							&& !alien2Dying
							&& !alien2Blast
							&& alien2Active && alien2Timer >= 205
							&& hitX + 10 > alienX[alien2Index]
							&& hitX + 10 < alienX[alien2Index]
									+ (10 + alienFrame[2] * 5)
							&& hitY + 10 > alienY[alien2Index] - 80
							&& hitY + 10 < alienY[alien2Index]) {
						hitXs[2] = alienX[alien2Index];
						hitYs[2] = alienY[alien2Index];
						hitXs[0] = shotX;
						hitYs[0] = shotY;
						alien2Hits++;

						if ((level == 4 || level == 5) && hardMode == 1) {

							alien2Dying = true;
							hitFlag = true;
						} else if (hardMode == 1 && alien2Hits >= 2) {
							alien2Dying = true;
							hitFlag = true;
							alien2Hits = 0;
						} else if (hardMode == 0) {
							alien2Dying = true;
							hitFlag = true;
						}

						shotX = 300;
						shotY = 390;
						shotActive = false;
						shotSpeed = 5;
						shotStep = 5;
					} else {
						// A miss this tick, so the shot flies on.
						hitFlag = false;
					}

					// The settings save for a wrecked ship is made here, once per wreck.
					if (savePending) {
						mainCanvas.saveSettings();
						savePending = false;
					}

					// Every kill adds 50 to bonusScore. That total is only added to score when the
					// level timer runs out (above).
					if (hitFlag) {
						bonusScore += 50;

						// A kill returns the shot to the parked start position at once, ready for
						// the next fire input.
						shotActive = false;
						shotX = screenWidth / 2;
						shotY = screenHeight + 10;

						shotSpeed = 5;
						shotStep = 5;
						hitFlag = false;
					}
				} else {
					// The shot has left the area or its sprite has ended. It is parked so the next
					// shot can be fired.
					hitFlag = false;
					shotActive = false;
					shotX = screenWidth / 2;
					shotY = screenHeight + 10;
					shotSpeed = 5;
					shotStep = 5;
					spriteDone = false;
				}

			} else {
				// Idle: speed and step stay at 5 and the sprite at frame 0, so every shot starts
				// the same way.
				hitFlag = false;
				shotActive = false;
				shotSpeed = 5;
				shotStep = 5;
				bombFrame = 0;
			}

			frameCount++;
			break;
		case 3:
			frameCount++;
			break;

		case 2:
			frameCount++;
			break;

		}
	}

	private int pickOtherAlien(int curIndex) {
		// returns alien index, except - skips current index
		int p;
		// Draws from 1..3 until the result differs from curIndex. If curIndex is outside 1..3, the
		// first draw is taken.
		do {
			p = randomInRange(1, alienX.length - 1);
		} while (curIndex == p);
		return p;
	}

	private int pickNewAlien(int curIndex) {
		// like pickOtherAlien, over one more index
		int p;
		// Draws from 1..4 until the result differs from curIndex.
		do {
			p = randomInRange(1, alienX.length);
		} while (curIndex == p);
		return p;
	}

	/**
	 * A held key refreshes keyAction from its game action. Keys without a direction leave
	 * keyAction unchanged.
	 */
	public final void keyRepeated(int keyIn) {
		switch (getGameAction(keyIn)) {

		case UP:
			keyAction = UP;
			return;
		case DOWN:
			keyAction = DOWN;
			return;

		case LEFT:
			keyAction = LEFT;
			return;

		case RIGHT:
			keyAction = RIGHT;
			return;
		}

	}

	/**
	 * Any key release stops aim movement, even if another direction key is still held.
	 */
	public final void keyReleased(int keyIn) {
		keyAction = 0;
	}

	/**
	 * Subtracts the time since the last tick from elapsedMillis. lastTickMillis is left unchanged.
	 */
	public final void pauseTimer() {
		long time = System.currentTimeMillis();
		elapsedMillis -= (time - lastTickMillis);
	}

	/**
	 * Two switches run for every press. The first works on raw key codes: the digits 2, 4, 5, 6
	 * and 8, the letters t, f, g, h and b in either case, #, and the -7 soft key. The second works
	 * on the device's game action for the key. Up and down also set the game-over menu choice, but
	 * only while levelDone is false.
	 */
	public final void keyPressed(int keyCode) {

		switch (keyCode) {
		// The soft key (and #, which calls it) leaves a running game with a resumable save flag and
		// releases the images before switching away.
		case -7:
			if (screenState == 1) {
				mainCanvas.menuScene.continueEnabled = true;

				freeImages();
				mainCanvas.setScene(6);

			}
			break;
		case 35:
			keyPressed(-7);
			break;
		case 50:
		case 116:
		case 84:

			if (!levelDone) {
				menuChoice = 0;
			}
			keyAction = UP;
			break;

		case 52:
		case 102:
		case 70:

			keyAction = LEFT;
			break;

		case 53:
		case 103:
		case 71:

			// 5, g and G act as confirm and fire. On the start screen they begin play, during play
			// they fire if no shot is out, and on the result screen they confirm the current
			// choice.
			switch (screenState) {
			case 3:
				resumePending = false;
				screenState = 1;
				lastTickMillis = System.currentTimeMillis();

				break;

			case 1:

				if (!shotActive) {
					// The cursor at this instant becomes both the target the shot steers to and
					// the point the hit tests use. The shot itself starts moving on the next
					// update().
					hitX = aimX = cursorX;
					hitY = aimY = cursorY;
					shotActive = true;
					soundPending = true;
					gunFlash = true;
				}
				break;

			case 2:
				// Game over: after 50 ticks, choice 1 leaves for the menu without continue. Choice
				// 0 replays the same level with the bonus cleared.
				if (!levelDone && frameCount > 50) {

					if (menuChoice == 1) {
						mainCanvas.menuScene.continueEnabled = false;

						freeImages();
						mainCanvas.setScene(6);

						return;
					}

					else if (menuChoice == 0) {
						resumePending = false;
						frameCount = 0;
						bonusScore = 0;

						resetRound();
						screenState = 1;
						lastTickMillis = System.currentTimeMillis();

					}

					break;
				}

				// Game won: after 75 ticks, any confirm resets level to 1 and leaves. paint() also
				// leaves by itself once frameCount passes 75.
				if (gameWon && frameCount > 75) {

					mainCanvas.menuScene.continueEnabled = false;
					level = 1;
					gameWon = false;

					freeImages();
					mainCanvas.setScene(6);

					return;
				}

				// Level cleared: after 20 ticks the next level starts with a fresh round, since
				// update() has already raised level. The FIRE and touch paths wait 80 ticks
				// instead.
				if (levelDone && frameCount > 20) {
					resumePending = false;
					frameCount = 0;

					resetRound();

					lastTickMillis = System.currentTimeMillis();
					screenState = 1;
					break;
				}

				break;

			}
			// 53 matches no direction action, so this stops aim movement.
			keyAction = 53;
			break;

		case 56:
		case 98:
		case 66:
			keyAction = DOWN;
			if (!levelDone) {
				menuChoice = 1;
			}
			break;

		case 54:
		case 104:

		case 72:
			keyAction = RIGHT;
			break;
		}

		// game actions

		switch (getGameAction(keyCode)) {
		case UP:
			if (!levelDone) {
				menuChoice = 0;
			}
			keyAction = UP;
			break;

		case DOWN:
			if (!levelDone) {
				menuChoice = 1;
			}
			keyAction = DOWN;
			break;

		case LEFT:
			keyAction = LEFT;
			break;

		case RIGHT:
			keyAction = RIGHT;
			break;

		// FIRE repeats the start, fire and confirm logic of the 5 key.
		case FIRE:
		case 103:
		case 71:
			switch (screenState) {
			case 3:
				resumePending = false;
				screenState = 1;
				lastTickMillis = System.currentTimeMillis();

				break;

			case 1:
				if (!shotActive) {
					hitX = aimX = cursorX;
					hitY = aimY = cursorY;
					shotActive = true;
					soundPending = true;
					gunFlash = true;
				}
				break;

			case 2:
				if (!levelDone && frameCount > 50) {
					if (menuChoice == 1) {
						mainCanvas.menuScene.continueEnabled = false;

						freeImages();
						mainCanvas.setScene(6);

						break;
					}

					else if (menuChoice == 0) {
						resumePending = false;
						frameCount = 0;

						resetRound();
						bonusScore = 0;
						screenState = 1;
						lastTickMillis = System.currentTimeMillis();

					}

					break;
				}

				if (gameWon && frameCount > 75) {
					mainCanvas.menuScene.continueEnabled = false;
					level = 1;
					gameWon = false;
					freeImages();
					mainCanvas.setScene(6);

					break;
				}

				if (levelDone && frameCount > 80) {
					resumePending = false;
					frameCount = 0;
					resetRound();

					lastTickMillis = System.currentTimeMillis();
					screenState = 1;
					break;
				}

				break;
			}
			break;
		}
	}

	/**
	 * Moves the aim with the finger once a drag has begun on the cursor. Each move sets the
	 * pointer to the touch point. For up, down and left moves it then pushes the pointer further
	 * by the number of moves made in that direction so far, so a long drag runs ahead of the
	 * finger.
	 */
	public final void pointerDragged(int x, int y) {
		if (dragging) {
			dragUp = dragDown = dragLeft = dragRight = false;

			// The bounds are checked before the new point is taken, so a single drag step can
			// carry the pointer past them.
			if (x < dragStartX) {
				if (pointerX > 0) {
					dragCountX++;
					pointerX = x;
					dragLeft = true;
					dragStartX = x;
				}

			} else if (x > dragStartX) {
				if (pointerX < 310) {
					pointerX = x;
					dragRight = true;
					dragStartX = x;
				}

			}
			if (y < dragStartY) {
				if (pointerY >= 0) {
					dragCountY++;
					pointerY = y;
					dragUp = true;
					dragStartY = y;
				}

			} else if (y > dragStartY) {
				if (pointerY <= 120) {
					dragCountZ++;
					pointerY = y;
					dragDown = true;
					dragStartY = y;
				}

			}

			if (dragUp) {
				if (pointerY >= 0) {
					if (pointerY <= dragStartY) {
						pointerY -= dragCountY;
					}
				}
			} else if (dragDown) {
				if (pointerY <= 120) {
					if (pointerY >= dragStartY) {
						pointerY += dragCountZ;
					}

				}
			}
			if (dragLeft) {
				if (pointerX > 0 && pointerX >= dragStartX) {
					pointerX -= dragCountX;
				}

			} else if (dragRight) {
				if (pointerX < 310 && pointerX <= dragStartX) {
					pointerX = pointerX;
				}
			}
		}
	}

	/**
	 * During play, a press inside the cursor's area starts a drag. That area runs from 10 px left
	 * to 35 px right and from 5 px above to 30 px below. Every press in play records its x, so
	 * pointerReleased() can tell a tap from a sideways drag. On the game-over menu a press only
	 * moves the highlight.
	 */
	public final void pointerPressed(int x, int y) {
		mainCanvas.homeButton.tryPress(x, y);
		if (screenState == 1) {

			pressX = x;
			mainCanvas.homeButton.tryPress(x, y);

			if (x > pointerX - 10 && x < pointerX + 35 && y > pointerY - 5
					&& y < pointerY + 30) {
				dragging = true;
				dragging = true;
				dragCountX = dragCountY = dragCountZ = 0;
				dragStartX = x;
				dragStartY = y;

			}
		}

		if (screenState == 2) {
			if (!levelDone) {
				if (x > 96 && x < 96 + playImage0.getWidth() && y > 98
						&& y < 98 + playImage0.getHeight()) {
					menuChoice = 0;
				}
				if (x > 128 && x < 128 + menuImage0.getWidth() && y > 126
						&& y < 126 + menuImage0.getHeight()) {
					menuChoice = 1;
				}
			}

		}

	}

	/**
	 * Ends any drag and acts on the release. From the start screen it begins play. In play it
	 * fires on a tap, or leaves for the menu with continue enabled through the home button or the
	 * menu picture. On the result screen it confirms choices by their hit areas.
	 */
	public final void pointerReleased(int x, int y) {
		dragging = false;

		switch (screenState) {
		case 3:

			resumePending = false;
			screenState = 1;

			lastTickMillis = System.currentTimeMillis();
			break;

		case 1:
			// Only a release at the same x as the press fires, so a drag that moved sideways does
			// not. The shot aims at the cursor as it stands after any drag.
			if (pressX == x && (!shotActive)) {

				shotActive = true;

				gunFlash = true;
				bombFrame = 0;
				soundPending = true;

				hitX = aimX = cursorX;
				hitY = aimY = cursorY;

			}
			if (mainCanvas.homeButton.tryRelease(x, y)) {

				// continueEnabled is set true to mark the game as resumable before the images are
				// freed.
				mainCanvas.menuScene.continueEnabled = true;

				freeImages();
				mainCanvas.setScene(6);

				break;
			}

			if (x > 255 && x < 255 + menuImage0.getWidth() && y > 222
					&& y < 222 + menuImage0.getHeight()) {

				mainCanvas.menuScene.continueEnabled = true;

				freeImages();
				mainCanvas.setScene(6);

				break;

			}

			break;

		case 2:

			if (!levelDone && frameCount > 50) {
				if (x > 96 && x < 96 + playImage0.getWidth() && y > 98
						&& y < 98 + playImage0.getHeight()) {
					resumePending = false;
					frameCount = 0;
					resetRound();
					// Restarting from game over drops the kills of the lost level, as the key
					// paths do.
					bonusScore = 0;
					screenState = 1;

					lastTickMillis = System.currentTimeMillis();
				}

				if (x > 128 && x < 128 + menuImage0.getWidth() && y > 126
						&& y < 126 + menuImage0.getHeight()) {

					mainCanvas.menuScene.continueEnabled = false;

					freeImages();
					mainCanvas.setScene(6);

					break;
				}

				break;

			}
			// Game won: after 75 ticks, a tap anywhere resets level to 1 and leaves for the menu.
			if (gameWon && frameCount > 75) {
				mainCanvas.menuScene.continueEnabled = false;
				level = 1;
				gameWon = false;
				freeImages();
				mainCanvas.setScene(6);

				break;
			}

			// Level cleared: after 80 ticks, a tap anywhere starts the next level with a fresh
			// round.
			if (levelDone && frameCount > 80) {

				resumePending = false;
				frameCount = 0;

				resetRound();

				lastTickMillis = System.currentTimeMillis();
				screenState = 1;
				break;
			}

			break;
		}
	}

	protected final void hideNotify() {

	}

	protected final void showNotify() {

	}

}
