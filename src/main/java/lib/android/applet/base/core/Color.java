package lib.android.applet.base.core;

/**
 * An immutable RGBA colour used by {@link Graphics#setColor(Color)}.
 */
public class Color {
    public static final Color BLACK = new Color(0, 0, 0);
    public static final Color WHITE = new Color(255, 255, 255);
    public static final Color GRAY = new Color(128, 128, 128);
    public static final Color TEXT = new Color(255, 255, 255);
    public static final Color PANEL = new Color(0, 0, 0);
    public static final Color STAR = new Color(255, 255, 0);
    public static final Color HIGHLIGHT = new Color(255, 255, 0);
    public static final Color PRIMARY = new Color(255, 0, 0);
    public static final Color SECONDARY = new Color(0, 0, 255);
    public static final Color ACCENT = new Color(255, 200, 0);

    private final int argb;

    /**
     * Creates an opaque colour.
     */
    public Color(int r, int g, int b) {
        this(r, g, b, 255);
    }

    /**
     * Creates a colour with the given alpha (0 transparent .. 255 opaque).
     */
    public Color(int r, int g, int b, int a) {
        argb = android.graphics.Color.argb(a, r, g, b);
    }

    /**
     * @return the colour as an android ARGB int
     */
    public int getArgb() {
        return argb;
    }
}
