import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.microemu.device.Device;
import org.microemu.device.DeviceFactory;

/**
 * Starts the real program once per test class, as the emulator does, and reaches its live objects
 * through MainCanvas.midlet.
 */
public abstract class Harness {
  static MainCanvas view;
  static GameCanvas2 game;
  static MenuScreen menu;
  static Image screen;
  static int vibrations;

  @BeforeClass
  public static void startMIDlet() throws Exception {
    org.microemu.app.Headless.main(new String[] {"--resizableDevice", "640", "360", "--rms", "memory",
        "--appclassloader", "system", "GameMIDlet"});
    view = MainCanvas.midlet.mainView;
    game = view.gameScene;
    menu = view.menuScene;
    screen = Image.createImage(640, 360);
    final Device device = DeviceFactory.getDevice();
    DeviceFactory.setDevice((Device) Proxy.newProxyInstance(Device.class.getClassLoader(),
        new Class[] {Device.class}, new InvocationHandler() {
          public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            if (method.getName().equals("vibrate")) {
              vibrations++;
            }
            return method.invoke(device, args);
          }
        }));
  }

  /** Ends the game loop the way the code allows: it runs only while gameThread refers to it. */
  static void stopLoop() throws Exception {
    Thread loop = (Thread) get(view, "gameThread");
    set(view, "gameThread", new Thread());
    loop.join(2000);
  }

  /**
   * The screen in front, once the emulator's event thread has shown it and has run the hide
   * notice that showing it queues, so that notice can't reach a later test.
   */
  static Displayable shown() throws InterruptedException {
    Display display = Display.getDisplay(MainCanvas.midlet);
    for (int i = 0; i < 100 && display.getCurrent() == null; i++) {
      Thread.sleep(20);
    }
    for (int i = 0; i < 2; i++) {
      final CountDownLatch done = new CountDownLatch(1);
      display.callSerially(new Runnable() {
        public void run() {
          done.countDown();
        }
      });
      done.await(2, TimeUnit.SECONDS);
    }
    return display.getCurrent();
  }

  /** Record 1 of the "SETTING" store: music, then vibration. */
  static byte[] savedSettings() throws Exception {
    RecordStore store = RecordStore.openRecordStore("SETTING", false);
    byte[] settings = store.getRecord(1);
    store.closeRecordStore();
    return settings;
  }

  static int scene() {
    return (Integer) get(MainCanvas.class, "sceneId");
  }

  static Graphics paint() {
    Graphics g = screen.getGraphics();
    view.paint(g);
    return g;
  }

  static int pixel(int x, int y) {
    int[] rgb = new int[1];
    screen.getRGB(rgb, 0, 1, x, y, 1, 1);
    return rgb[0] & 0xffffff;
  }

  static void tap(int x, int y) {
    view.pointerPressed(x, y);
    view.pointerReleased(x, y);
  }

  /** The menu buffers a key until its next update. */
  static void menuKey(int keyCode) {
    view.keyPressed(keyCode);
    menu.update();
  }

  /** A field of an object, or a static field when the target is a class. */
  static Object get(Object target, String name) {
    try {
      return field(target, name).get(target instanceof Class ? null : target);
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  static void set(Object target, String name, Object value) {
    try {
      field(target, name).set(target instanceof Class ? null : target, value);
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  static int getInt(Object target, String name) {
    return (Integer) get(target, name);
  }

  static boolean is(Object target, String name) {
    return (Boolean) get(target, name);
  }

  static Object call(Object target, String name, Object... args) throws Exception {
    Class<?> type = target instanceof Class ? (Class<?>) target : target.getClass();
    for (Method m : type.getDeclaredMethods()) {
      if (m.getName().equals(name) && m.getParameterTypes().length == args.length) {
        m.setAccessible(true);
        return m.invoke(target instanceof Class ? null : target, args);
      }
    }
    throw new NoSuchMethodException(name);
  }

  private static Field field(Object target, String name) throws Exception {
    Field f = (target instanceof Class ? (Class<?>) target : target.getClass()).getDeclaredField(name);
    f.setAccessible(true);
    return f;
  }
}
