/*
 * Drives the main menu on scene 6 with the game loop stopped. Keys go through menuKey, which runs
 * menu.update so the buffered key takes effect, and taps go through the canvas pointer handlers.
 * Each test starts from mainMenu with continue off and nothing highlighted. It then checks
 * selectedIndex, screenState and the scene after moving through the entries, options, help
 * scrolling, about, and pause and continue.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class MenuTest extends Harness {
  @BeforeClass
  public static void stopGameLoop() throws Exception {
    stopLoop();
  }

  /** The main menu as the title screen leaves it: no continue, nothing highlighted. */
  @Before
  public void mainMenu() {
    menu.continueEnabled = false;
    view.setScene(6);
    set(menu, "screenState", 6);
    paint();
  }

  private static int selected() {
    // A static byte where -1 means nothing is highlighted, as highlightWraps sets it.
    return (Byte) get(MenuScreen.class, "selectedIndex");
  }

  private static int screenState() {
    return getInt(menu, "screenState");
  }

  @Test
  public void keysMoveTheHighlightAndOpenEntries() {
    // Two downs from no highlight reach entry 1, which 53 opens as screen 2; 35 goes back to 6.
    menuKey(56);
    menuKey(56);
    assertEquals(1, selected());
    menuKey(53);
    assertEquals(2, screenState());
    menuKey(35);
    assertEquals(6, screenState());

    menuKey(56);
    menuKey(53);
    assertEquals(3, screenState());
    // Key -7 on screen 3 must return to menu screen 6 while keeping scene 6.
    view.keyPressed(-7);
    assertEquals(6, screenState());
    assertEquals(6, scene());
  }

  @Test
  public void highlightWrapsOverFourEntriesOrFiveWithContinue() {
    // from nothing highlighted: up, then down twice, then up again; without and with continue
    int[][] highlights = {{2, 0, 3}, {3, 0, 4}};
    for (int withContinue = 0; withContinue < 2; withContinue++) {
      menu.continueEnabled = withContinue == 1;
      set(MenuScreen.class, "selectedIndex", (byte) -1);
      menuKey(50);
      assertEquals(highlights[withContinue][0], selected());
      menuKey(56);
      menuKey(56);
      assertEquals(highlights[withContinue][1], selected());
      menuKey(50);
      assertEquals(highlights[withContinue][2], selected());
    }
  }

  @Test
  public void fireWithNothingHighlightedStaysOnTheMenu() {
    for (int withContinue = 0; withContinue < 2; withContinue++) {
      menu.continueEnabled = withContinue == 1;
      // Key 53 with nothing highlighted must change neither screenState nor scene.
      menuKey(53);
      assertEquals(6, screenState());
      assertEquals(6, scene());
    }
  }

  @Test
  public void touchOpensEachEntry() {
    // At x 480, y 120 opens screen 2, 180 screen 3, 245 screen 4 and 60 a new game; (600, 30)
    // returns to 6.
    tap(480, 120);
    assertEquals(2, screenState());
    tap(600, 30);
    assertEquals(6, screenState());
    tap(480, 180);
    assertEquals(3, screenState());
    tap(600, 30);
    tap(480, 245);
    assertEquals(4, screenState());
    tap(600, 30);
    assertEquals(6, screenState());

    tap(480, 60);
    assertEquals(7, scene());
    assertEquals(3, GameCanvas2.gameState);

    menu.continueEnabled = true;
    view.setScene(6);
    paint();
    // With continue on, y 40 is the continue entry, which enters scene 7.
    tap(480, 40);
    assertEquals(7, scene());
  }

  @Test
  public void releaseOutsideTheButtonDoesNothing() {
    view.pointerPressed(480, 60);
    view.pointerReleased(100, 300);
    assertEquals(6, scene());
    assertEquals(6, screenState());
    // A release away from the pressed button opens nothing and returns newButton to state 0.
    assertEquals(0, ((Button) get(menu, "newButton")).state);
  }

  @Test
  public void pauseAndContinueResumeTheSameGameWithoutTheTimeAway() {
    view.setScene(7);
    game.keyPressed(-5);
    set(GameCanvas2.class, "level", 2);
    tap(600, 20);
    assertEquals(6, scene());
    assertTrue(menu.continueEnabled);

    set(game, "elapsedMillis", 5000);
    set(game, "lastTickTime", System.currentTimeMillis() - 60000);
    paint();
    tap(480, 40);
    game.updateGame();
    assertEquals(7, scene());
    assertEquals(1, GameCanvas2.gameState);
    assertEquals(2, getInt(GameCanvas2.class, "level"));
    int elapsed = getInt(game, "elapsedMillis");
    assertTrue("clock " + elapsed, elapsed >= 5000 && elapsed < 6000);

    menu.continueEnabled = false;
    // Key -7, key 35 and hideNotify each pause to the menu with continue on; startGame re-enters
    // play between them.
    view.keyPressed(-7);
    assertEquals(6, scene());
    assertTrue(menu.continueEnabled);
    view.startGame();
    menu.continueEnabled = false;
    view.keyPressed(35);
    assertTrue(menu.continueEnabled);
    view.startGame();
    menu.continueEnabled = false;
    view.hideNotify();
    assertEquals(6, scene());
    assertTrue(menu.continueEnabled);
  }

  @Test
  public void optionsToggleSoundAndVibrationByKeysAndTouch() {
    menuKey(56);
    menuKey(56);
    menuKey(53);
    // In options, 50 then 53 turns music off, and 56 then 53 turns vibration off; the taps at
    // (330, 170) and (300, 235) turn them back on.
    menuKey(50);
    menuKey(53);
    assertFalse(view.musicEnabled);
    menuKey(56);
    menuKey(53);
    assertFalse(view.vibrateEnabled);

    paint();
    tap(330, 170);
    assertTrue(view.musicEnabled);
    tap(300, 235);
    assertTrue(view.vibrateEnabled);
    tap(600, 30);
    assertEquals(6, screenState());
  }

  @Test
  public void helpScrollsWithinItsBoundsAndTheArrowShowsTheEnd() {
    set(menu, "screenState", 3);
    paint();
    // At the top, (320, 335) is drawn on and (320, 350) stays white.
    assertEquals(0xffffff, pixel(320, 350));
    assertTrue(pixel(320, 335) != 0xffffff);

    for (int i = 0; i < 20; i++) {
      menuKey(56);
    }
    // Twenty key presses stop at 13, while eighty upward drags stop at 65; at 65, (320, 350) is
    // drawn on and (320, 335) is white.
    assertEquals(13, getInt(menu, "helpScroll"));
    paint();
    assertEquals(0xffffff, pixel(320, 335));
    assertEquals(0xffffff, pixel(320, 350));
    for (int i = 0; i < 20; i++) {
      menuKey(50);
    }
    assertEquals(0, getInt(menu, "helpScroll"));

    view.pointerPressed(300, 200);
    for (int i = 0; i < 80; i++) {
      view.pointerDragged(300, 150);
    }
    assertEquals(65, getInt(menu, "helpScroll"));
    paint();
    assertEquals(0xffffff, pixel(320, 335));
    assertTrue(pixel(320, 350) != 0xffffff);
    for (int i = 0; i < 80; i++) {
      view.pointerDragged(300, 250);
    }
    assertEquals(0, getInt(menu, "helpScroll"));
  }

  @Test
  public void aboutOpensAndHomeReturns() {
    // Four downs from no highlight reach entry 3, which opens screen 4.
    for (int i = 0; i < 4; i++) {
      menuKey(56);
    }
    menuKey(53);
    assertEquals(4, screenState());
    paint();
    tap(600, 30);
    assertEquals(6, screenState());
  }
}
