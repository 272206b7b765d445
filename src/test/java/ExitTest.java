/*
 * Walks the exit path: with the loop stopped on the menu scene, key -7 must drop the MIDlet's
 * context and store the settings record, a later tap must store it again, and a new MainCanvas
 * must read the stored flags back.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest extends Harness {
  @Test
  public void exitShowsTheEndBannerWhichSavesTheSettingsAndEndsTheMIDlet() throws Exception {
    stopLoop();
    view.setScene(6);
    paint();
    assertNotNull(MIDletBridge.getMIDletContext(MainCanvas.midlet));
    view.musicEnabled = false;
    view.keyPressed(-7);
    assertNull(MIDletBridge.getMIDletContext(MainCanvas.midlet));
    // The record holds music, then vibration, so {0, 1} means music off and vibration still on.
    assertArrayEquals(new byte[] {0, 1}, savedSettings());

    view.vibrateEnabled = false;
    // The test expects this tap to store the record again, now with vibration off as well.
    tap(480, 300);
    assertArrayEquals(new byte[] {0, 0}, savedSettings());

    // A second canvas on the same MIDlet must start with both flags false, which it can only get
    // from the stored record.
    MainCanvas next = new MainCanvas(MainCanvas.midlet);
    set(next, "gameThread", new Thread());
    assertFalse(next.musicEnabled);
    assertFalse(next.vibrateEnabled);

    // destroyed before the start banner has built the view
    new GameMIDlet().destroyApp(true);
  }
}
