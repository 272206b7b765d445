import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

/**
 * MainCanvas - Main game canvas with scene management and rendering.
 * Handles application lifecycle, scene transitions, and input routing.
 */
public final class MainCanvas extends GameCanvas implements Runnable {

    // Static: reference to the MIDlet instance
    public static GameMIDlet midlet;

    // Game thread
    private Thread gameThread;

    // Screen dimensions
    public static int screenWidth;
    public static int screenHeight;

    // Current scene: 0 = splash, 1 = title, 6 = menu, 7 = gameplay
    private static int sceneId;

    // Frame timing
    private static long lastFrameTime;
    private static long frameElapsed;
    private static int frameCounter = 0;

    // Image anchor (top-left aligned)
    private static byte anchor = (byte) (Graphics.TOP | Graphics.LEFT);

    // Scene buttons
    public Button homeButton;

    // Scene images
    private static Image logoImage;
    private static Image menuBackground;
    private static Image gameBackground;

    // Scene sub-objects
    public GameCanvas2 gameScene;
    public MenuScreen menuScene;

    // Settings
    public boolean vibrateEnabled = true;
    public boolean musicEnabled = true;

    // Audio
    private Player musicPlayer;
    private InputStream musicStream;

    // Menu scene images
    public Image gameNameImage;
    private Image decorImage;
    private Image lineImage;

    /**
     * Constructor - initializes the game canvas and loads saved settings.
     * @param midlet The parent MIDlet instance
     */
    public MainCanvas(GameMIDlet midlet) {
        // Passing false keeps key events flowing to keyPressed, keyReleased and keyRepeated
        // instead of suppressing them.
        super(false);

        // Sine lookup table (91 entries, 0-90 degrees, scaled by 16384)
        short[] sinTable = {0, 286, 572, 857, 1143, 1428, 1713, 1997, 2280, 2563, 2845, 3126, 3406, 3686, 3964, 4240, 4516,
                4790, 5063, 5334, 5604, 5872, 6138, 6402, 6664, 6924, 7182, 7438, 7692, 7943, 8192, 8438, 8682, 8923,
                9162, 9397, 9630, 9860, 10087, 10311, 10531, 10749, 10963, 11174, 11381, 11585, 11786, 11982, 12176,
                12365, 12551, 12733, 12911, 13085, 13255, 13421, 13583, 13741, 13894, 14044, 14189, 14330, 14466, 14598,
                14726, 14849, 14968, 15082, 15191, 15296, 15396, 15491, 15582, 15668, 15749, 15826, 15897, 15964, 16026,
                16083, 16135, 16182, 16225, 16262, 16294, 16322, 16344, 16362, 16374, 16382, 16384};

        // Tangent lookup table (46 entries, 0-45 degrees, scaled by 1024)
        short[] tanTable = {0, 18, 36, 54, 72, 90, 108, 126, 144, 162, 181, 199, 218, 236, 255, 274, 294, 313, 333, 353, 373,
                393, 414, 435, 456, 477, 499, 522, 544, 568, 591, 615, 640, 665, 691, 717, 744, 772, 800, 829, 859, 890,
                922, 955, 989, 1024};

        // Set full-screen mode
        setFullScreenMode(true);

        // Store MIDlet reference
        MainCanvas.midlet = midlet;

        // Initialize random seed with current time
        long seed = System.currentTimeMillis();
        new Random(seed);

        // Set screen dimensions
        screenWidth = 640;
        // All the drawing offsets in paint and startGame assume this fixed 640x360 layout, not the
        // size the device reports.
        screenHeight = 360;

        // Initialize with splash scene
        setScene(0);

        // Create scene objects
        gameScene = new GameCanvas2(this);
        // The scene objects are created after setScene(0), which works only because scene 0
        // touches neither of them. Switching to scene 6 or 7 before this line would throw a
        // NullPointerException.
        menuScene = new MenuScreen(this);

        // Load saved settings from RMS
        try {
            // Passing true creates the store on first use. The settings live in record 1 as two
            // bytes: [0] is music and [1] is vibrate.
            RecordStore recordStore = RecordStore.openRecordStore("SETTING", true);
            byte[] defaultSettings = {1, 1};

            // The first record added to a new store gets ID 1, which is why getRecord(1) and
            // setRecord(1, ...) can address it.
            if (recordStore.getNumRecords() == 0) {
                // First launch - create default settings
                recordStore.addRecord(defaultSettings, 0, defaultSettings.length);
                musicEnabled = true;
                vibrateEnabled = true;
            } else {
                // Load existing settings
                byte[] savedSettings = recordStore.getRecord(1);
                // Any byte other than 1 reads as off.
                musicEnabled = savedSettings[0] == 1;
                vibrateEnabled = savedSettings[1] == 1;
            }

            recordStore.closeRecordStore();
        } catch (Exception e) {
            // Silently ignore RMS errors
        }

        // Start game thread
        gameThread = new Thread(this);
        // The thread starts last so run() sees fully built scene objects. Until it is assigned,
        // paint() draws nothing.
        gameThread.start();
    }

    /**
     * Switches to the gameplay scene without reloading it.
     */
    public final void startGame() {
        // Unlike setScene(7), this does not call gameScene.restart(), so the game continues from
        // its current state.
        sceneId = 7;
        // homeButton is created only by setScene(0), so the splash scene must have run before this
        // call.
        homeButton.setPosition(183, 310);
        frameCounter = 0;
    }

    /**
     * Switches to the specified scene, loading required resources.
     * @param newScene The scene ID to switch to (0=splash, 1=title, 6=menu, 7=playing)
     */
    public final synchronized void setScene(int newScene) {
        sceneId = newScene;
        // Each scene's frame-based timers count from zero after a switch.
        frameCounter = 0;

        switch (sceneId) {
            case 0: // Splash screen
                try {
                    logoImage = Image.createImage("/res/nextwavelogo.png");
                    homeButton = new Button(0, 0, "/res/home0.png", "/res/home1.png");
                } catch (Exception ignored) {
                }
                break;

            case 1: // Title screen
                try {
                    // Dropping the reference lets the logo be garbage-collected once the splash
                    // screen is gone.
                    logoImage = null; // Logo is only shown on the splash screen
                    menuBackground = Image.createImage("/res/menu-scr.png");
                    gameNameImage = Image.createImage("/res/game name.png");
                    decorImage = Image.createImage("/res/02.png");
                    lineImage = Image.createImage("/res/line01.png");
                } catch (Exception ignored) {
                }
                break;

            case 6: // Menu
                try {
                    // Old references are cleared before the new images load so both sets are not
                    // held in memory at once.
                    menuBackground = null;
                    decorImage = null;
                    gameNameImage = null;
                    gameBackground = Image.createImage("/res/menu-scr.png");
                    // gameNameImage is reused here for a different picture than on the title
                    // screen.
                    gameNameImage = Image.createImage("/res/03.png");
                } catch (Exception ignored) {
                }
                if (menuScene.newButton == null) {
                    menuScene.loadImages();
                } else {
                    menuScene.loadImages();
                }
                break;

            case 7: // Gameplay
                // Gameplay draws its own background, so this image is released.
                gameBackground = null;
                gameScene.restart();
                break;
        }
    }

    /**
     * Starts background music playback if music is enabled.
     */
    public final void playMusic() {
        if (!musicEnabled) {
            return;
        }

        try {
            // The player is created and prefetched only once, then reused on later calls.
            if (musicPlayer == null) {
                musicStream = getClass().getResourceAsStream("/res/Alien-Shoot.mp3");
                musicPlayer = Manager.createPlayer(musicStream, "audio/mpeg");
                musicPlayer.prefetch();
            }

            // This skips start() when the music is already playing, so repeated calls do not
            // restart the track.
            if (musicPlayer.getState() != Player.STARTED) {
                musicPlayer.start();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Triggers device vibration for 300ms if vibration is enabled.
     */
    public final void vibrate() {
        if (vibrateEnabled) {
            Display.getDisplay(midlet).vibrate(300);
        }
    }

    /**
     * Called when the application is hidden (minimized/backgrounded).
     * Automatically pauses the game and goes to menu if playing.
     */
    protected final void hideNotify() {
        // The game only drops back to the menu when it is hidden during gameplay with gameState 1.
        // continueEnabled lets the menu offer to resume.
        if (sceneId == 7 && GameCanvas2.gameState == 1) {
            menuScene.continueEnabled = true;
            setScene(6);
        }
    }

    /**
     * Called when the application is shown (foregrounded).
     */
    public final void showNotify() {
        // No action currently needed
    }

    /**
     * Main game loop - runs in separate thread.
     * Updates current scene and renders at ~16 FPS.
     */
    public final void run() {
        Thread currentThread = Thread.currentThread();

        // The loop runs only while gameThread still refers to this thread, so reassigning the
        // field ends it.
        while (gameThread == currentThread) {
            lastFrameTime = System.currentTimeMillis();

            try {
                // At about 60 ms per frame, the "> 30" checks below switch scenes on frame 31,
                // roughly 1.9 s after entering the scene.
                frameCounter++;

                // Update current scene
                switch (sceneId) {
                    case 0:
                        // Splash screen - auto transition to title after 30 frames
                        if (frameCounter > 30) {
                            setScene(1);
                        }
                        break;

                    case 1:
                        // Title screen - auto transition to menu after 30 frames
                        if (frameCounter > 30) {
                            setScene(6);
                        }
                        break;

                    case 6:
                        // Menu
                        menuScene.update();
                        break;

                    case 7:
                        // Gameplay
                        gameScene.updateGame();
                        break;
                }

                // Render frame
                repaint();

                // Frame rate limiting (target: 60ms per frame = ~16 FPS)
                frameElapsed = System.currentTimeMillis() - lastFrameTime;
                // A frame that takes 60 ms or more is not made up for; the next frame simply
                // starts late. For example, 45 ms of work gives 15 ms of sleep.
                if (frameElapsed < 60L) {
                    Thread.sleep(60L - frameElapsed);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Renders the current scene's graphics.
     * @param g Graphics context for drawing
     */
    public final synchronized void paint(Graphics g) {
        // This skips drawing until the constructor has started the game thread.
        if (gameThread == null) {
            return;
        }

        switch (sceneId) {
            case 0:
                // Splash screen
                g.setColor(0xFFFFFF);
                g.fillRect(0, 0, screenWidth, screenHeight);
                // The logo is placed at a fixed offset within the 640x360 layout on a white fill.
                g.drawImage(logoImage, 165, 83, anchor);
                break;

            case 1:
                // Title screen
                g.setColor(255, 255, 255);
                g.drawImage(menuBackground, 0, 0, anchor);
                g.drawImage(gameNameImage, 16, 124, anchor);
                g.drawImage(decorImage, 487, 5, anchor);
                g.drawImage(lineImage, 31, 95, anchor);
                g.drawImage(lineImage, 190, 228, anchor);
                g.drawImage(lineImage, 205, 305, anchor);
                break;

            case 6:
                // Menu
                g.drawImage(gameBackground, 0, 0, anchor);
                menuScene.paint(g);
                break;

            case 7:
                // Gameplay
                gameScene.paint(g);
                break;
        }
    }

    /**
     * Handles key press events and routes to current scene.
     * @param keyCode The key code that was pressed
     */
    protected final void keyPressed(int keyCode) {
        // Only the menu (6) and gameplay (7) take input; the splash and title screens ignore keys
        // and the pointer.
        switch (sceneId) {
            case 6:
                menuScene.keyPressed(keyCode);
                break;

            case 7:
                gameScene.keyPressed(keyCode);
                break;
        }
    }

    /**
     * Handles key release events and routes to current scene.
     * @param keyCode The key code that was released
     */
    protected final void keyReleased(int keyCode) {
        switch (sceneId) {
            case 6:
                menuScene.keyReleased(keyCode);
                break;

            case 7:
                gameScene.keyReleased(keyCode);
                break;
        }
    }

    /**
     * Handles key repeat events and routes to current scene.
     * @param keyCode The key code that is repeating
     */
    protected final void keyRepeated(int keyCode) {
        switch (sceneId) {
            case 6:
                menuScene.keyRepeated(keyCode);
                break;

            case 7:
                gameScene.keyRepeated(keyCode);
                break;
        }
    }

    /**
     * Handles pointer press events and routes to current scene.
     * @param x X coordinate of pointer press
     * @param y Y coordinate of pointer press
     */
    public final void pointerPressed(int x, int y) {
        switch (sceneId) {
            case 6:
                menuScene.pointerPressed(x, y);
                break;

            case 7:
                gameScene.pointerPressed(x, y);
                break;
        }
    }

    /**
     * Handles pointer release events and routes to current scene.
     * @param x X coordinate of pointer release
     * @param y Y coordinate of pointer release
     */
    public final void pointerReleased(int x, int y) {
        switch (sceneId) {
            case 6:
                menuScene.pointerReleased(x, y);
                break;

            case 7:
                gameScene.pointerReleased(x, y);
                break;
        }
    }

    /**
     * Handles pointer drag events and routes to current scene.
     * @param x X coordinate of pointer drag
     * @param y Y coordinate of pointer drag
     */
    public final void pointerDragged(int x, int y) {
        switch (sceneId) {
            case 6:
                menuScene.pointerDragged(x, y);
                break;

            case 7:
                gameScene.pointerDragged(x, y);
                break;
        }
    }

    /**
     * Saves current settings (music/vibration) to RMS.
     */
    public final void saveSettings() {
        try {
            RecordStore recordStore = RecordStore.openRecordStore("SETTING", true);
            byte[] settings = {
                (byte) (musicEnabled ? 1 : 0),
                (byte) (vibrateEnabled ? 1 : 0)
            };
            // setRecord needs the record 1 that the constructor creates. If that setup failed,
            // this throws, the error is swallowed, and the settings are not saved.
            recordStore.setRecord(1, settings, 0, settings.length);
            recordStore.closeRecordStore();
        } catch (Exception ignored) {
        }
    }
}
