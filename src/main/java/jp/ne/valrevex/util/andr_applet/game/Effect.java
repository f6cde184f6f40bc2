package jp.ne.valrevex.util.andr_applet.game;

import lib.android.applet.base.core.Graphics;

/**
 * Base class of the screen effects kept by {@link BaseGame}; every method is a no-op and the
 * base effect never finishes.
 */
public class Effect {
    public void update() {
    }

    public boolean isFinished() {
        return false;
    }

    public void paint(Graphics g) {
    }

    /**
     * Releases what the effect holds (called when the effect list is cleared).
     */
    @Override
    public void finalize() {
    }
}
