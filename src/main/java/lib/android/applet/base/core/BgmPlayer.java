package lib.android.applet.base.core;

/**
 * The background music switch. This game registers no music track, so the player keeps its on/off
 * state and whether music is asked to play.
 */
public class BgmPlayer {
    private boolean enabled = true;
    private boolean playing;

    public void play() {
        playing = enabled;
    }

    public void stop() {
        playing = false;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        playing &= enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
