import javax.microedition.lcdui.Font;

/**
 * This class contains all the application fonts.
 */
public final class Fonts {
    private static Font small = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
    /**
     * Size 0 is the value of Font.SIZE_MEDIUM, so this is the bold medium system font.
     */
    public static Font medium = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, 0);

    static {
        Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
        small.getHeight();
        medium.getHeight();
        medium.getHeight();
    }
}
