/*
 * Draws one option-screen button from two state images and tracks whether it is pressed. State 0
 * is idle and state 1 is pressed, and that state indexes the image, icon, band and colour arrays.
 * tryPress sets state 1 on a hit; tryRelease confirms the press with a second hit test at the
 * release point. The paint methods draw the current state's image, optionally beside an icon or
 * band at a fixed x.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * This class is used on Option Screen.
 */
public final class Button {
  int posX;
  int posY;
  private int width;
  private int height;
  byte state = 0;
  private byte collisionMode = 1;
  private Image[] images;
  private Sprite hitSprite;
  private int[] stateColors = {0, 0xff0000};
  private String label = "button";
  private int ticks = 0;  
  private static byte instanceCount;

  private Image[] stateIcons = new Image[2];
  private Image[] bandImages = new Image[2];

  public final void setPosition(int x, int y) {
    posX = x;
    posY = y;
  }

  public Button() {
      images = new Image[2];
  }

  /**
   * An image that fails to load stays null without any error. A missing pressed image reuses the
   * idle image. With no image at all, width and height stay 0, so the rectangle test in tryPress
   * can never succeed. Each instance gets a label numbered by a shared counter, such as "button1".
   */
  public Button(int x, int y, String img0, String img1) {
    posX = x;
    posY = y;
    if (images == null) {
      images = new Image[2];
    }
    try{
    images[0] = Image.createImage(img0);
  }catch(Exception e){}
  try{
    images[1] = Image.createImage(img1);
  }catch(Exception e){}

    if (images[1] == null && images[0] != null)
      images[1] = images[0];

    if (images[0] != null) {
      width = images[0].getWidth();
      height = images[0].getHeight();
    }
    else if (images[1] != null) {
      width = images[1].getWidth();
      height = images[1].getHeight();
    }

    collisionMode = 1;
    instanceCount++;
    label = "button" + instanceCount;
    try{
      stateIcons[0] = Image.createImage("/res/normal.png");
      stateIcons[1] = Image.createImage("/res/mouse over.png");
      bandImages[0] = Image.createImage("/res/optionband0.png");
      bandImages[1] = Image.createImage("/res/optionband1.png");

    }catch(Exception e){}
  }

  /**
   * Presses only register from state 0. Mode 2 tests pixel overlap of a 2x2 sprite against the
   * image. Otherwise the box is widened by 40 pixels on each side: with posX=100 and width=50, any
   * tx from 61 to 189 hits.
   */
  public final boolean tryPress(int tx, int ty) {
    boolean collision = false;
    if (state == 0) {
      if (collisionMode == 2 && images != null) {
        if (hitSprite == null) {
          hitSprite = new Sprite(Image.createImage(2, 2));
        }
        hitSprite.setPosition(tx, ty);
        collision = (images[0] != null ?
                    hitSprite.collidesWith(images[0], posX, posY, false) :
                    hitSprite.collidesWith(images[1], posX, posY, false));
      }
      else {
        collision = (tx > posX - 40 && tx < posX + width + 40) &&
            (ty > posY && ty < posY + height);
      }
      if (collision) {
        state = 1;
      }
    }
    return collision;
  }

  /**
   * State is reset before re-testing, because tryPress ignores non-idle buttons. A release counts
   * only if the point is still over the button, and the button always ends idle.
   */
  public final boolean tryRelease(int tx, int ty) {
    if (state == 1) {
      this.state = 0;
      this.tryPress(tx, ty);
      if (this.state == 1) {
        this.state = 0;
        return true;
      }
    }
    return false;
  }

  public final void paintRightBand(Graphics c) {
    if (images != null) {
      if (images[state] != null) {
        if (state == 0)
          c.drawImage(stateIcons[state], 384, posY - 5, 20);
        else if (state == 1)
          c.drawImage(stateIcons[state], 384, posY - 5, 20);

        c.drawImage(images[state], posX, posY, 20);
      }
    }
    else {
      // This fallback paints a colour block per state and draws the label in black at the origin.
      if (stateColors[state] != -1) {
        c.setColor(stateColors[state]);
        c.fillRect(posX, posY, width, height);
      }
      c.setColor(0x00000000);
      c.drawString(label, 0, 0, 20);
    }
  }

  public final void paint(Graphics c) {
    if (images != null) {
      if (images[state] != null) {
        c.drawImage(images[state], posX, posY, 20);
      }
    }
    else {
      if (stateColors[state] != -1) {
        c.setColor(stateColors[state]);
        c.fillRect(posX, posY, width, height);
      }
      c.setColor(0x00000000);
      c.drawString(label, 0, 0, 20);
    }
  }

  public final void paintLeftBand(Graphics c) {
    if (images != null) {
      if (images[state] != null) {
        if (state == 0)
          c.drawImage(bandImages[0], 180, posY - 5, 20);
        else if (state == 1)
          c.drawImage(bandImages[state], 180, posY - 5, 20);

        c.drawImage(images[state], posX, posY, 20);
      }
    }
    else {
      if (stateColors[state] != -1) {
        c.setColor(stateColors[state]);
        c.fillRect(posX, posY, width, height);
      }
      c.setColor(0x00000000);
      c.drawString(label, 0, 0, 20);
    }
  }

}
