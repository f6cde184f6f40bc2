package lib.android.applet.base.core;

/**
 * Asset names of the pause/resume button images (loaded with {@link Image#Image(String)}).
 */
public final class Icons {
    public static final String PAUSE = "pause.png";
    public static final String RESUME = "resume.png";

    private Icons() {
    }
}
