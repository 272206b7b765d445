import java.util.Hashtable;

/**
 * Stand-in for the ad library's banner, which is an online service. It shows no ad and opens no
 * connection: it reads "showAt" and hands the screen straight back to the host, as the banner
 * does once its ad is closed.
 */
public class AdBanner {
  public AdBanner(GameHost host, Hashtable parms) {
    Object showAt = parms.get("showAt");
    if ("start".equals(showAt)) {
      host.constructorMainApp();
      host.startMainApp();
    }
    else if ("mid".equals(showAt)) {
      host.resumeMainApp();
    }
    else if ("end".equals(showAt)) {
      host.destroyApp(true);
      host.notifyDestroyed();
    }
  }
}
