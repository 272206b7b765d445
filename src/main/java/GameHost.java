/**
 * What the ad banner calls back on the MIDlet that shows it.
 */
public interface GameHost {
  void constructorMainApp();

  void startMainApp();

  void resumeMainApp();

  void destroyApp(boolean unconditional);

  void notifyDestroyed();
}
