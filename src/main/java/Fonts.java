/*
 * Holds bold system fonts created once when the class loads. The static block requests a large
 * font and reads heights, keeping none of the results.
 */
import javax.microedition.lcdui.Font;

/**
 * This class contains all the application fonts.
 */
public final class Fonts {
    private static Font small = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
    public static Font medium = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);

    static {
        Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
        small.getHeight();
        medium.getHeight();
        medium.getHeight();
    }
}
