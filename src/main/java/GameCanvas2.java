/*
 * Runs a tap-to-shoot game on a fixed 640 by 360 canvas: aliens rise in numbered lanes, a cannon
 * ship patrols from level 7, and the player fires shells at them from a gun at the bottom. The
 * input handlers set the aim and launch a shot, updateGame advances one tick of animation,
 * collision, damage and timing in state 1, and paint draws whichever screen gameState selects (1
 * play, 2 results, 3 start; 0 paints like 1 but updateGame does nothing in it). paint is not
 * read-only: it applies pending damage and clears mask hit counters, so damage from an attack
 * lands at the paint after the tick that raised it. A level is cleared by lasting 138 seconds and
 * lost when damage reaches 138, with the static fields gameState, level, damage and keyDirection
 * carrying this between calls. The play clock reads lastTickTime, so every handler path that
 * enters state 1 also sets it to the current time.
 */
import java.util.Hashtable;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * mainCanvas and the four static game fields belong to the class, so building a second canvas
 * rebinds mainCanvas and both instances see one gameState, level, damage and keyDirection.
 */
public final class GameCanvas2 extends Canvas {
	private static MainCanvas mainCanvas;

	/**
	 * Results menu choice: 0 (key 2 or UP) means play again and 1 (key 8 or DOWN) means go to the
	 * menu when FIRE is pressed after a game over; each pointer release sets it to -1, which
	 * selects neither.
	 */
	private static byte keyDirection;
	/**
	 * Screen state read by paint, updateGame and the input handlers: 1 is play, 2 the results
	 * screen, 3 the start screen that waits for fire or a tap.
	 */
	public static int gameState;
	/**
	 * Current level, 1..9 during play; clearing level 9 raises it to 10, which updateGame treats
	 * as the game being won.
	 */
	private static int level;
	/**
	 * Strip of 22 px wide digit cells used by drawScore for the level number in the top bar.
	 */
	private Image scoreDigits;
	private Image scoreLabel;
	private Image background;
	private Image gameOverImage;
	private Image levelImage;
	private Image pressFireImage;
	private Image wonImage;

	private Image targetImage;

	private Image redBar;
	private Image greenBar;
	/**
	 * Strip of 30 px wide digit cells used by drawNumber for the score on the results screen.
	 */
	private Image countDigits;

	/**
	 * Explosion strip of 198 px frames, shared by the three aliens and the cannon.
	 */
	private Image shipBlastImage;
	/**
	 * Cannon ship images, index chosen by shipType.
	 */
	private Image[] alienShipImages;

	/**
	 * Index 0 is the alien animation strip of 189 px frames; index 1 is the mask strip of 190 px
	 * frames drawn over it on higher levels.
	 */
	private Image[] alienImages;
	/**
	 * Attack strip of 226 px frames played while an alien is in its attack.
	 */
	private Image blueBlastImage;

	/**
	 * 0 or 1 from the level table; it lengthens the ticks between alien frames (2 or 3 for the
	 * main alien, 3 or 4 for aliens A and B) and turns on two-hit kills.
	 */
	private int hardMode;
	/**
	 * 0 or 1 from the level table; selects the cannon image, its speed, its bullet and smoke
	 * positions, and whether it takes 4 or 6 hits.
	 */
	private int shipType;
	private Random random;
	/**
	 * Wall time of the previous play tick; updateGame adds the gap since it to elapsedMillis.
	 */
	private long lastTickTime;
	private boolean paused;
	/**
	 * True from a valid release until the shell hits, leaves the play area or is spent; while it
	 * is set, new presses cannot move the aim.
	 */
	private boolean shotInFlight;
	/**
	 * Set in the tick a shell starts an explosion; that same tick turns it into 10 points and
	 * clears it.
	 */
	private boolean hitRegistered;

	private boolean alienExploding;
	private boolean alienAExploding;

	private boolean alienBExploding;
	private boolean cannonHit;
	/**
	 * Lane x positions; lanes are numbered 1..4 and index 0 is never assigned by initState, so it
	 * stays 0.
	 */
	private int[] laneX;
	/**
	 * Lane y positions, which are the bottom edge of each alien because paint anchors it at
	 * BOTTOM|LEFT.
	 */
	private int[] laneY;
	private int screenWidth;
	/**
	 * Play time in the current level in milliseconds; 138000 clears the level and the red bar
	 * loses 1 px per second.
	 */
	private int elapsedMillis;
	private int screenHeight;
	/**
	 * Ticks spent in the current state; the results screen reads it to delay input and to time the
	 * win panel.
	 */
	private int stateTicks;
	/**
	 * Lane of the main alien, picked from 1..4 on levels 1 and 2 and from 1..3 later.
	 */
	private int laneIndex;
	/**
	 * Points earned in the current level; they move into totalScore only when the level is cleared
	 * by time.
	 */
	private int pendingScore;
	/**
	 * Aim x, 10 px left of the press, while paddleTopY sits 15 px below it; the shell is steered
	 * toward (paddleRightX - 20, paddleTopY + 15).
	 */
	private int paddleRightX;
	private int paddleTopY;
	private int frameCounter;
	/**
	 * Shell position; paint draws the shell only while aimY is above 300, so the rest position at
	 * y 350 hides it.
	 */
	private int aimX;
	private int aimY;
	/**
	 * Launch point of the shell, chosen each play tick from the column of the touch.
	 */
	private int targetLaneX;
	private int targetLaneY;
	/**
	 * Distance of the shell from its launch point along its direction, grown every flight tick and
	 * set back to 5 when a shot ends.
	 */
	private int launchSpeed;
	private int aimAngle;
	/**
	 * Growth added to launchSpeed per tick; it rises by 8 each tick, so the shell speeds up as it
	 * goes.
	 */
	private int gravity;
	private int bombTimer;
	/**
	 * Raw press position; the hit tests require this point, as well as the shell, to lie inside a
	 * target's box.
	 */
	private int paddleLeftX;
	private int paddleRowY;
	private int[] hitY;
	private int[] hitX;
	/**
	 * Animation frame per alien, index 0 main, 1 alien A, 2 alien B; reaching 18 starts that
	 * alien's attack.
	 */
	private int[] alienFrame;
	private int[] alienFramePrev;
	/**
	 * Tick counter for alien A, which appears once this reaches 44.
	 */
	private int alienCounter;
	/**
	 * Tick counter for alien B, which appears once this passes 60.
	 */
	private int alienCounter2;
	/**
	 * Ticks since the cannon last reversed, 0..100.
	 */
	private int cannonCounter;
	/**
	 * Lane of alien A; alienLane2 is the lane of alien B, which is set to 4 whenever B respawns.
	 */
	private int alienLane;
	private int alienLane2;
	/**
	 * Main alien's previous lane on level 1, so the next pick there avoids it.
	 */
	private int lastLane;
	/**
	 * Gun sprite frame 0..19 selected by the touch column; drawGun splits it over two sprite
	 * pairs.
	 */
	private int gunFrame;
	/**
	 * True while the main alien plays its attack, with alienHitA and alienHitB doing the same for
	 * aliens A and B; starting an attack raises damagePending and vibratePending.
	 */
	private boolean alienHit;
	private boolean alienHitA;
	private boolean alienHitB;
	/**
	 * Raised by an alien attack or a cannon volley and consumed by the next paint, which adds the
	 * level's damage.
	 */
	private boolean damagePending;
	/**
	 * On the results screen, true after a cleared level or the win and false after a game over.
	 */
	private boolean roundOver;
	private boolean gameWon;
	private boolean alienAActive;
	private boolean alienBActive;
	/**
	 * Set when gunRecoil reaches 8; the next flight check then ends the shot and clears it.
	 */
	private boolean shotSpent;
	private boolean cannonExploding;
	private boolean cannonBlasting;
	/**
	 * Set by a launch so that the next play tick plays the shot sound through
	 * mainCanvas.playMusic.
	 */
	private boolean releaseSoundPending;
	private boolean fireStarted;
	/**
	 * Gun sprites: 0 base and 1 top serve gunFrame 0..9, while 2 base and 3 top serve 10..19.
	 */
	private Sprite[] gunSprites;
	private Image bombImage;
	/**
	 * Counts flight ticks 0..9 and picks the 72 px shell frame; reaching 8 spends the shot.
	 */
	private int gunRecoil;
	/**
	 * Explosion frame shared by the three aliens and the cannon; each exploding target steps it
	 * once per tick, so two explosions at once step it twice.
	 */
	private int explosionFrame;
	/**
	 * Damage taken this round; the green bar is 139 - damage px wide and reaching 138 ends the
	 * game.
	 */
	private static int damage;
	/**
	 * Hits on the main alien not yet counted as a kill; paint hides its mask while this is above
	 * 0.
	 */
	private int shotsOnAlien;
	private int shotsOnAlienA;
	private int shotsOnAlienB;
	/**
	 * Set by a launch; drawGun draws the gun top 5 px lower once, on the first paint after
	 * gunRecoil passes 1.
	 */
	private boolean gunJustMoved;
	private Image timeShieldImage;

	private Image whiteBar;
	private Image shipBulletImage;
	private Image smokeImage;

	/**
	 * +1 moves the cannon right and -1 moves it left.
	 */
	private int cannonDirection = 0;
	private int cannonX;
	/**
	 * Cannon y used only by its hit box; paint draws the ship at 185 or 215 by shipType.
	 */
	private int cannonY;
	/**
	 * Attack frames: indices 0..2 for the three aliens, index 3 for the cannon flash.
	 */
	private int[] attackFrames;

	/**
	 * Cannon bullet frame 0..3; frame 3 lands the volley.
	 */
	private int bulletFrame;

	/**
	 * Hits taken by the cannon; it also sets the number of smoke puffs and how much of the health
	 * bar is gone.
	 */
	private int smokeCount;
	/**
	 * Smoke animation frame, 0..8.
	 */
	private int smokeFrame;
	/**
	 * Last accepted press, drawn as the target marker.
	 */
	private int touchX;
	private int touchY;
	private boolean cannonFiring;
	private boolean cannonReloading;
	/**
	 * True for 150 ticks after the cannon finishes exploding; in that time it is neither drawn nor
	 * hit.
	 */
	private boolean cannonDead;
	private Button playButton;
	private Button menuButton;

	private Button targetButton;
	private boolean vibratePending;
	/**
	 * Set by an accepted press, so that only a release which follows one launches a shell.
	 */
	private boolean touchDown;
	private Image glowScreenImage;

	private Image scoreBandImage;
	private Image touchToContinueImage;
	/**
	 * Gun y, set to 170 by both resets.
	 */
	private int gunY;
	/**
	 * Glow passes drawn this frame for each attack: A to C for the aliens, D for the cannon.
	 */
	private int blastFramesA;
	private int blastFramesB;
	private int blastFramesC;
	private int blastFramesD;
	private int totalScore;
	/**
	 * Whole seconds at the last play tick, frozen on the results screen for the red bar.
	 */
	private int elapsedSeconds;
	/**
	 * Damage at the moment play ended, shown by the green bar on the results screen.
	 */
	private int finalDamage;
	/**
	 * Ticks the cannon has stayed destroyed.
	 */
	private int cannonDeadTicks;
	// sine of 0..90 degrees, scaled by 16384
	private static short[] sinTable = { 0, 286, 572, 857, 1143, 1428, 1713,
			1997, 2280, 2563, 2845, 3126, 3406, 3686, 3964, 4240, 4516, 4790,
			5063, 5334, 5604, 5872, 6138, 6402, 6664, 6924, 7182, 7438, 7692,
			7943, 8192, 8438, 8682, 8923, 9162, 9397, 9630, 9860, 10087, 10311,
			10531, 10749, 10963, 11174, 11381, 11585, 11786, 11982, 12176,
			12365, 12551, 12733, 12911, 13085, 13255, 13421, 13583, 13741,
			13894, 14044, 14189, 14330, 14466, 14598, 14726, 14849, 14968,
			15082, 15191, 15296, 15396, 15491, 15582, 15668, 15749, 15826,
			15897, 15964, 16026, 16083, 16135, 16182, 16225, 16262, 16294,
			16322, 16344, 16362, 16374, 16382, 16384 };

	// tangent of 0..45 degrees, scaled by 1024
	private static short[] tanTable = { 0, 18, 36, 54, 72, 90, 108, 126, 144,
			162, 181, 199, 218, 236, 255, 274, 294, 313, 333, 353, 373, 393,
			414, 435, 456, 477, 499, 522, 544, 568, 591, 615, 640, 665, 691,
			717, 744, 772, 800, 829, 859, 890, 922, 955, 989, 1024 };
	/**
	 * Last lane drawn by the two lane-pick helpers.
	 */
	private int lastRandomLane;

	/**
	 * Sizes the arrays, leaves the game on the start screen at level 1 and loads every image; a
	 * failed load prints its trace and leaves that image and everything loaded after it unset.
	 */
	public GameCanvas2(MainCanvas mainCanvas) {
		this.laneX = new int[5];
		this.laneY = new int[5];
		this.hitY = new int[4];
		this.hitX = new int[4];
		this.alienFrame = new int[4];
		this.alienFramePrev = new int[4];
		this.alienShipImages = new Image[2];
		this.alienImages = new Image[2];
		this.gunSprites = new Sprite[4];
		this.attackFrames = new int[4];

		GameCanvas2.mainCanvas = mainCanvas;
		try {
			this.random = new Random();
			GameCanvas2.level = 1;
			this.initState();
			GameCanvas2.gameState = 3;

			// The screen size is fixed here and used for every full-screen clip reset.
			this.screenWidth = 640;
			this.screenHeight = 360;
			GameCanvas2.keyDirection = 0;
			// randomInRange ignores its minimum, so this yields lane 1..3.
			this.laneIndex = this.randomInRange(1, 4);

			try {
				background = Image.createImage("/res/bg1.png");
				countDigits = Image.createImage("/res/numb.png");
				scoreDigits = Image.createImage("/res/number.png");
				scoreLabel = Image.createImage("/res/score1.png");

				alienImages[0] = Image.createImage("/res/alien1.png");
				alienImages[1] = Image.createImage("/res/mask1.png");
				alienShipImages[0] = Image.createImage("/res/alien-ship2.png");
				alienShipImages[1] = Image.createImage("/res/alienSHIP.png");
				shipBlastImage = Image.createImage("/res/shipblast.png");
				redBar = Image.createImage("/res/red.png");
				greenBar = Image.createImage("/res/green.png");
				glowScreenImage = Image.createImage("/res/glowScreen11.png");
				blueBlastImage = Image.createImage("/res/blue-blast.png");

				// Each gun sprite is cut into frames of 221 x 66 for a base or 278 x 195 for a
				// top, which setFrame in drawGun indexes.
				gunSprites[0] = new Sprite(Image.createImage("/res/gun1.png"), 221, 66);
				gunSprites[1] = new Sprite(Image.createImage("/res/gun1top.png"), 278, 195);

				gunSprites[2] = new Sprite(Image.createImage("/res/gun2.png"), 221, 66);
				gunSprites[3] = new Sprite(Image.createImage("/res/gun2top.png"), 278, 195);
				// drawGun sets the positions again before each paint.
				gunSprites[0].setPosition(100, 260);
				gunSprites[1].setPosition(100, 260);
				bombImage = Image.createImage("/res/bomb.png");
				targetImage = Image.createImage("/res/target.png");
				gameOverImage = Image.createImage("/res/game-over.png");
				pressFireImage = Image.createImage("/res/press-5.png");
				levelImage = Image.createImage("/res/levek.png");
				wonImage = Image.createImage("/res/won.png");
				timeShieldImage = Image.createImage("/res/timeShield.png");
				whiteBar = Image.createImage("/res/wite bar.png");
				shipBulletImage = Image.createImage("/res/Shipbullet.png");
				smokeImage = Image.createImage("/res/somke.png");

				touchToContinueImage = Image.createImage("/res/touchtocon.png");
				scoreBandImage = Image.createImage("/res/scoreBand.png");
				playButton = new Button(210, 274, "/res/playu.png", "/res/playu1.png");
				menuButton = new Button(274, 210, "/res/menu.png", "/res/menu01.png");
				targetButton = new Button(274, 210, "/res/target.png", "/res/target.png");
				// updateGame moves this button to the touch point on every play tick.
				targetButton.setPosition(320, 70);

			} catch (Exception ex) {
				ex.printStackTrace();
			}

		} catch (Exception e) {
			System.out.println(e);
		}

	}

	/**
	 * Returns to the start screen with initState's values; it does not call resetRound, so the
	 * cannon's explosion and firing flags, its counter, the attack frames and the explosion frame
	 * keep what they held.
	 */
	public final void restart() {
		mainCanvas.homeButton.setPosition(591, 4);
		this.initState();
		GameCanvas2.gameState = 3;
	}

	/**
	 * Full reset for a new game: level 1, score and damage cleared, lanes placed and the aim at
	 * its resting values; per-round fields that only resetRound touches are left alone.
	 */
	private void initState() {
		// Lane 1 starts 20 px past the left edge, so an alien there is partly off screen.
		this.laneX[1] = -20;
		this.laneX[2] = 100;
		this.laneX[3] = 240;
		this.laneX[4] = 360;

		this.laneY[1] = 230;
		this.laneY[2] = 210;
		this.laneY[3] = 170;
		this.laneY[4] = 200;

		// Shell rest point below y 300, where paint does not draw it.
		this.aimX = 266;
		this.aimY = 410;
		this.targetLaneX = 231;
		this.targetLaneY = 410;
		this.paddleRightX = 320;
		this.paddleTopY = 70;
		this.shotsOnAlien = 0;
		this.shotsOnAlienA = 0;
		this.shotsOnAlienB = 0;
		this.launchSpeed = 10;
		this.gravity = 15;
		this.pendingScore = 0;
		this.alienFrame[0] = 0;
		this.alienFrame[1] = 0;
		this.alienFrame[2] = 0;
		this.frameCounter = 0;
		this.alienCounter = 0;
		this.alienCounter2 = 0;
		GameCanvas2.level = 1;
		this.elapsedMillis = 0;
		this.shotInFlight = false;
		this.alienExploding = false;
		this.alienAExploding = false;
		this.alienBExploding = false;
		this.hitRegistered = false;
		this.gunFrame = 9;
		this.paddleRightX = 331;
		this.paddleLeftX = 331;
		this.paddleTopY = 72;
		this.paddleRowY = 72;
		this.cannonDirection = 1;
		this.alienLane = 1;
		this.alienLane2 = 4;
		GameCanvas2.damage = 0;
		this.damagePending = false;
		GameCanvas2.keyDirection = 0;
		this.gameWon = false;
		this.roundOver = false;
		this.cannonX = 80;
		this.cannonY = 185;
		this.smokeCount = 0;
		this.smokeFrame = 0;
		this.cannonDead = false;
		this.vibratePending = false;
		this.alienHit = false;
		this.alienHitA = false;
		this.alienHitB = false;
		this.gunFrame = 9;

		this.paddleRightX = 331;
		this.paddleLeftX = 331;
		this.paddleTopY = 72;
		this.paddleRowY = 72;

		// Target marker start, inside the touch column that selects gunFrame 9.
		this.touchX = 290;
		this.touchY = 120;

		this.gunY = 170;
		this.totalScore = 0;
		this.cannonDeadTicks = 0;
		this.cannonX = 80;

	}

	/**
	 * Clears per-round state for a fresh attempt at the current level or the next one: timer,
	 * damage, counters, alien and cannon animation, and the shell. level, totalScore, pendingScore
	 * and the alien lanes are kept, so callers starting a retry clear pendingScore themselves.
	 */
	private void resetRound() {
		this.cannonBlasting = false;
		this.cannonExploding = false;
		this.cannonHit = false;
		this.cannonFiring = false;
		this.bulletFrame = 0;
		this.explosionFrame = 0;

		this.bombTimer = 0;
		this.vibratePending = false;
		this.frameCounter = 0;
		this.alienCounter = 0;
		this.alienCounter2 = 0;
		this.cannonCounter = 0;

		this.damage = 0;
		this.elapsedMillis = 0;

		this.explosionFrame = 0;
		this.gunRecoil = 0;
		this.alienFrame[0] = 0;
		this.alienFramePrev[0] = 0;
		this.alienFrame[1] = 0;
		this.alienFramePrev[1] = 0;
		this.alienFrame[2] = 0;
		this.alienFramePrev[2] = 0;
		this.alienExploding = false;
		this.alienAExploding = false;
		this.alienBExploding = false;
		this.shotsOnAlien = 0;
		this.shotsOnAlienA = 0;
		this.shotsOnAlienB = 0;

		this.attackFrames[0] = 0;
		this.attackFrames[1] = 0;
		this.attackFrames[2] = 0;
		this.cannonX = 80;
		this.smokeCount = 0;
		this.cannonDead = false;
		this.shotInFlight = false;
		this.gunRecoil = 0;
		// Launch and shell points are parked below y 300; the next play tick sets the launch point
		// again from the touch column.
		this.targetLaneX = 200;
		this.targetLaneY = 360;
		this.aimX = 200;
		this.aimY = 360;
		this.alienHit = false;
		this.alienHitA = false;
		this.alienHitB = false;

		this.vibratePending = false;
		this.cannonDeadTicks = 0;
		this.touchX = 290;
		this.touchY = 120;
		this.gunY = 170;
		this.cannonDeadTicks = 0;
		this.cannonDirection = 1;
	}

	/**
	 * Ignores min: the result is 1 + |r| mod (max - 1), so max 4 gives 1..3 and max 5 gives 1..4.
	 */
	private int randomInRange(int min, int max) {
		return 1 + Math.abs(this.random.nextInt()) % (max - 1);
	}

	/**
	 * Draws the screen for gameState. Strip images show one frame by clipping to a frame-wide
	 * window at x and drawing the strip shifted left by frame times frame width, then resetting
	 * the clip to the full screen. Anchor 0x14 is TOP|LEFT, 36 is BOTTOM|LEFT, 0x3 is
	 * HCENTER|VCENTER and 17 is HCENTER|TOP.
	 */
	public final void paint(Graphics graphics) {
		switch (gameState) {
		case 0:
		case 1:
			graphics.drawImage(background, 0, 0, 0x14);

			graphics.setColor(250, 0, 0);

			// The main alien appears only once frameCounter reaches 15, the same gate updateGame
			// uses for its animation and hit test.
			if (frameCounter >= 15) {
				if (!this.alienExploding && !this.alienHit) {
					// Example: lane 2 at frame 4 clips to x 100..288 and draws the strip at 100 -
					// 756, which exposes its fifth 189 px frame.
					graphics.setClip(laneX[laneIndex], 0, 189, this.screenHeight);
					graphics.drawImage(alienImages[0],
							laneX[laneIndex] - alienFrame[0] * 189, laneY[laneIndex], 36);
					graphics.setClip(0, 0, this.screenWidth, this.screenHeight);

					// From level 4 a mask is drawn over the main alien until its first hit.
					// shotsOnAlien is cleared once the alien reaches its attack frame, so the next
					// alien shows the mask again. Alien A gets the same from level 5 and alien B
					// from level 6.
					if (level > 3) {
						if (this.shotsOnAlien <= 0) {
							graphics.setClip(laneX[laneIndex], 0, 190, this.screenHeight);
							graphics.drawImage(alienImages[1],
									laneX[laneIndex] - alienFrame[0] * 190, laneY[laneIndex], 36);
							graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
						}

						if (this.alienFrame[0] >= 18)
							this.shotsOnAlien = 0;
					}

					this.alienFramePrev[0] = this.alienFrame[0];

				} else if (this.alienExploding) {
					// For the first three explosion frames the alien is still drawn under the
					// blast.
					if (this.explosionFrame <= 2) {
						graphics.setClip(laneX[laneIndex], 0, 189, this.screenHeight);
						graphics.drawImage(alienImages[0],
								laneX[laneIndex] - this.alienFrame[0] * 189, laneY[laneIndex], 36);
						graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
					}

					graphics.setClip(laneX[laneIndex], 0, 198, this.screenHeight);
					graphics.drawImage(shipBlastImage, laneX[laneIndex] - this.explosionFrame * 198,
							laneY[laneIndex], 36);
					graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
				} else if (this.alienHit) {
					if (this.attackFrames[0] <= 2) {
						graphics.setClip(laneX[laneIndex], 0, 189, this.screenHeight);
						graphics.drawImage(alienImages[0], laneX[laneIndex]
								- this.alienFrame[0] * 189, laneY[laneIndex], 36);
						graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
					}

					graphics.setClip(this.laneX[this.laneIndex], 0, 226, this.screenHeight);
					// The main alien's attack is drawn 25 px left and 40 px lower than the attacks
					// of aliens A and B.
					graphics.drawImage(blueBlastImage, this.laneX[this.laneIndex] - 25 - this.attackFrames[0] * 226,
							this.laneY[this.laneIndex] + 40, 36);
					graphics.setClip(0, 0, this.screenWidth, this.screenHeight);

					// The glow overlay is drawn attackFrames[0] times while that value is 0..5,
					// then 10 - d times. From d = 10 on the count is 0 or negative and nothing is
					// drawn.
					if (this.attackFrames[0] <= 12) {
						if (this.attackFrames[0] <= 5)
							blastFramesA = this.attackFrames[0];
						else
							this.blastFramesA = 10 - this.attackFrames[0];
						for (int i = 0; i < this.blastFramesA; ++i) {
							graphics.drawImage(this.glowScreenImage, 0, 0, 0x14);
						}
					}
				}
			}
			// Alien A shows on any level where A or B is active, once alienCounter reaches 44.
			if ((this.alienAActive || this.alienBActive) && this.alienCounter >= 44) {
				if (!this.alienAExploding && !this.alienHitA) {
					graphics.setClip(this.laneX[this.alienLane], 0, 189, this.screenHeight);
					graphics.drawImage(alienImages[0],
							this.laneX[this.alienLane] - this.alienFrame[1] * 189, this.laneY[this.alienLane], 36);
					graphics.setClip(0, 0, this.screenWidth, this.screenHeight);

					if (level > 4) {
						if (this.shotsOnAlienA <= 0) {
							graphics.setClip(this.laneX[this.alienLane], 0, 190, this.screenHeight);
							graphics.drawImage(alienImages[1], this.laneX[this.alienLane] - this.alienFrame[1] * 190, this.laneY[this.alienLane], 36);

							graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
						}

						if (this.alienFrame[1] >= 18)
							this.shotsOnAlienA = 0;

					}
				} else if (this.alienAExploding) {
					if (this.explosionFrame <= 2) {
						graphics.setClip(this.laneX[this.alienLane], 0, 189, this.screenHeight);
						graphics.drawImage(alienImages[0],
								this.laneX[this.alienLane] - this.alienFrame[1] * 189, this.laneY[this.alienLane], 36);
						graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
					}

					graphics.setClip(this.laneX[this.alienLane], 0, 198, this.screenHeight);
					graphics.drawImage(shipBlastImage, this.laneX[this.alienLane] - this.explosionFrame * 198, this.laneY[this.alienLane],
							36);
					graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
				} else if (this.alienHitA) {
					if (this.attackFrames[1] <= 2) {
						graphics.setClip(this.laneX[this.alienLane],
								0, 189, this.screenHeight);
						graphics.drawImage(alienImages[0],
								this.laneX[this.alienLane] - this.alienFrame[1] * 189, this.laneY[this.alienLane], 36);
						graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
					}

					graphics.setClip(this.laneX[this.alienLane], 0, 226, this.screenHeight);
					graphics.drawImage(blueBlastImage, this.laneX[this.alienLane] - this.attackFrames[1] * 226,
							this.laneY[this.alienLane], 36);
					graphics.setClip(0, 0, this.screenWidth, this.screenHeight);

					if (this.attackFrames[1] <= 12) {
						if (this.attackFrames[1] <= 5)
							this.blastFramesB = this.attackFrames[1];
						else
							this.blastFramesB = 10 - this.attackFrames[1];

						for (int i = 0; i < this.blastFramesB; ++i) {
							graphics.drawImage(this.glowScreenImage, 0, 0, 0x14);
						}
					}
				}
			}

			// Alien B shows once alienCounter2 passes 60.
			if (this.alienBActive && this.alienCounter2 > 60) {
				if (!this.alienBExploding && !this.alienHitB) {
					graphics.setClip(this.laneX[this.alienLane2], 0, 189,
							this.screenHeight);
					graphics.drawImage(alienImages[0],
							this.laneX[this.alienLane2] - this.alienFrame[2] * 189,
							this.laneY[this.alienLane2], 36);
					graphics.setClip(0, 0, this.screenWidth, this.screenHeight);

					if (level > 5) {
						if (this.shotsOnAlienB <= 0) {
							graphics.setClip(this.laneX[this.alienLane2], 0, 190,
									this.screenHeight);
							graphics.drawImage(alienImages[1], this.laneX[this.alienLane2]
									- this.alienFrame[2] * 190, this.laneY[this.alienLane2], 36);
							graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
						}

						if (this.alienFrame[2] >= 18)
							this.shotsOnAlienB = 0;
					}
					this.alienFramePrev[2] = this.alienFrame[2];
				} else if (this.alienBExploding) {
					if (this.explosionFrame <= 2) {
						graphics.setClip(this.laneX[this.alienLane2], 0, 189,
								this.screenHeight);
						graphics.drawImage(alienImages[0],
								this.laneX[this.alienLane2] - this.alienFrame[2] * 189,
								this.laneY[this.alienLane2], 36);
						graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
					}

					graphics.setClip(this.laneX[this.alienLane2], 0, 198,
							this.screenHeight);
					graphics.drawImage(shipBlastImage, this.laneX[this.alienLane2]
							- this.explosionFrame * 198, this.laneY[this.alienLane2], 36);
					graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
				} else if (this.alienHitB) {
					if (this.attackFrames[2] <= 2) {
						graphics.setClip(this.laneX[this.alienLane2], 0, 189,
								this.screenHeight);
						graphics.drawImage(alienImages[0],
								this.laneX[this.alienLane2]
										- this.alienFrame[2] * 189, this.laneY[this.alienLane2], 36);
						graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
					}

					graphics.setClip(this.laneX[this.alienLane2], 0, 226,
							this.screenHeight);
					graphics.drawImage(blueBlastImage, this.laneX[this.alienLane2]
							- this.attackFrames[2] * 226, this.laneY[this.alienLane2], 36);
					graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
					if (this.attackFrames[2] <= 12) {
						if (this.attackFrames[2] <= 5)
							this.blastFramesC = this.attackFrames[2];
						else
							this.blastFramesC = 10 - this.attackFrames[2];

						for (int i = 0; i < this.blastFramesC; ++i) {
							graphics.drawImage(this.glowScreenImage, 0, 0, 0x14);
						}
					}
				}
			}
			// The cannon is drawn from level 7 unless it is in its 150-tick dead period; while it
			// explodes, only the blast is drawn, over the ship for frames 0..2.
			if (level >= 7) {
				if (!this.cannonDead) {
					if (!this.cannonExploding && !this.cannonBlasting) {
						if (this.shipType == 0) {
							graphics.drawImage(alienShipImages[0], this.cannonX, 185, 36);
						} else if (this.shipType == 1) {
							graphics.drawImage(alienShipImages[1], this.cannonX, 215, 36);
						}

						// The bullet is one 68 px frame picked by bulletFrame, dropped at y 300
						// for shipType 0 or y 330 for shipType 1.
						if (this.cannonFiring && this.shipType == 0) {
							graphics.setClip(this.cannonX + 34, 0, 68, 360);
							graphics.drawImage(this.shipBulletImage, this.cannonX + 34
									- this.bulletFrame * 68, 300, 36);
							graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
						} else if (this.cannonFiring && this.shipType == 1) {
							graphics.setClip(this.cannonX + 55, 0, 68, 360);
							graphics.drawImage(this.shipBulletImage, this.cannonX + 55
									- this.bulletFrame * 68, 330, 36);
							graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
						}

						// shipType 0 shows one puff per hit, up to three at smokeCount 3; the
						// fourth hit starts the explosion instead.
						if (this.shipType == 0 && this.smokeCount > 0) {
							switch (this.smokeCount) {
							case 1:
								graphics.setClip(this.cannonX + 25, 0, 56, 360);
								graphics.drawImage(this.smokeImage, this.cannonX + 25
										- this.smokeFrame * 56, 104, 36);
								graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
								break;
							case 2:
								graphics.setClip(this.cannonX + 25, 0, 56, 360);
								graphics.drawImage(this.smokeImage, this.cannonX + 25
										- this.smokeFrame * 56, 104, 36);
								graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
								graphics.setClip(this.cannonX + 65, 0, 56, 360);
								graphics.drawImage(this.smokeImage, this.cannonX + 65
										- this.smokeFrame * 56, 101, 36);
								graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
								break;
							case 3:
								graphics.setClip(this.cannonX + 25, 0, 56, 360);
								graphics.drawImage(this.smokeImage, this.cannonX + 25
										- this.smokeFrame * 56, 104, 36);
								graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
								graphics.setClip(this.cannonX + 65, 0, 56, 360);
								graphics.drawImage(this.smokeImage, this.cannonX + 65
										- this.smokeFrame * 56, 101, 36);
								graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
								graphics.setClip(this.cannonX + 35, 0, 56, 360);
								graphics.drawImage(this.smokeImage, this.cannonX + 35
										- this.smokeFrame * 56, 140, 36);
								graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
							}
						} else if (this.shipType == 1 && this.smokeCount >= 2) {
							switch (this.smokeCount) {
							case 1:
								graphics.setClip(this.cannonX + 35, 0, 56, 360);
								graphics.drawImage(this.smokeImage, this.cannonX + 35
										- this.smokeFrame * 56, 114, 36);
								graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
								// falls through
							case 2:
								graphics.setClip(this.cannonX + 35, 0, 56, 360);
								graphics.drawImage(this.smokeImage, this.cannonX + 35
										- this.smokeFrame * 56, 114, 36);
								graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
								graphics.setClip(this.cannonX + 10, 0, 56, 360);
								graphics.drawImage(this.smokeImage, this.cannonX + 10
										- this.smokeFrame * 56, 114, 36);
								graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
								break;
							default:
								break;
							case 3:
								graphics.setClip(this.cannonX + 35, 0, 56, 360);
								graphics.drawImage(this.smokeImage, this.cannonX + 35
										- this.smokeFrame * 56, 114, 36);
								graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
								graphics.setClip(this.cannonX + 10, 0, 56, 360);
								graphics.drawImage(this.smokeImage, this.cannonX + 10
										- this.smokeFrame * 56, 114, 36);
								graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
								graphics.setClip(this.cannonX + 65, 0, 56, 360);
								graphics.drawImage(this.smokeImage, this.cannonX + 65
										- this.smokeFrame * 56, 111, 36);
								graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
								break;
							case 4:
								graphics.setClip(this.cannonX + 35, 0, 56, 360);
								graphics.drawImage(this.smokeImage, this.cannonX + 35
										- this.smokeFrame * 56, 114, 36);
								graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
								graphics.setClip(this.cannonX + 10, 0, 56, 360);
								graphics.drawImage(this.smokeImage, this.cannonX + 10
										- this.smokeFrame * 56, 114, 36);
								graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
								graphics.setClip(this.cannonX + 65, 0, 56, 360);
								graphics.drawImage(this.smokeImage, this.cannonX + 65
										- this.smokeFrame * 56, 111, 36);
								graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
								break;
							case 5:
								graphics.setClip(this.cannonX + 35, 0, 56, 360);
								graphics.drawImage(this.smokeImage, this.cannonX + 35
										- this.smokeFrame * 56, 114, 36);
								graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
								graphics.setClip(this.cannonX + 10, 0, 56, 360);
								graphics.drawImage(this.smokeImage, this.cannonX + 10
										- this.smokeFrame * 56, 114, 36);
								graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
								graphics.setClip(this.cannonX + 65, 0, 56, 360);
								graphics.drawImage(this.smokeImage, this.cannonX + 65
										- this.smokeFrame * 56, 111, 36);
								graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
								graphics.setClip(this.cannonX + 45, 0, 56, 360);
								graphics.drawImage(this.smokeImage, this.cannonX + 45
										- this.smokeFrame * 56, 150, 36);
								graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
							}
						}
						if (this.shipType == 0) {
							// The health bar loses 15 px per hit, from 60 px for shipType 0 (4
							// hits) or 90 px for shipType 1 (6 hits). It uses the red set at the
							// top of this case.
							graphics.fillRect(this.cannonX + 40, 65, 60 - this.smokeCount * 15, 10);
						} else {
							graphics.fillRect(this.cannonX + 50, 50, 90 - this.smokeCount * 15, 10);
						}

						// The flash is drawn attackFrames[3] + 1 times, rising to 7 passes at 6,
						// then 13 - d passes, down to 2 at 11. The loop uses <=, so 0 still draws
						// once.
						if (this.cannonReloading && this.attackFrames[3] <= 12) {
							if (this.attackFrames[3] <= 6)
								this.blastFramesD = this.attackFrames[3];
							else
								this.blastFramesD = 12 - this.attackFrames[3];

							for (int i = 0; i <= this.blastFramesD; ++i) {
								graphics.drawImage(this.glowScreenImage, 0, 0, 0x14);
							}

						}

					}

					if (this.cannonExploding && this.cannonHit) {
						if (this.explosionFrame <= 2) {
							if (this.shipType == 0) {
								graphics.drawImage(alienShipImages[0],
										this.cannonX, 185, 36);
							} else if (this.shipType == 1) {
								graphics.drawImage(alienShipImages[1],
										this.cannonX, 215, 36);
							}
						}
						// The blast sits 30 px lower for shipType 1, matching its lower ship.
						switch (this.shipType) {
						case 0:
							graphics.setClip(this.cannonX, 0, 198, this.screenHeight);
							graphics.drawImage(shipBlastImage, this.cannonX
									- this.explosionFrame * 198, 205, 36);
							graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
							break;
						case 1:
							graphics.setClip(this.cannonX, 0, 198, this.screenHeight);
							graphics.drawImage(shipBlastImage, this.cannonX - this.explosionFrame * 198,
									205 + 30, 36);
							graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
						}
					}
				}
			}

			// The target marker is centred on the last accepted press.
			graphics.drawImage(targetImage, touchX, touchY, 0x3);
			// The shell's frame follows gunRecoil in 72 px cells, and it is hidden at or below y
			// 300, which covers its rest points at y 350 and 390.
			if (aimY < 300) {
				graphics.setClip(this.aimX, 0, 72, 360);
				graphics.drawImage(bombImage, this.aimX - 72 * this.gunRecoil, this.aimY, 36);
				graphics.setClip(0, 0, 640, 360);
			}
			graphics.setClip(0, 0, this.screenWidth, 360);
			this.drawGun(graphics);

			graphics.drawImage(timeShieldImage, 7, 2, 0x14);

			// The level number sits in the top bar; drawScore places it by its digit count.
			this.drawScore(level, graphics, 272, 10);
			graphics.drawImage(this.whiteBar, 129, 15, 0x14);
			// Red time bar: 139 px at the start and 1 px shorter per elapsed second, leaving 1 px
			// at 138 s when the level clears.
			graphics.setClip(129, 15, 139 - elapsedMillis / 1000, 30);
			graphics.drawImage(this.redBar, 129, 15, 0x14);
			graphics.setClip(0, 0, screenWidth, screenHeight);

			graphics.drawImage(this.whiteBar, 324, 15, 0x14);
			// Green health bar, 139 - damage px wide.
			graphics.setClip(324, 15, 139 - damage, 30);
			graphics.drawImage(this.greenBar, 324, 15, 0x14);
			graphics.setClip(0, 0, this.screenWidth, this.screenHeight);

			// Damage lands here rather than in updateGame: 10 per attack on level 1, 9 on level 2
			// and 8 later. Since the flag is a boolean, all attacks raised before one paint add
			// damage only once.
			if (damagePending) {
				if (level == 1) {
					damage += 10;

				} else if (level == 2) {
					damage += 9;
				} else
					damage += 8;

				damagePending = false;
			}
			// The home button is placed and drawn on top of the play screen every frame.
			mainCanvas.homeButton.setPosition(591, 4);
			mainCanvas.homeButton.paint(graphics);
			break;
		// Results screen. Both bars show values frozen when play ended, followed by one of three
		// panels: game over when roundOver is false, the win when gameWon is set, otherwise the
		// level-cleared panel.
		case 2:

			graphics.drawImage(background, 0, 0, 0x14);
			graphics.drawImage(timeShieldImage, 7, 2, 0x14);
			mainCanvas.homeButton.setPosition(591, 4);
			mainCanvas.homeButton.paint(graphics);

			graphics.drawImage(this.whiteBar, 129, 15, 0x14);
			graphics.setClip(129, 15, 139 - this.elapsedSeconds, 30);
			graphics.drawImage(this.redBar, 129, 15, 0x14);
			graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
			graphics.drawImage(this.whiteBar, 324, 15, 0x14);
			graphics.setClip(324, 15, 139 - this.finalDamage, 30);
			graphics.drawImage(this.greenBar, 324, 15, 0x14);
			graphics.setClip(0, 0, this.screenWidth, this.screenHeight);

			this.drawGun(graphics);
			graphics.setColor(0, 0, 250);
			if (!this.roundOver) {
				mainCanvas.homeButton.setPosition(591, 4);
				mainCanvas.homeButton.paint(graphics);
				this.drawScore(level, graphics, 272, 10);
				graphics.drawImage(scoreBandImage, 98, 67, 0x14);
				graphics.drawImage(gameOverImage, 148, 114, 0x14);
				graphics.drawImage(scoreLabel, 195, 172, 0x14);
				// The x start moves left with the digit count to keep the score roughly centred;
				// scores are multiples of 10, so 960..990 and anything above 9950 take the last
				// branch.
				if (totalScore < 10) {
					drawNumber(totalScore, graphics, 290, 215);
				} else if (totalScore < 100) {
					drawNumber(totalScore, graphics, 255, 215);
				} else if (totalScore >= 100 && totalScore <= 950) {
					drawNumber(totalScore, graphics, 240, 215);
				} else if (totalScore >= 1000 && totalScore <= 9950) {
					drawNumber(totalScore, graphics, 220, 215);

				} else {
					drawNumber(totalScore, graphics, 205, 215);

				}

				// Offers play again after a game over; its tick delay is enforced by the input
				// handlers.
				this.playButton.paintLeftBand(graphics);
			} else if (this.gameWon) {
				// The win panel stays for 50 ticks, after which paint itself sends the game to
				// scene 6 with continue disabled.
				if (this.stateTicks <= 50) {

					// level has already moved past the cleared one, so the number shown is level -
					// 1.
					this.drawScore(level - 1, graphics, 272, 10);
					graphics.drawImage(scoreBandImage, 98, 77, 0x14);
					graphics.drawImage(wonImage, 170, 120, 0x14);
					graphics.drawImage(scoreLabel, 185, 182, 0x14);

					if (totalScore < 10) {
						drawNumber(totalScore, graphics, 290, 225);
					} else if (totalScore < 100) {
						drawNumber(totalScore, graphics, 255, 225);
					} else if (totalScore >= 100 && totalScore <= 950) {
						drawNumber(totalScore, graphics, 240, 225);
					} else if (totalScore >= 1000 && totalScore <= 9950) {
						drawNumber(totalScore, graphics, 220, 225);

					} else {
						drawNumber(totalScore, graphics, 205, 225);
					}
				} else {
					mainCanvas.menuScene.continueEnabled = false;
					mainCanvas.setScene(6);
					return;

				}
			} else {
				// Level-cleared panel; the input handlers start the next level from here.
				this.drawScore(level - 1, graphics, 272, 10);
				graphics.drawImage(scoreBandImage, 98, 77, 0x14);
				graphics.drawImage(scoreLabel, 194, 180, 0x14);
				if (totalScore < 10) {
					drawNumber(totalScore, graphics, 290, 225);
				} else if (totalScore < 100) {
					drawNumber(totalScore, graphics, 255, 225);
				} else if (totalScore >= 100 && totalScore <= 950) {
					drawNumber(totalScore, graphics, 235, 225);
				} else if (totalScore >= 1000 && totalScore <= 9950) {
					drawNumber(totalScore, graphics, 225, 225);

				} else {
					drawNumber(totalScore, graphics, 210, 225);
				}

				graphics.drawImage(this.touchToContinueImage, 184, 295, 0x14);
				graphics.drawImage(levelImage, 185, 100, 0x14);

			}

			break;
		// Start screen: background, gun and the press-fire prompt centred horizontally at mid
		// height.
		case 3:
			graphics.drawImage(background, 0, 0, 0x14);
			this.drawGun(graphics);
			graphics.drawImage(pressFireImage, this.screenWidth / 2, this.screenHeight / 2, 17);
		}

	}

	private void drawGun(Graphics graphics) {
		// gunFrame 0..9 uses the first sprite pair at that frame; 10..19 uses the second pair
		// at gunFrame - 10.
		if (gunFrame >= 0 && gunFrame <= 9) {
			gunSprites[1].setFrame(Math.abs(gunFrame));
			gunSprites[1].setTransform(Sprite.TRANS_NONE);
			// A launch sets gunJustMoved; once gunRecoil passes 1 the top is drawn 5 px lower for
			// one frame and the flag clears. With gunY 170 the top rests at y 185, recoils to 190,
			// and the base sits at 310.
			if (this.gunJustMoved && this.gunRecoil > 1) {
				this.gunSprites[1].setPosition(175, this.gunY + 20);
				this.gunJustMoved = false;
			} else {
				this.gunSprites[1].setPosition(175, this.gunY - 5 + 20);
			}
			gunSprites[1].paint(graphics);
			gunSprites[0].setFrame(Math.abs(gunFrame));
			gunSprites[0].setTransform(Sprite.TRANS_NONE);
			gunSprites[0].setPosition(210, this.gunY + 120 + 20);
			gunSprites[0].paint(graphics);
		} else {
			gunSprites[3].setFrame(Math.abs(gunFrame) - 10);
			gunSprites[3].setTransform(Sprite.TRANS_NONE);
			if (this.gunJustMoved && this.gunRecoil > 1) {
				this.gunSprites[3].setPosition(175, this.gunY + 20);
				this.gunJustMoved = false;
			} else {
				this.gunSprites[3].setPosition(175, this.gunY - 5 + 20);
			}
			gunSprites[3].paint(graphics);
			gunSprites[2].setFrame(Math.abs(gunFrame) - 10);
			gunSprites[2].setTransform(Sprite.TRANS_NONE);
			gunSprites[2].setPosition(210, this.gunY + 120 + 20);
			gunSprites[2].paint(graphics);
		}
	}

	// sine of an angle in degrees, scaled by 16384
	private static int sinScaled(int degrees) {
		// Negative angles wrap into 1..360 and angles above 360 into 0..359; 360 itself stays and
		// reads as 0 through sinTable[0].
		if (degrees < 0)
			degrees = degrees % 360 + 360;
		else if (degrees > 360)
			degrees %= 360;

		// Quadrants mirror the 0..90 table. Example: 150 reads sinTable[30] = 8192 (one half), 210
		// gives -8192, and -30 wraps to 330 and also gives -8192.
		if (degrees < 91)
			return sinTable[degrees];
		else if (degrees < 181)
			return sinTable[180 - degrees];
		else
			return degrees < 271 ? -sinTable[degrees - 180] : -sinTable[360 - degrees];
	}

	// direction in degrees from one point to another, via the tangent table
	private static int angleBetween(int fromX, int fromY, int toX, int toY) {
		// The angle comes from the ratio of the shorter leg to the longer one, scaled by 1024,
		// looked up in the 0..45 degree tangent table and then mirrored into its octant and
		// quadrant. Example: from (0,0) to (200,100) the ratio is 512, which maps to 27 degrees
		// because 522 (entry 27) is the first entry not below 512. The same legs toward (-200,100)
		// give 180 - 27 = 153, and toward (200,-100) give 360 - 27 = 333.
		int dx = Math.abs(toX - fromX);
		int dy = Math.abs(toY - fromY);
		int ratio = 0;
		if (dx != 0 && dy != 0) {
			ratio = dx >= dy ? (dy << 10) / dx : (dx << 10) / dy;
		}

		int angle;
		switch (ratio) {
		case 0:
			angle = ratio;
			break;
		case 1024:
			angle = 45;
			break;
		default:
			// Each start index has a table value no greater than the low end of its ratio band;
			// for example tanTable[19] = 333 serves ratios 353..543. The walk below therefore
			// stops on the first entry at or above the ratio. Ratio is under 1024 in this branch,
			// so it stops by index 45.
			if (ratio < 181)
				angle = 1;
			else if (ratio < 353)
				angle = 10;
			else if (ratio < 544)
				angle = 19;
			else if (ratio < 772)
				angle = 28;
			else
				angle = 37;

			while (ratio > tanTable[angle]) {
				angle++;
			}
		}

		// In a steep octant the table angle is measured from the vertical, so it is taken from 90.
		int result = dx >= dy ? angle : 90 - angle;
		// Screen y grows downward, so a target above the start gives an angle past 180, which
		// sinScaled turns into an upward (negative) y step.
		if (toX < fromX)
			result = 180 - result;

		if (toY < fromY)
			result = 360 - result;

		return result;
	}

	/**
	 * Draws value from the 22 px digit strip in the top bar, one digit every 12 px starting right
	 * of x.
	 */
	private void drawScore(int value, Graphics graphics, int x, int y) {
		if (value <= 0) {
			graphics.setClip(282, 10, 22, 15);
			graphics.drawImage(scoreDigits, 294, 10, 0x14);
			graphics.setClip(0, 0, 640, 360);
		} else {
			int remaining = value;

			// The first loop moves x 12 px per digit to the last digit's slot, and the second
			// draws from the ones digit leftward. Example: value 12 from x 272 draws 2 at 296 and
			// 1 at 284.
			do {
				x += 12;
			} while ((remaining /= 10) > 0);

			do {
				int digit = value % 10;
				graphics.setClip(x, 10, 22, 15);
				graphics.drawImage(scoreDigits, x - digit * 22, 10, 0x14);
				x -= 12;
			} while ((value /= 10) != 0);

			graphics.setClip(0, 0, 640, 360);
		}
	}

	/**
	 * Draws value at (x, y) from the 30 px digit strip, one digit per 30 px; zero or less draws
	 * the strip's first cell at x.
	 */
	private void drawNumber(int value, Graphics graphics, int x, int y) {
		if (value <= 0) {
			graphics.setClip(x, y, 30, 29);
			graphics.drawImage(countDigits, x, y, 0x14);
			graphics.setClip(0, 0, 640, 360);
		} else {
			int remaining = value;

			// Example: 250 from x 240 steps x to 330, then draws 0 at 330, 5 at 300 and 2 at 270.
			do {
				x += 30;
			} while ((remaining /= 10) > 0);

			do {
				int digit = value % 10;
				graphics.setClip(x, y, 30, 29);
				graphics.drawImage(countDigits, x - digit * 30, y, 0x14);
				x -= 30;
			} while ((value /= 10) != 0);

			graphics.setClip(0, 0, 640, 360);
		}
	}

	/**
	 * Advances one tick. Only state 1 runs the game; states 2 and 3 just count stateTicks, which
	 * the input handlers and the win panel use as delays. A play tick handles the aim column,
	 * level table, aliens, cannon, end checks and then the shell, so hit tests see this tick's
	 * alien frames.
	 */
	public final void updateGame() {
		switch (gameState) {
		case 1:
			long now = System.currentTimeMillis();
			// The level clock advances by wall time since the last tick, so slow ticks do not slow
			// the timer.
			this.elapsedMillis = (int) (this.elapsedMillis + (now - this.lastTickTime));
			this.lastTickTime = now;
			targetButton.setPosition(touchX, touchY);
			// The touch x picks one of 20 columns, mostly 32 px wide, which set the gun frame and
			// the shell's launch point. Example: touchX 300 falls in 278..310, giving gunFrame 9
			// and a launch from (282, 222).
			if (touchX <= 31) {
				this.gunFrame = 0;
				this.targetLaneX = 144;
				this.targetLaneY = 325;
			} else if (touchX > 31 && touchX <= 63) {
				this.gunFrame = 1;
				this.targetLaneX = 152;
				this.targetLaneY = 308;
			} else if (touchX > 63 && touchX <= 95) {
				this.gunFrame = 2;
				this.targetLaneX = 161;
				this.targetLaneY = 282;
			} else if (touchX > 95 && touchX <= 127) {
				this.gunFrame = 3;
				this.targetLaneX = 176;
				this.targetLaneY = 268;
			} else if (touchX > 127 && touchX <= 159) {
				this.gunFrame = 4;
				this.targetLaneX = 189;
				this.targetLaneY = 268;
			} else if (touchX > 159 && touchX <= 191) {
				this.gunFrame = 5;
				this.targetLaneX = 211;
				this.targetLaneY = 257;
			} else if (touchX > 191 && touchX <= 223) {
				this.gunFrame = 6;
				this.targetLaneX = 225;
				this.targetLaneY = 250;
			} else if (touchX > 223 && touchX <= 255) {
				this.gunFrame = 7;
				this.targetLaneX = 243;
				this.targetLaneY = 242;
			} else if (touchX > 255 && touchX <= 277) {
				this.gunFrame = 8;
				this.targetLaneX = 266;
				this.targetLaneY = 228;
			} else if (touchX > 277 && touchX <= 310) {
				this.gunFrame = 9;
				this.targetLaneX = 282;
				this.targetLaneY = 222;
			} else if (touchX > 310 && touchX <= 342) {
				this.gunFrame = 10;
				this.targetLaneX = 311;
				this.targetLaneY = 228;
			} else if (touchX > 342 && touchX <= 374) {
				this.gunFrame = 11;
				this.targetLaneX = 328;
				this.targetLaneY = 239;
			} else if (touchX > 374 && touchX <= 406) {
				this.gunFrame = 12;
				this.targetLaneX = 343;
				this.targetLaneY = 241;
			} else if (touchX > 406 && touchX <= 438) {
				this.gunFrame = 13;
				this.targetLaneX = 354;
				this.targetLaneY = 251;
			} else if (touchX > 438 && touchX <= 470) {
				this.gunFrame = 14;
				this.targetLaneX = 370;
				this.targetLaneY = 260;
			} else if (touchX > 470 && touchX <= 502) {
				this.gunFrame = 15;
				this.targetLaneX = 386;
				this.targetLaneY = 268;
			} else if (touchX > 502 && touchX <= 534) {
				this.gunFrame = 16;
				this.targetLaneX = 392;
				this.targetLaneY = 280;
			} else if (touchX > 534 && touchX <= 566) {
				this.gunFrame = 17;
				this.targetLaneX = 406;
				this.targetLaneY = 290;
			} else if (touchX > 566 && touchX <= 608) {
				this.gunFrame = 18;
				this.targetLaneX = 416;
				this.targetLaneY = 300;
			} else if (touchX > 608 && touchX <= 640) {
				this.gunFrame = 19;
				this.targetLaneX = 425;
				this.targetLaneY = 310;
			}

			// Level table. Level 1 has only the main alien; 2 adds alien A; 3..6 and 8..9 add
			// alien B; 7 drops B. From level 4, hardMode 1 makes aliens slower and needing two
			// hits. The cannon runs from level 7, and level 9 switches to shipType 1 drawn lower
			// at y 215.
			switch (level) {
			case 1:
				this.hardMode = 0;
				this.alienBActive = false;
				this.alienAActive = false;

				break;
			case 2:
				this.hardMode = 0;
				this.alienAActive = true;
				this.alienBActive = false;
				break;
			case 3:
				this.hardMode = 0;
				this.alienAActive = true;
				this.alienBActive = true;
				break;
			case 4:
				this.shipType = 0;
				this.hardMode = 1;
				this.alienBActive = true;
				this.alienAActive = true;

				break;
			case 5:
				this.shipType = 0;
				this.hardMode = 1;
				this.alienAActive = true;
				this.alienBActive = true;
				break;

			case 6:
				this.shipType = 0;
				this.hardMode = 1;

				this.alienAActive = true;
				this.alienBActive = true;
				break;

			case 7:
				this.shipType = 0;
				this.hardMode = 1;

				this.alienAActive = true;
				this.alienBActive = false;
				break;
			case 8:
				this.shipType = 0;
				this.hardMode = 1;
				this.alienBActive = true;
				this.alienAActive = true;

				break;

			case 9:
				this.shipType = 1;
				this.hardMode = 1;
				this.alienBActive = true;
				this.alienAActive = true;

				// cannonY moves only the hit box; initState sets it back to 185 but resetRound
				// does not.
				this.cannonY = 215;
				break;
			}

			// Main alien: frameCounter counts ticks and nothing happens before 15. From then the
			// frame steps every 2 ticks, or 3 in hardMode; with hardMode 0 from a fresh start,
			// frame 1 comes at tick 16 and the attack frame 18 at tick 50.
			++this.frameCounter;
			if (this.frameCounter >= 15) {
				if (!this.alienExploding && !this.alienHit) {
					if (this.frameCounter % (2 + this.hardMode) == 0) {
						this.alienFrame[0] = (this.alienFrame[0] + 1) % 20;
						// Frame 18 starts the attack: the alien stops animating, its blast plays,
						// and damage and vibration are raised for paint and for the end of this
						// tick.
						if (this.alienFrame[0] >= 18) {
							this.alienHit = true;
							this.vibratePending = true;
							this.attackFrames[0] = 0;
							this.damagePending = true;
						}

						if (this.alienFrame[0] >= 19) {

							this.shotsOnAlien = 0;

							if (level == 1) {
								this.laneIndex = this.pickAnyLaneExcluding(this.lastLane);
								this.lastLane = this.laneIndex;
							} else if (level == 2) {
								this.laneIndex = this.pickAnyLaneExcluding(this.alienLane);
							} else {
								this.laneIndex = this.pickLaneExcluding(this.alienLane);
							}
						}
					}
				} else if (this.alienExploding) {
					// The explosion steps one frame per tick and ends at 6; the alien then returns
					// after 3 ticks on level 1 (frameCounter 12) or after 10 ticks (frameCounter
					// 5), in a new lane.
					this.explosionFrame = (this.explosionFrame + 1) % 8;
					if (this.explosionFrame >= 6) {
						this.explosionFrame = 0;
						this.alienExploding = false;
						this.alienFrame[0] = 0;
						this.alienFramePrev[0] = 0;
						if (level == 1) {
							this.frameCounter = 12;
						} else {
							this.frameCounter = 5;
						}

						// Level 1 picks any lane 1..4 except the last one; level 2 picks any 1..4
						// except alien A's; later levels pick 1..3 except alien A's, leaving lane
						// 4 to alien B.
						if (level == 1) {
							this.laneIndex = this.pickAnyLaneExcluding(this.lastLane);
							this.lastLane = this.laneIndex;
						} else if (level == 2) {
							this.laneIndex = this.pickAnyLaneExcluding(this.alienLane);
						} else {
							this.laneIndex = this.pickLaneExcluding(this.alienLane);
						}
					}
				}

				if (this.alienHit) {
					// attackFrames[0] runs 0..14 through the attack animation. At 14 the alien
					// resets, and frameCounter 7 brings the next one 8 ticks later.
					this.attackFrames[0] = ++this.attackFrames[0] % 15;
					if (this.attackFrames[0] >= 14) {
						this.alienFrame[0] = 0;
						this.frameCounter = 7;
						this.alienHit = false;
						this.attackFrames[0] = 0;
						if (level == 1) {
							this.laneIndex = this.pickAnyLaneExcluding(this.lastLane);
							this.lastLane = this.laneIndex;
						} else if (level == 2) {
							this.laneIndex = this.pickAnyLaneExcluding(this.alienLane);
						} else {
							this.laneIndex = this.pickLaneExcluding(this.alienLane);
						}
					}
				}
			}

			// Alien A waits for alienCounter 44, then steps a frame every 3 ticks, or every 4 in
			// hardMode.
			if (this.alienAActive || this.alienBActive) {
				++this.alienCounter;
				if (this.alienCounter >= 44) {
					if (!this.alienAExploding && !this.alienHitA) {
						if (this.alienCounter % (3 + this.hardMode) == 0) {
							this.alienFrame[1] = (this.alienFrame[1] + 1) % 20;
							// Reaching frame 18 starts A's attack, raising damage and vibration
							// just as the main alien does.
							if (this.alienFrame[1] >= 18) {
								this.vibratePending = true;
								this.alienHitA = true;
								this.attackFrames[1] = 0;
								this.damagePending = true;
							}

							if (this.alienFrame[1] >= 19) {
								this.shotsOnAlienA = 0;
								if (level == 2) {
									if (this.alienLane > 4) {
										this.alienLane -= 2;
									}
								} else if (this.alienLane > 3) {
									this.alienLane -= 2;
								}
							}
						}
					} else if (this.alienAExploding) {
						this.explosionFrame = (this.explosionFrame + 1) % 8;
						if (this.explosionFrame >= 6) {
							this.explosionFrame = 0;
							this.alienAExploding = false;
							this.alienFrame[1] = 0;
							// A respawns one lane right of the main alien, folded back by 2 when
							// past lane 4 on level 2 or lane 3 later. Example on level 3:
							// laneIndex 3 gives 4, folded to 2.
							this.alienLane = this.laneIndex + 1;
							if (level == 2) {
								if (this.alienLane > 4) {
									this.alienLane -= 2;
								}
							} else if (this.alienLane > 3) {
								this.alienLane -= 2;
							}

							// Counter 5 brings A back 39 ticks later, sooner than the 44 it waits
							// after an attack.
							this.alienCounter = 5;
						}
					}

					if (this.alienHitA) {
						this.attackFrames[1] = ++this.attackFrames[1] % 15;
						if (this.attackFrames[1] >= 14) {
							this.alienHitA = false;
							this.alienFrame[1] = 0;
							this.alienCounter = 0;
							this.attackFrames[1] = 0;
							// After an attack A keeps its lane, only folded into range.
							if (level == 2) {
								if (this.alienLane > 4) {
									this.alienLane -= 2;
								}
							} else if (this.alienLane > 3) {
								this.alienLane -= 2;
							}
						}
					}
				}
			}

			// Alien B waits for alienCounter2 to pass 60, steps every 3 or 4 ticks, and returns in
			// lane 4 each time.
			if (this.alienBActive) {
				++this.alienCounter2;
				if (this.alienCounter2 > 60) {
					if (!this.alienBExploding && !this.alienHitB) {
						if (this.alienCounter2 % (3 + this.hardMode) == 0) {
							this.alienFrame[2] = (this.alienFrame[2] + 1) % 20;
							if (this.alienFrame[2] >= 18) {
								this.vibratePending = true;
								this.alienHitB = true;
								this.attackFrames[2] = 0;
								this.damagePending = true;
							}

							if (this.alienFrame[2] >= 19) {
								this.shotsOnAlienB = 0;
								this.alienLane2 = 4;
								if (this.alienLane2 > 4) {
									this.alienLane2 = 4;
								}
							}
						}
					} else if (this.alienBExploding) {
						this.explosionFrame = (this.explosionFrame + 1) % 8;
						if (this.explosionFrame >= 6) {
							this.explosionFrame = 0;
							this.alienBExploding = false;
							this.alienFrame[2] = 0;
							// Counter 5 brings B back 56 ticks later; after an attack it restarts
							// from 0 and waits 61.
							alienCounter2 = 5;
							this.alienLane2 = 4;
							if (this.alienLane2 > 4) {
								this.alienLane2 -= 3;
							}
						}
					}

					if (alienHitB) {
						this.attackFrames[2] = ++this.attackFrames[2] % 15;
						if (this.attackFrames[2] >= 14) {
							this.alienHitB = false;
							this.alienFrame[2] = 0;
							this.alienCounter2 = 0;
							this.attackFrames[2] = 0;
							this.alienLane2 = 4;
						}
					}
				}
			}

			// Cannon cycle per leg: ticks 1..50 move, 51..56 fire, 57 and 58 hold, 59..100 move,
			// and at 100 it reverses and restarts the count. The bullet steps on even ticks, so
			// frame 3 lands at tick 56 and raises one attack's damage; no aim or collision decides
			// it.
			if (level >= 7) {
				++this.cannonCounter;
				if (!this.cannonDead) {
					if (!this.cannonExploding) {
						if (this.cannonCounter >= 51 && this.cannonCounter <= 58) {
							if (this.cannonCounter >= 51 && this.cannonCounter <= 56) {
								this.cannonFiring = true;
								if (this.cannonCounter % 2 == 0) {
									this.bulletFrame = (this.bulletFrame + 1) % 4;
								}

								if (this.bulletFrame >= 3) {
									this.damagePending = true;
									this.vibratePending = true;
									this.cannonReloading = true;
									this.cannonFiring = false;
									this.bulletFrame = 0;
								}
							}
						} else {
							// Each moving tick covers 4 px for shipType 0 or 6 px for shipType
							// 1. Example: one leg for shipType 0 is 92 moving ticks, so 368 px.
							this.cannonX += cannonDirection * (4 + (this.shipType << 1));
							if (this.cannonCounter % 100 == 0) {
								this.cannonDirection = -this.cannonDirection;
								this.cannonCounter = 0;
								this.cannonFiring = false;
							}
						}

						if (this.cannonReloading) {
							// attackFrames[3] runs 0..11 for the cannon's flash, which paint reads.
							this.attackFrames[3] = (this.attackFrames[3] + 1) % 13;
							if (this.attackFrames[3] >= 12) {
								this.attackFrames[3] = 0;
								this.cannonReloading = false;
							}
						}

						// Smoke animates through 9 frames only while the cannon is damaged but
						// alive: 1..3 hits for shipType 0, 2..5 for shipType 1.
						if (this.smokeCount > 0 && this.shipType == 0 && this.smokeCount < 4) {
							++this.smokeFrame;
							if (this.smokeFrame >= 9) {
								this.smokeFrame = 0;
							}
						} else if (this.smokeCount >= 2 && this.shipType == 1 && this.smokeCount < 6) {
							++this.smokeFrame;
							if (this.smokeFrame >= 9) {
								this.smokeFrame = 0;
							}
						}
					} else if (this.cannonExploding) {
						// The cannon explosion steps one frame per tick and ends at 6, after which
						// the cannon is dead for 150 ticks.
						this.explosionFrame = (this.explosionFrame + 1) % 7;
						if (this.explosionFrame >= 6) {
							this.cannonExploding = false;
							this.cannonBlasting = false;
							this.explosionFrame = 0;
							this.pickLaneExcluding(this.laneIndex);
							this.cannonDead = true;
						}
					}
				} else {
					// After 150 dead ticks the cannon returns at x 80 moving right, with full
					// health and a fresh cycle.
					++this.cannonDeadTicks;
					if (this.cannonDeadTicks >= 150) {
						this.cannonDead = false;
						this.cannonExploding = false;
						this.smokeCount = 0;
						this.cannonFiring = false;
						this.bulletFrame = 0;
						this.cannonX = 80;
						this.cannonBlasting = false;
						this.cannonCounter = 0;
						this.cannonDeadTicks = 0;
						this.cannonDirection = 1;
					}
				}
			}

			// The damage taken fills the 139 px green bar. Reaching 138 ends the
			// game with roundOver false, which the results screen shows as game over. Level 1 adds
			// 10 per attack, so the 14th attack ends it; level 2 ends on the 16th and later levels
			// on the 18th.
			if (damage >= 138) {
				this.finalDamage = damage;
				gameState = 2;
				this.shotInFlight = false;
				damage = 0;
				this.roundOver = false;
				stateTicks = 0;
			}

			// One vibration per tick, however many events raised it.
			if (this.vibratePending) {
				mainCanvas.vibrate();
				this.vibratePending = false;
			}
			// This runs after the damage check. If both trip on one tick, this one wins: the level
			// counts as cleared and finalDamage takes the damage already reset to 0. A level lasts
			// 138 s, matching the red bar.
			if ((elapsedMillis / 1000 >= 138)
					&& (level <= 9)) {
				this.finalDamage = damage;
				this.totalScore += this.pendingScore;
				this.pendingScore = 0;
				gameState = 2;
				++level;
				this.roundOver = true;
				// After the increment, levels 3, 6 and 9 are multiples of 3, so an AdBanner is
				// created with these parameters after clearing levels 2, 5 and 8.
				if (level % 3 == 0) {
					MainCanvas.midlet.vservDisplayable = mainCanvas;

					Hashtable adParams = new Hashtable();
					adParams.put("adTitle", "Advt");
					adParams.put("showAt", "mid");
					adParams.put("zoneId", "YOUR_ZONE_ID");
					adParams.put("viewMandatory", "false");
					new AdBanner(MainCanvas.midlet, adParams);

				}
				stateTicks = 0;
			}

			// Snapshot for the results screen; after a timed clear it is 138.
			this.elapsedSeconds = elapsedMillis / 1000;
			// Clearing level 9 makes level 10 in the same tick, and this turns that results screen
			// into the win panel.
			if (level >= 10) {
				gameState = 2;
				this.roundOver = true;
				this.stateTicks = 0;
				this.gameWon = true;
			}
			if (this.shotInFlight) {

				// The launch sound plays on the first tick of the flight.
				if (this.releaseSoundPending) {
					mainCanvas.playMusic();
					this.releaseSoundPending = false;
				}

				// The shell stays in flight while it is below the touch row, within x -10..620,
				// and not yet spent. Failing any of these ends the shot and restores the rest
				// position, speed and gravity.
				if (aimY > paddleRowY && this.aimX > -10 && this.aimX <= 620
						&& !this.shotSpent) {

					// The shell moves in a straight line from the launch point toward the aim
					// point, placed launchSpeed px along it: x uses the sine of 90 - angle (the
					// cosine), y the sine, both shifted down 14 bits. Example: launch (282, 222)
					// and press (300, 100) give aim point (270, 130) and angle 262; on the second
					// flight tick launchSpeed 22 puts the shell at (278, 200).
					if (this.aimY > this.paddleRowY) {
						this.aimAngle = angleBetween(targetLaneX, targetLaneY,
								this.paddleRightX - 20, this.paddleTopY + 15);
						// Both paddle x values start equal and a press sets them 10 px apart, so x
						// changes only once a press has been made.
						if (this.paddleLeftX != this.paddleRightX) {
							this.aimX = this.targetLaneX + (launchSpeed
									* sinScaled(90 - this.aimAngle) >> 14);
						}

						if (this.aimY != this.paddleTopY + 10) {
							this.aimY = targetLaneY + (launchSpeed * sinScaled(this.aimAngle) >> 14);
						}

						// Once the shell reaches the aim row it is pinned to the aim point. That
						// point lies 30 px below the touch row, so the flight goes on there until
						// gunRecoil reaches 8 and sets shotSpent.
						if (this.aimY <= this.paddleTopY + 10) {
							this.aimY = this.paddleTopY + 15;
							this.aimX = this.paddleRightX - 20;
						}
					}

					// gunRecoil wraps from 9 to 0, but reaching 8 already spends the shot.
					++this.gunRecoil;

					if (this.gunRecoil > 9) {
						this.gunRecoil = 0;
					}
					if (this.gunRecoil == 8) {
						this.shotSpent = true;
					}
					// Starting from speed 5 and gravity 5, the distances used on successive flight
					// ticks are 5, 22, 47 and 80, so the shell accelerates.
					this.gravity += 8;
					launchSpeed += 4 + this.gravity;
					// A hit needs the alien shown and both the shell and the touch point inside its box,
					// and the box widens as the alien's frame grows. Example, frame 10 in lane 3 (x
					// 240, y 170): the shell needs x in 241..354 and y below 170, and the touch
					// point needs x - 10 in 241..404 and y in 41..169. Branches are tried as main
					// alien, cannon, alien A, then alien B, so one shell damages at most one
					// target.
					if (this.aimX > laneX[laneIndex] && this.aimX < (laneX[laneIndex] + (15 + this.alienFrame[0] * 10))
							&& this.aimY > (laneY[laneIndex] - 200)
							&& this.aimY < (laneY[laneIndex])
							&& !this.alienExploding && !this.alienHit && this.frameCounter >= 15
							&& this.paddleLeftX - 10 > laneX[laneIndex]
							&& this.paddleLeftX - 10 < (laneX[laneIndex] + (15 + this.alienFrame[0] * 15))
							&& this.paddleRowY > (laneY[laneIndex] - 130)
							&& this.paddleRowY < (laneY[laneIndex])) {
						this.hitX[0] = this.aimX;
						this.hitY[0] = this.aimY;

						++this.shotsOnAlien;
						// In hardMode 1 the main alien takes two hits. The first only counts in
						// shotsOnAlien, which also stops paint drawing the mask; the second starts
						// the explosion. The shell is used up either way.
						if (this.hardMode == 1 && this.shotsOnAlien >= 2) {
							this.alienExploding = true;
							this.hitRegistered = true;
							this.shotsOnAlien = 0;
						} else if (this.hardMode == 0) {
							this.alienExploding = true;
							this.hitRegistered = true;
						}
						// A hit on the main alien ends the flight and parks the shell at (200,
						// 350), even when it does not kill.
						this.aimX = 200;
						this.aimY = 350;
						this.shotInFlight = false;
						launchSpeed = 5;
						this.gravity = 5;
					} else if (
							this.aimX > cannonX - 20
							&& this.aimX < cannonX + 160
							&& this.aimY > cannonY - 100
							&& this.aimY < cannonY + 30 && !cannonExploding
							&& level >= 7
							&& paddleLeftX > cannonX + 20 && paddleLeftX < cannonX + 160
							&& paddleRowY > cannonY - 100 && paddleRowY < cannonY + 30
							&& !cannonDead) {

						// Every shell inside the cannon box adds one hit. shipType 0 starts its
						// explosion on the 4th hit and shipType 1 on the 6th; the explosion then
						// blocks further hits.
						++this.smokeCount;
						if (this.smokeCount == 4 && this.shipType == 0) {
							this.fireStarted = true;
							this.cannonBlasting = true;
							this.cannonExploding = true;
							this.cannonHit = true;
							this.bombTimer = 0;
							this.hitRegistered = true;
						} else if (this.smokeCount == 6) {
							this.fireStarted = true;
							this.cannonBlasting = true;
							this.cannonExploding = true;
							this.cannonHit = true;
							this.bombTimer = 0;
							this.hitRegistered = true;
						}

						// Any shell in the cannon box is used up, whether or not it destroys the
						// cannon. With cannonX 80 and cannonY 185 the shell needs x 61..239 and y
						// 86..214, and the press needs x 101..239 and y 86..214.
						this.shotInFlight = false;
						this.aimX = 200;
						this.aimY = 350;
						this.launchSpeed = 5;
						this.gravity = 5;
					} else if (
							this.aimX > laneX[alienLane]
							&& this.aimX < (laneX[alienLane] + (15 + this.alienFrame[1] * 10))
							&& this.aimY > (laneY[alienLane] - 200)
							&& this.aimY < laneY[alienLane]
							&& !this.alienAExploding && !this.alienHitA
							&& (this.alienAActive || this.alienBActive) && this.alienCounter >= 44
							&& this.paddleLeftX - 10 > laneX[alienLane]
							&& this.paddleLeftX - 10 < (laneX[alienLane] + (15 + this.alienFrame[1] * 15))
							&& this.paddleRowY > (laneY[alienLane] - 130)
							&& this.paddleRowY < (laneY[alienLane])) {
						this.hitX[1] = laneX[this.alienLane];
						this.hitY[1] = laneY[alienLane];
						this.hitX[0] = this.aimX;
						this.hitY[0] = this.aimY;
						++this.shotsOnAlienA;
						// At level 4, alien A still dies from one hit although hardMode is 1.
						// Alien B below does the same at levels 4 and 5.
						if (level == 4 && this.hardMode == 1) {
							this.alienAExploding = true;
							this.hitRegistered = true;
						} else if (this.hardMode == 1 && this.shotsOnAlienA >= 2) {
							this.alienAExploding = true;
							this.hitRegistered = true;
							this.shotsOnAlienA = 0;
						} else if (this.hardMode == 0) {
							this.alienAExploding = true;
							this.hitRegistered = true;
						}

						// Hits on aliens A and B first park the shell at (300, 390); a killing hit
						// then moves it to (200, 350) below.
						this.aimX = 300;
						this.aimY = 390;
						this.shotInFlight = false;
						launchSpeed = 5;
						this.gravity = 5;
					} else if (this.aimX > laneX[alienLane2]
							&& this.aimX < (laneX[alienLane2] + (15 + this.alienFrame[2] * 10))
							&& this.aimY > (laneY[alienLane2] - 200)
							&& this.aimY < laneY[alienLane2]
							&& !this.alienBExploding && !this.alienHitB
							&& this.alienBActive && this.alienCounter2 > 60
							&& this.paddleLeftX - 10 > laneX[alienLane2]
							&& this.paddleLeftX - 10 < (laneX[alienLane2] + (15 + this.alienFrame[2] * 15))
							&& this.paddleRowY > (laneY[alienLane2] - 130)
							&& this.paddleRowY < (laneY[alienLane2])) {

						this.hitX[2] = laneX[alienLane2];
						this.hitY[2] = laneY[alienLane2];
						this.hitX[0] = this.aimX;
						this.hitY[0] = this.aimY;
						this.shotsOnAlienB++;

						if ((level == 4 || level == 5) && this.hardMode == 1) {
							this.alienBExploding = true;
							this.hitRegistered = true;
						} else if (this.hardMode == 1 && this.shotsOnAlienB >= 2) {
							this.alienBExploding = true;
							this.hitRegistered = true;
							this.shotsOnAlienB = 0;
						} else if (this.hardMode == 0) {
							this.alienBExploding = true;
							this.hitRegistered = true;
						}
						this.aimX = 300;
						this.aimY = 390;
						this.shotInFlight = false;
						launchSpeed = 5;
						this.gravity = 5;
					} else {
						this.hitRegistered = false;
					}

					if (this.fireStarted) {

						this.fireStarted = false;
					}
					// Only a hit that starts an explosion scores 10 into pendingScore; first hits
					// in hardMode and cannon hits short of the kill score nothing.
					if (this.hitRegistered) {
						this.pendingScore += 10;
						this.shotInFlight = false;
						this.aimX = 200;
						this.aimY = 350;
						launchSpeed = 5;
						this.gravity = 5;
						this.hitRegistered = false;
						this.gunRecoil = 0;
					}
				} else {
					// The flight ended with no hit: the shell reached the touch row, left x
					// -10..620, or was spent.
					this.hitRegistered = false;
					this.shotInFlight = false;
					this.aimX = 200;
					this.aimY = 350;
					launchSpeed = 5;
					this.gravity = 5;
					this.shotSpent = false;
				}
			} else {
				// With no shell in flight, speed, gravity and recoil stay at their launch values.
				this.hitRegistered = false;
				this.shotInFlight = false;

				launchSpeed = 5;
				this.gravity = 5;
				this.gunRecoil = 0;
			}

			++this.stateTicks;
			break;
		case 2:
			++this.stateTicks;
			break;
		case 3:

			++this.stateTicks;
		}

	}

	/**
	 * Draws lanes 1..3 until one differs from laneNo; a laneNo outside 1..3 is never drawn, so
	 * then the first draw is kept.
	 */
	private int pickLaneExcluding(int laneNo) {
		do {
			this.lastRandomLane = this.randomInRange(1, this.laneX.length - 1);
		} while (laneNo == this.lastRandomLane);

		return this.lastRandomLane;
	}

	/**
	 * Same as pickLaneExcluding, over lanes 1..4.
	 */
	private int pickAnyLaneExcluding(int laneNo) {
		do {
			this.lastRandomLane = this.randomInRange(1, this.laneX.length);
		} while (laneNo == this.lastRandomLane);

		return this.lastRandomLane;
	}

	public final void keyRepeated(int keyCode) {
		getGameAction(keyCode);
	}

	public final void keyReleased(int keyCode) {
	}

	/**
	 * Takes the wall time since the last tick off elapsedMillis. Example: called 500 ms after a
	 * tick, it lowers the clock by 500.
	 */
	public final void pauseTimer() {

		long now = System.currentTimeMillis();
		this.elapsedMillis = (int) (this.elapsedMillis - (now - this.lastTickTime));

	}

	/**
	 * Raw key codes are checked first, then the game action of the same key, so one press can act
	 * in both switches. During play -7 or # (35) opens scene 6 with continue enabled; 2 (50) and 8
	 * (56) choose play again or menu for the results screen, as UP and DOWN do.
	 */
	public final void keyPressed(int keyCode) {
		switch (keyCode) {
		case -7:
			if (GameCanvas2.gameState == 1) {
				mainCanvas.menuScene.continueEnabled = true;
				mainCanvas.setScene(6);
			}
			break;
		case 35:
			keyPressed(-7);
			break;
		case 50:
			if (!roundOver)
				keyDirection = 0;
			break;
		case 56:
			if (!roundOver)
				keyDirection = 1;
			break;

		}
		switch (getGameAction(keyCode)) {
		case UP:
			if (!roundOver)
				keyDirection = 0;

			break;
		case DOWN:
			if (!roundOver)
				keyDirection = 1;

			break;
		case 71:
		case 103:
		case FIRE:
			// FIRE on the results screen acts only after a delay: 50 ticks after a game over
			// (using keyDirection), 75 after the win and 80 after a cleared level.
			if (GameCanvas2.gameState == 2) {
				if (!this.roundOver && this.stateTicks > 50) {
					if (keyDirection == 1) {
						mainCanvas.menuScene.continueEnabled = false;
						mainCanvas.setScene(6);

					} else if (keyDirection == 0) {
						// Retry of the same level: the round is reset and its unbanked points
						// dropped, while totalScore and level stay.
						this.paused = false;
						this.stateTicks = 0;
						this.resetRound();
						this.pendingScore = 0;
						GameCanvas2.gameState = 1;

						this.lastTickTime = System.currentTimeMillis();
					}
				} else if (this.gameWon && this.stateTicks > 75) {
					mainCanvas.menuScene.continueEnabled = false;

					// The win resets level to 1 before leaving for the menu.
					level = 1;
					gameWon = false;

					mainCanvas.setScene(6);

					return;

				} else if (this.roundOver && this.stateTicks > 80) {
					// Next level: level was already raised when the clear was detected, so only
					// the round state is reset.
					this.paused = false;
					this.stateTicks = 0;
					this.resetRound();
					this.lastTickTime = System.currentTimeMillis();
					GameCanvas2.gameState = 1;
				}
			} else if (GameCanvas2.gameState == 3) {

				// Start screen: FIRE begins play.
				this.paused = false;
				GameCanvas2.gameState = 1;
				this.lastTickTime = System.currentTimeMillis();
			}
		}

	}

	public final void pointerDragged(int x, int y) {
	}

	/**
	 * During play, a press off the home button inside x 1..639, y 1..209 moves the target and sets
	 * the aim, but only while no shell is flying. Example: a press at (300, 100) gives
	 * paddleRightX 290 and paddleTopY 115, so the shell steers toward (270, 130).
	 */
	public final void pointerPressed(int x, int y) {
		if (gameState == 1) {
			if (mainCanvas.homeButton.tryPress(x, y)) {
				// the home button took the press
			} else {
				if (x > 0 && x < 640 && y > 0 && y < 210 && !shotInFlight) {

					touchX = x;
					touchY = y;

					paddleLeftX = touchX;
					paddleRightX = touchX - 10;
					paddleTopY = touchY + 15;
					paddleRowY = touchY;
					touchDown = true;
				}
			}
			// The target button receives every play press, inside the area or not.
			targetButton.tryPress(x, y);

		}

		// On the results screen the press goes to all three buttons, and the release decides what
		// happens.
		if (gameState == 2) {
			playButton.tryPress(x, y);
			menuButton.tryPress(x, y);

			mainCanvas.homeButton.tryPress(x, y);
		}
	}

	/**
	 * Releases trigger the actions; presses only arm buttons and set the aim.
	 */
	public final void pointerReleased(int x, int y) {
		System.out.println("x=" + x + "y" + y);
		switch (gameState) {
		case 0:

			break;

		case 1:
			// A release inside the play area after an accepted press launches the shell toward the
			// pressed point; the release position does not change the aim.
			if (x > 0 && x < 640 && y > 0 && y < 210 && !shotInFlight && touchDown) {

				shotInFlight = true;
				gunJustMoved = true;
				gunRecoil = 0;
				releaseSoundPending = true;
				touchDown = false;
			}

			targetButton.tryRelease(x, y);

			// The home button during play leaves for scene 6 with continue enabled.
			if (mainCanvas.homeButton.tryRelease(x, y)) {
				mainCanvas.menuScene.continueEnabled = true;
				mainCanvas.setScene(6);
				return;
			}

			break;
		case 2:
			// Game over panel: after 10 ticks, play restarts the same level, while menu or home
			// leave with continue disabled.
			if (!this.roundOver && this.stateTicks > 10) {
				if (playButton.tryRelease(x, y)) {

					this.paused = false;
					this.stateTicks = 0;
					this.resetRound();
					this.pendingScore = 0;
					this.gameState = 1;

					this.lastTickTime = System.currentTimeMillis();

				}
				if (menuButton.tryRelease(x, y)) {
					mainCanvas.menuScene.continueEnabled = false;
					mainCanvas.setScene(6);
					return;
				}
				if (mainCanvas.homeButton.tryRelease(x, y)) {
					mainCanvas.menuScene.continueEnabled = false;
					mainCanvas.setScene(6);
					return;
				}

			} else if (this.gameWon && this.stateTicks > 50) {
				mainCanvas.menuScene.continueEnabled = false;

				level = 1;
				gameWon = false;

				mainCanvas.setScene(6);

				return;

			} else if (this.roundOver && this.stateTicks > 20) {
				this.paused = false;
				this.stateTicks = 0;
				this.resetRound();
				this.lastTickTime = System.currentTimeMillis();
				GameCanvas2.gameState = 1;
			}

			break;
		// Start screen: any release begins play.
		case 3:
			this.paused = false;
			GameCanvas2.gameState = 1;

			this.lastTickTime = System.currentTimeMillis();
		}

		// Every release clears the results menu choice, so FIRE after a game over waits until 2,
		// 8, UP or DOWN picks one again.
		keyDirection = -1;
	}

	protected final void showNotify() {
	}

	protected final void hideNotify() {
	}

}
