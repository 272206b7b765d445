/*
 * Exercises ShooterCanvas, built on the running MainCanvas with the main loop stopped, by calling
 * its update, paint and input methods directly. pressStart makes a new canvas, checks screen 3 and
 * a loaded background, and presses 53 to reach play state 1. Tests then set the pointer, aliens,
 * clock and damage through reflection and check aiming, shots, damage, levels, results screens and
 * the return to the menu.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** The game screen of another version, reached by its public calls with the running MainCanvas. */
public class ShooterCanvasTest extends Harness {
  /**
   * Replaced by every pressStart call, including the ones tests make part-way through to begin a
   * fresh game.
   */
  private ShooterCanvas shooter;

  @BeforeClass
  public static void stopGameLoop() throws Exception {
    stopLoop();
  }

  @Before
  public void pressStart() {
    shooter = new ShooterCanvas(view);
    shooter.startScreen(true);
    assertEquals(3, shooter.screenState);
    assertNotNull(shooter.backgroundImage);
    shooter.paint(screen.getGraphics());
    shooter.keyPressed(53);
    assertEquals(1, shooter.screenState);
  }

  private void tick(int times) {
    for (int i = 0; i < times; i++) {
      shooter.update();
      shooter.paint(screen.getGraphics());
    }
  }

  /** Aims at slot 2 (x 80, y 120) and fires, then lets the shot fly until it is spent. */
  private void fireAtSlotTwo() {
    set(shooter, "pointerX", 100);
    set(shooter, "pointerY", 60);
    // The update applies the new pointer before 53 fires; the loop then steps for up to 20 ticks
    // until shotActive clears.
    shooter.update();
    shooter.keyPressed(53);
    for (int i = 0; i < 20 && is(shooter, "shotActive"); i++) {
      shooter.update();
    }
  }

  /**
   * 87000 ms ends a level on this canvas.
   */
  private void endLevelByTime() {
    set(shooter, "elapsedMillis", 87000);
    shooter.update();
  }

  @Test
  public void aimsFiresGoesToTheNextLevelAndReturnsToTheMenu() {
    int x = getInt(shooter, "pointerX");
    // Holding 54 over one update moves pointerX right by 7.
    shooter.keyPressed(54);
    shooter.update();
    shooter.keyReleased(54);
    assertEquals(x + 7, getInt(shooter, "pointerX"));

    // A drag from x+12 to x+40 leaves pointerX at x+40, the finger's position.
    shooter.pointerPressed(x + 12, 75);
    shooter.pointerDragged(x + 40, 75);
    shooter.pointerReleased(x + 40, 75);
    assertEquals(x + 40, getInt(shooter, "pointerX"));
    // a drag to the left, then a new drag to the right follows the finger
    shooter.pointerPressed(x + 52, 75);
    shooter.pointerDragged(x + 42, 75);
    shooter.pointerReleased(x + 42, 75);
    shooter.pointerPressed(x + 53, 75);
    shooter.pointerDragged(x + 73, 75);
    shooter.pointerReleased(x + 73, 75);
    assertEquals(x + 73, getInt(shooter, "pointerX"));
    assertFalse(is(shooter, "shotActive"));
    // A tap on an empty spot fires; 40 ticks are enough for the shot to end, and 53 then fires
    // again.
    shooter.pointerPressed(200, 200);
    shooter.pointerReleased(200, 200);
    assertTrue(is(shooter, "shotActive"));
    tick(40);
    assertFalse(is(shooter, "shotActive"));
    shooter.keyPressed(53);
    assertTrue(is(shooter, "shotActive"));

    endLevelByTime();
    assertEquals(2, shooter.screenState);
    assertEquals(2, getInt(ShooterCanvas.class, "level"));
    set(shooter, "frameCount", 21);
    shooter.keyPressed(53);
    assertEquals(1, shooter.screenState);

    menu.continueEnabled = false;
    view.setScene(7);
    shooter.keyPressed(-7);
    assertEquals(6, scene());
    assertTrue(menu.continueEnabled);
  }

  @Test
  public void anAlienThatGrowsUnhitEscapesWithDamageAndAShotOneDiesForFifty() {
    view.vibrateEnabled = true;
    vibrations = 0;
    ((int[]) get(shooter, "alienFrame"))[0] = 10;
    set(shooter, "alien0Timer", 27);
    tick(1);
    assertTrue(is(shooter, "alien0Blast"));
    assertEquals(1, vibrations);
    assertEquals(7, getInt(ShooterCanvas.class, "damage"));

    pressStart();
    ((int[]) get(shooter, "alienFrame"))[0] = 10;
    set(shooter, "alien0Timer", 15);
    fireAtSlotTwo();
    assertTrue(is(shooter, "alien0Dying"));
    assertEquals(50, getInt(shooter, "bonusScore"));
  }

  @Test
  public void aShotAtTheSlotOfAnAlienNotYetOutHitsNothing() {
    // the second alien is not out on level 1, the third not on level 2
    for (int which = 1; which <= 2; which++) {
      pressStart();
      set(ShooterCanvas.class, "level", which);
      set(shooter, "alienIndex", 4);
      set(shooter, "alien" + which + "Index", 2);
      ((int[]) get(shooter, "alienFrame"))[which] = 10;
      fireAtSlotTwo();
      assertFalse(is(shooter, "alien" + which + "Dying"));
      assertEquals(0, getInt(shooter, "bonusScore"));
    }
  }

  @Test
  public void fullBarIsGameOverWithPlayOrMenuAndLevelNineIsWon() {
    set(ShooterCanvas.class, "damage", 87);
    shooter.update();
    assertEquals(2, shooter.screenState);
    assertFalse(is(shooter, "levelDone"));
    set(shooter, "frameCount", 51);
    shooter.paint(screen.getGraphics());
    set(shooter, "score", 100);
    shooter.pointerReleased(100, 110);
    assertEquals(1, shooter.screenState);
    endLevelByTime();
    // Ending the replayed level leaves score at 100.
    assertEquals(100, getInt(shooter, "score"));

    pressStart();

    set(ShooterCanvas.class, "damage", 87);
    shooter.update();
    set(shooter, "frameCount", 51);
    // Key 56 then 53 chooses the menu, which opens with continue off.
    shooter.keyPressed(56);
    shooter.keyPressed(53);
    assertEquals(6, scene());
    assertFalse(menu.continueEnabled);

    pressStart();
    set(ShooterCanvas.class, "level", 2);
    MainCanvas.midlet.vservDisplayable = null;
    endLevelByTime();
    // Clearing level 2 shows the mid banner, setting vservDisplayable to the view.
    assertSame(view, MainCanvas.midlet.vservDisplayable);

    pressStart();
    set(ShooterCanvas.class, "level", 9);
    endLevelByTime();
    assertTrue(is(shooter, "gameWon"));
    set(shooter, "frameCount", 76);
    view.setScene(7);
    shooter.paint(screen.getGraphics());
    assertEquals(6, scene());
  }
}
