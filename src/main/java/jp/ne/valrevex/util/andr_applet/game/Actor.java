package jp.ne.valrevex.util.andr_applet.game;

/**
 * An entity of the map that other entities collide with.
 */
public class Actor extends GameEntity {
    public Actor(double x, double y, int flags) {
        super(x, y, flags);
    }

    /**
     * @return the distance kept from the view edges by bounded entities (0)
     */
    public static int getMargin() {
        return 0;
    }
}
