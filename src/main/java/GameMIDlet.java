/*
 * MIDlet entry point. On first start it builds an AdBanner with showAt "start"; on later starts it
 * shows the main canvas again. constructorMainApp creates the canvas and display, which
 * startMainApp then relies on.
 */
import java.util.Hashtable;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

/**
 * This is the main application class.
 */
public class GameMIDlet
    extends MIDlet implements GameHost {
  public Display display;
  public GameCanvas2 canvas;
  public MainCanvas mainView;
  public Displayable vservDisplayable;

  public GameMIDlet() {
  }

  public void constructorMainApp() {
    mainView = new MainCanvas(this);
    display = Display.getDisplay(this);
  }

  public void resumeMainApp() {
    Display.getDisplay(this).setCurrent(vservDisplayable);
  }

  public void startMainApp() {
    display.setCurrent(mainView);
  }

  public void startApp() {
    // mainView is still null only before constructorMainApp has run.
    if (mainView == null) {
      Hashtable parms = new Hashtable();

      parms.put("adTitle", "Advt");
      parms.put("zoneId", "YOUR_ZONE_ID");
      parms.put("viewMandatory", "false");
      parms.put("showAt", "start");

      AdBanner adBanner = new AdBanner(this,parms);

    }
    else
      display.setCurrent(mainView);
  }

  public void pauseApp() {
  }

  public void destroyApp(boolean unconditional) {
    // Settings are saved only if the main canvas was ever created.
    if (mainView != null)
      mainView.saveSettings();
  }

  public void exit() {
    // Same parameters as startup except showAt is "end".
    Hashtable parms = new Hashtable();

      parms.put("adTitle", "Advt");
      parms.put("zoneId", "YOUR_ZONE_ID");
      parms.put("viewMandatory", "false");
      parms.put("showAt", "end");

    AdBanner adBanner = new AdBanner(this,parms);
  }
}
