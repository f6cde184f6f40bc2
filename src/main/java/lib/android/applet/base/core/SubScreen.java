package lib.android.applet.base.core;

/**
 * An overlay painted and updated by the game after its main layers; the hooks do nothing by default.
 */
public class SubScreen {
    public void paint(Graphics g) {
    }

    public void update() {
    }
}
