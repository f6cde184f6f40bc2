package jp.ne.valrevex.util.andr_applet.game.event;

import jp.ne.valrevex.util.andr_applet.game.scene.BaseScene;

import lib.android.applet.base.core.Graphics;

/**
 * Runs one scene at a time: forwards update, paint and touch-down to the current scene.
 */
public class EventManager {
    private BaseScene current;

    /**
     * Makes the scene the current one (the scene has already initialised itself).
     */
    public void start(BaseScene scene) {
        current = scene;
    }

    public BaseScene getCurrent() {
        return current;
    }

    /**
     * @return true while there is a current scene
     */
    public boolean isRunning() {
        return current != null;
    }

    public void update() {
        if (current != null) {
            current.update();
        }
    }

    public void paint(Graphics g) {
        if (current != null) {
            current.paint(g);
        }
    }

    /**
     * @return true when the current scene has finished
     */
    public boolean isFinished() {
        return current != null && current.isFinished();
    }

    /**
     * Disposes the current scene and drops it.
     */
    public void finish() {
        if (current != null) {
            current.dispose();
            current = null;
        }
    }

    /**
     * Disposes the current scene, if any, and drops it.
     */
    public void clear() {
        finish();
    }

    /**
     * Taps are not forwarded to scenes.
     *
     * @return false
     */
    public boolean onTap(double x, double y) {
        return false;
    }

    /**
     * @return whether the current scene handled the touch
     */
    public boolean onTouchDown(double x, double y, int id) {
        return current != null && current.onTouch(x, y, id);
    }

    /**
     * Touch-ups are not forwarded to scenes.
     *
     * @return false
     */
    public boolean onTouchUp(double x, double y, int id) {
        return false;
    }
}
