package lib.android.applet.base.core;

/**
 * A font description: face, style (the android Typeface style values) and size in game pixels.
 */
public class Font {
    public static final int FACE_DEFAULT = 0;
    public static final int FACE_SERIF = 1;
    public static final int FACE_SANS_SERIF = 2;

    public static final int STYLE_PLAIN = 0;
    public static final int STYLE_BOLD = 1;
    public static final int STYLE_ITALIC = 2;

    private final int face;
    private final int style;
    private final int size;

    /**
     * Creates a plain font of the default face.
     */
    public Font(int size) {
        this(FACE_DEFAULT, STYLE_PLAIN, size);
    }

    /**
     * Creates a font of the default face.
     */
    public Font(int style, int size) {
        this(FACE_DEFAULT, style, size);
    }

    public Font(int face, int style, int size) {
        this.face = face;
        this.style = style;
        this.size = size;
    }

    public int getSize() {
        return size;
    }

    public int getFace() {
        return face;
    }

    public int getStyle() {
        return style;
    }
}
