package lib.android.applet.base.core;

/**
 * Asset names of framework images (loaded with {@link Image#Image(String)}).
 */
public final class ImageIds {
    public static final String BACK = "back.png";

    private ImageIds() {
    }
}
