package lib.android.applet.base.core;

/**
 * Build-time switches.
 */
public final class BuildInfo {
    private BuildInfo() {
    }

    /**
     * @return false: the pause button is shown
     */
    public static boolean isPauseButtonHidden() {
        return false;
    }
}
