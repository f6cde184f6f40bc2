/*
 * Both view-offset getters, read by GameEntity, throw NullPointerException when called.
 */
package jp.ne.valrevex.util.andr_applet.game;

public class Camera {

    public double getOffsetX() {
        throw new NullPointerException();
    }

    public double getOffsetY() {
        throw new NullPointerException();
    }
}
