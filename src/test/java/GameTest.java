/*
 * Plays the game scene by hand: the game loop is stopped once for the class, so each test calls
 * updateGame, paint and the input handlers itself. It also sets private fields by reflection to
 * place aliens, the cannon, the clock and the damage bar. play and target set up a level and a
 * lane, fireAt and fly press, release and step until shotInFlight clears. The tests then check
 * hits, damage, level changes and the results screens.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

public class GameTest extends Harness {
  /**
   * Indexed by alien number as target uses it: 0 is the main alien, 1 is A and 2 is B.
   */
  private static final String[] EXPLODING = {"alienExploding", "alienAExploding", "alienBExploding"};

  @BeforeClass
  public static void stopGameLoop() throws Exception {
    // With the loop stopped, only the test's own updateGame calls move the game, so state can't
    // change between a step and its assertions.
    stopLoop();
  }

  /** A new game from the menu, started with FIRE, then moved to the given level. */
  private static void play(int level) {
    // The level is set after the FIRE press because that press sets level 1, as
    // newGameShowsPressFireAndStartsLevelOne asserts.
    menu.continueEnabled = false;
    view.setScene(7);
    view.keyPressed(-5);
    set(GameCanvas2.class, "level", level);
  }

  /** Puts alien 0 (main), 1 (A) or 2 (B) in lane 3 at frame 10 and the others out of reach. */
  private static void target(int which) {
    set(game, "laneIndex", which == 0 ? 3 : 1);
    set(game, "alienLane", which == 1 ? 3 : 1);
    set(game, "alienLane2", which == 2 ? 3 : 1);
    // All frames are cleared first, so only the chosen alien is out; target(-1) leaves none out
    // for tests that need the lane empty.
    int[] frames = (int[]) get(game, "alienFrame");
    frames[0] = frames[1] = frames[2] = 0;
    if (which >= 0) {
      frames[which] = 10;
    }
    set(game, "frameCounter", 15);
    set(game, "alienCounter", 44);
    set(game, "alienCounter2", 61);
  }

  /** Presses and releases at a point and lets the shell fly until it is spent. */
  private static void fireAt(int x, int y) {
    // The update between press and release turns the gun to the press point, as
    // pressAimsAndRelease shows through touchX and gunFrame; the release then fires.
    view.pointerPressed(x, y);
    game.updateGame();
    view.pointerReleased(x, y);
    fly();
  }

  private static void fly() {
    // The 20-tick cap ends the loop even if a shell never clears shotInFlight.
    for (int i = 0; i < 20 && is(game, "shotInFlight"); i++) {
      game.updateGame();
    }
  }

  private static int damage() {
    return getInt(GameCanvas2.class, "damage");
  }

  private static int level() {
    return getInt(GameCanvas2.class, "level");
  }

  private static void update(int ticks) {
    for (int i = 0; i < ticks; i++) {
      game.updateGame();
    }
  }

  /**
   * 138000 ms is the level length that the level-cleared test names as 138 s.
   */
  private static void endLevelByTime() {
    set(game, "elapsedMillis", 138000);
    game.updateGame();
  }

  /**
   * 138 is the full bar: damagePerLevelAndGameOverAtTheFullBar shows 137 still playing and this
   * value ending the round.
   */
  private static void loseByDamage() {
    set(GameCanvas2.class, "damage", 138);
    game.updateGame();
  }

  @Test
  public void newGameShowsPressFireAndStartsLevelOne() {
    view.setScene(6);
    set(menu, "screenState", 6);
    // From no highlight, one key 56 selects entry 0 and key 53 opens it; gameState 3 then waits
    // for FIRE.
    menuKey(56);
    menuKey(53);
    assertEquals(7, scene());
    assertEquals(3, GameCanvas2.gameState);
    paint();
    view.keyPressed(-5);
    assertEquals(1, GameCanvas2.gameState);
    assertEquals(1, level());

    // A tap at (320, 300) during play must leave gameState at 1.
    view.setScene(7);
    tap(320, 300);
    assertEquals(1, GameCanvas2.gameState);
  }

  @Test
  public void pressAimsAndReleaseFiresAShellThatExplodesTheAlien() {
    play(1);
    target(0);
    view.pointerPressed(620, 100);
    game.updateGame();
    assertEquals(19, getInt(game, "gunFrame"));
    // A press at y 250 without an update leaves touchX at 620; only the next press at y 100,
    // followed by an update, moves it to 300.
    view.pointerPressed(300, 250);
    assertEquals(620, getInt(game, "touchX"));

    view.pointerPressed(300, 100);
    game.updateGame();
    assertEquals(300, getInt(game, "touchX"));
    assertEquals(9, getInt(game, "gunFrame"));
    view.pointerReleased(300, 100);
    assertTrue(is(game, "shotInFlight"));
    fly();
    assertTrue(is(game, "alienExploding"));
    assertEquals(10, getInt(game, "pendingScore"));
  }

  @Test
  public void maskedAliensTakeTwoHitsFromLevelFourWithTheLevelFourAndFiveExceptions() {
    // {level, alien, hits it takes}
    int[][] cases = {{3, 0, 1}, {4, 0, 2}, {4, 1, 1}, {4, 2, 1}, {5, 1, 2}, {5, 2, 1}, {6, 2, 2}};
    for (int[] c : cases) {
      play(c[0]);
      target(c[1]);
      for (int shot = 0; shot < c[2]; shot++) {
        // Checked before every shot, so a two-hit alien must still be alive after its first hit.
        assertFalse("level " + c[0] + " alien " + c[1], is(game, EXPLODING[c[1]]));
        fireAt(300, 100);
      }
      assertTrue("level " + c[0] + " alien " + c[1], is(game, EXPLODING[c[1]]));
      // A kill is worth 10, whatever the number of hits it took.
      assertEquals(10, getInt(game, "pendingScore"));
    }
  }

  @Test
  public void aShotAtTheLaneOfAnAlienNotYetOutHitsNothing() {
    // alien A is not out on level 1, alien B not on level 2
    for (int which = 1; which <= 2; which++) {
      // play(1) with alien A and play(2) with alien B, each not yet out on that level.
      play(which);
      target(which);
      fireAt(300, 100);
      assertFalse(is(game, EXPLODING[which]));
      assertEquals(0, getInt(game, "pendingScore"));
    }
  }

  @Test
  public void cannonDiesAtFourHitsOrSixAtLevelNineAndComesBack() {
    // Each pair is {level, hits that destroy the cannon}.
    for (int[] c : new int[][] {{7, 4}, {9, 6}}) {
      play(c[0]);
      target(-1);
      game.updateGame();
      // After one tick from 80 the cannon is at 84, or 86 at level 9.
      assertEquals(80 + 4 + (c[0] == 9 ? 2 : 0), getInt(game, "cannonX"));
      for (int shot = 1; shot <= c[1]; shot++) {
        assertFalse(is(game, "cannonExploding"));
        set(game, "cannonX", 80);
        fireAt(200, 150);
        assertEquals(shot, getInt(game, "smokeCount"));
      }
      assertTrue(is(game, "cannonExploding"));
      for (int i = 0; i < 10 && !is(game, "cannonDead"); i++) {
        game.updateGame();
      }
      assertTrue(is(game, "cannonDead"));
    }
    // After the death, 149 ticks keep it dead and the 150th brings it back at 80 with no smoke.
    update(149);
    assertTrue(is(game, "cannonDead"));
    game.updateGame();
    assertFalse(is(game, "cannonDead"));
    assertEquals(0, getInt(game, "smokeCount"));
    assertEquals(80, getInt(game, "cannonX"));
  }

  @Test
  public void alienAttackAndShipBulletDamageOnNextPaintAndVibrate() {
    view.vibrateEnabled = true;
    play(1);
    target(-1);
    set(game, "laneIndex", 3);
    ((int[]) get(game, "alienFrame"))[0] = 17;
    vibrations = 0;
    game.updateGame();
    assertTrue(is(game, "alienHit"));
    assertEquals(1, vibrations);
    assertEquals(0, damage());
    paint();
    assertEquals(10, damage());

    view.vibrateEnabled = false;
    // Level 7 with cannonCounter at 50: within six ticks a ship bullet hits for 8, and vibrations
    // stays 1 because vibration is off.
    play(7);
    set(game, "cannonCounter", 50);
    update(6);
    assertEquals(1, vibrations);
    paint();
    assertEquals(8, damage());

    set(view, "musicPlayer", null);
    view.musicEnabled = false;
    fireAt(300, 100);
    assertNull(get(view, "musicPlayer"));
    view.musicEnabled = true;
    fireAt(300, 100);
    assertNotNull(get(view, "musicPlayer"));
  }

  @Test
  public void damagePerLevelAndGameOverAtTheFullBar() {
    // Index 0 is unused; levels 1 to 4 add 10, 9, 8 and 8 per hit.
    int[] perLevel = {0, 10, 9, 8, 8};
    for (int level = 1; level <= 4; level++) {
      play(level);
      set(game, "damagePending", true);
      paint();
      assertEquals(perLevel[level], damage());
    }
    set(GameCanvas2.class, "damage", 137);
    game.updateGame();
    assertEquals(1, GameCanvas2.gameState);
    loseByDamage();
    assertEquals(2, GameCanvas2.gameState);
    // Game over shows the results state 2 with roundOver false, which tells it apart from a
    // cleared level.
    assertFalse(is(game, "roundOver"));
  }

  @Test
  public void levelClearedAfter138sAddsTheScoreAndGoesOnWithTheMidBannerAtLevelThree() throws Exception {
    play(1);
    set(game, "pendingScore", 20);
    // Cleared so the test can see whether the mid banner ran: going from level 1 to 2 leaves it
    // null, and going from 2 to 3 sets it to the view and shows the view.
    MainCanvas.midlet.vservDisplayable = null;
    endLevelByTime();
    assertEquals(2, GameCanvas2.gameState);
    assertTrue(is(game, "roundOver"));
    assertEquals(2, level());
    assertEquals(20, getInt(game, "totalScore"));
    assertNull(MainCanvas.midlet.vservDisplayable);
    paint();
    set(game, "stateTicks", 21);
    tap(320, 200);
    assertEquals(1, GameCanvas2.gameState);
    assertEquals(2, level());

    endLevelByTime();
    assertEquals(3, level());
    assertSame(view, MainCanvas.midlet.vservDisplayable);
    assertSame(view, shown());
  }

  @Test
  public void gameOverReplaysTheLevelWithoutItsKillsOrGoesToTheMenu() {
    play(2);
    set(game, "pendingScore", 30);
    loseByDamage();
    paint();
    set(game, "stateTicks", 11);
    // Replay restarts level 2 with pendingScore at 0, so kills from the lost attempt don't count.
    tap(250, 290);
    assertEquals(1, GameCanvas2.gameState);
    assertEquals(2, level());
    assertEquals(0, getInt(game, "pendingScore"));

    // Both (300, 225) and (600, 20) on the game-over screen go to the menu with continue off.
    for (int[] button : new int[][] {{300, 225}, {600, 20}}) {
      view.setScene(7);
      view.keyPressed(-5);
      loseByDamage();
      set(game, "stateTicks", 11);
      tap(button[0], button[1]);
      assertEquals(6, scene());
      assertFalse(menu.continueEnabled);
    }
  }

  private static void fireAfter(int ticks) {
    set(game, "stateTicks", ticks);
    view.keyPressed(-5);
  }

  @Test
  public void resultsScreensWaitTheirTicks() {
    play(1);
    endLevelByTime();
    set(game, "stateTicks", 20);
    tap(320, 200);
    // On the cleared screen FIRE needs stateTicks above 80: 80 keeps state 2, 81 starts play.
    fireAfter(80);
    assertEquals(2, GameCanvas2.gameState);
    fireAfter(81);
    assertEquals(1, GameCanvas2.gameState);

    loseByDamage();
    set(game, "stateTicks", 10);
    tap(250, 290);
    assertEquals(2, GameCanvas2.gameState);
    // On game over, key 50 chooses replay and key 56 the menu; FIRE confirms once stateTicks
    // passes 50.
    view.keyPressed(50);
    fireAfter(50);
    assertEquals(2, GameCanvas2.gameState);
    fireAfter(51);
    assertEquals(1, GameCanvas2.gameState);

    loseByDamage();
    view.keyPressed(56);
    fireAfter(51);
    assertEquals(6, scene());
  }

  @Test
  public void clearingLevelNineShowsWonThenTheMenuAndLevelOne() {
    play(9);
    endLevelByTime();
    assertTrue(is(game, "gameWon"));
    paint();
    // The won screen stays in scene 7 until stateTicks reaches 51; the next paint then moves to
    // the menu.
    assertEquals(7, scene());
    set(game, "stateTicks", 51);
    paint();
    assertEquals(6, scene());
    assertFalse(menu.continueEnabled);

    play(9);
    endLevelByTime();
    set(game, "stateTicks", 51);
    // A release after 51 ticks also leaves the won screen, and the level goes back to 1.
    view.pointerReleased(320, 200);
    assertEquals(6, scene());
    assertEquals(1, level());
  }

  @Test
  public void shellDirectionComesFromTheSineAndTangentTablesInEveryQuadrant() throws Exception {
    // Pairs of {degrees, sine times 16384}; for example, sin 30 is 0.5, giving 8192, and -30 and
    // 390 wrap to 330 and 30.
    int[][] sines = {{0, 0}, {30, 8192}, {90, 16384}, {150, 8192}, {210, -8192}, {330, -8192},
        {-30, -8192}, {360, 0}, {390, 8192}};
    for (int[] s : sines) {
      assertEquals("sin " + s[0], s[1], call(GameCanvas2.class, "sinScaled", s[0]));
    }
    // Rows are {dx, dy, whole degrees}. For (200, 100), atan(0.5) is about 26.57, giving 27;
    // mirroring gives 153, 207 and 333 in the other quadrants.
    int[][] angles = {{200, 100, 27}, {-200, 100, 153}, {200, -100, 333}, {-200, -100, 207},
        {100, 200, 63}, {0, 100, 90}, {100, 100, 45}, {0, -100, 270}};
    for (int[] a : angles) {
      assertEquals("to " + a[0] + "," + a[1], a[2], call(GameCanvas2.class, "angleBetween", 0, 0, a[0], a[1]));
    }
  }
}
