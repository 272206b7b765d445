/*
 * Checks start-up as the Harness launch leaves it: scene 0 paints white at (5, 5), the settings
 * record holds {1, 1} with both flags on, and the canvas is the screen shown.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest extends Harness {
  @Test
  public void startBannerShowsSplashThenTitleThenMainMenu() throws Exception {
    assertEquals(0, scene());
    paint();
    assertEquals(0xffffff, pixel(5, 5));

    assertArrayEquals(new byte[] {1, 1}, savedSettings());
    assertTrue(view.musicEnabled && view.vibrateEnabled);
    assertSame(view, shown());

    // Each wait allows six seconds: first for scene 1, then for scene 6.
    awaitScene(1);
    awaitScene(6);
  }

  private static void awaitScene(int wanted) throws InterruptedException {
    long end = System.currentTimeMillis() + 6000;
    while (scene() != wanted && System.currentTimeMillis() < end) {
      Thread.sleep(20);
    }
    assertEquals(wanted, scene());
  }
}
