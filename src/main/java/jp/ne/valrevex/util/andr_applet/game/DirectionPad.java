package jp.ne.valrevex.util.andr_applet.game;

import lib.android.applet.base.core.Color;
import lib.android.applet.base.core.Graphics;

/**
 * An on-screen 4-way pad: a translucent circle with four arrows in a size x size square.
 * Directions are bits: 1 up, 2 right, 4 down, 8 left. A point picks the direction of the larger
 * of its horizontal and vertical distance from the centre; points within size/6 of the centre
 * pick none.
 */
public class DirectionPad {
    private static final int UP = 1;
    private static final int RIGHT = 2;
    private static final int DOWN = 4;
    private static final int LEFT = 8;
    private static final Color CIRCLE = new Color(128, 128, 128, 96);
    private static final Color ARROW = new Color(255, 255, 255, 160);
    private static final Color ARROW_PRESSED = new Color(255, 200, 0, 220);

    private final int x;
    private final int y;
    private final int size;
    private boolean visible = true;
    private boolean pressed;
    private int direction;

    /**
     * Creates a pad in the square with its top-left corner at x,y.
     */
    public DirectionPad(int x, int y, int size) {
        this.x = x;
        this.y = y;
        this.size = size;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }

    /**
     * Draws the pad when visible; while pressed, the arrow of the last hit is highlighted.
     */
    public void paint(Graphics g) {
        if (!visible) {
            return;
        }
        g.setColor(CIRCLE);
        g.fillOval(x, y, size, size);

        int cx = x + size / 2;
        int cy = y + size / 2;
        int tip = size / 10;
        int base = size * 3 / 10;
        int half = size / 8;
        paintArrow(g, UP, new int[] {cx, cx - half, cx + half},
                new int[] {y + tip, y + base, y + base});
        paintArrow(g, RIGHT, new int[] {x + size - tip, x + size - base, x + size - base},
                new int[] {cy, cy - half, cy + half});
        paintArrow(g, DOWN, new int[] {cx, cx + half, cx - half},
                new int[] {y + size - tip, y + size - base, y + size - base});
        paintArrow(g, LEFT, new int[] {x + tip, x + base, x + base},
                new int[] {cy, cy + half, cy - half});
    }

    /**
     * When the pad is visible and x,y lies in its square: remembers the direction there, marks
     * the pad pressed and returns true.
     */
    public boolean hitTest(double x, double y) {
        if (!visible || !inside(x, y)) {
            return false;
        }
        direction = getDirectionAt(x, y);
        pressed = true;
        return true;
    }

    /**
     * @return the direction bits of the last hit (0 before any hit)
     */
    public int getDirection() {
        return direction;
    }

    /**
     * @return the direction bits for x,y; 0 when the pad is hidden, the point is outside its
     *     square or in the centre dead zone
     */
    public int getDirectionAt(double x, double y) {
        if (!visible || !inside(x, y)) {
            return 0;
        }
        double dx = x - (this.x + size / 2.0);
        double dy = y - (this.y + size / 2.0);
        double dead = size / 6.0;
        if (dx * dx + dy * dy < dead * dead) {
            return 0;
        }
        if (Math.abs(dx) > Math.abs(dy)) {
            return (dx > 0) ? RIGHT : LEFT;
        }
        return (dy > 0) ? DOWN : UP;
    }

    public void setPressed(boolean pressed) {
        this.pressed = pressed;
    }

    private boolean inside(double x, double y) {
        return this.x <= x && x < this.x + size && this.y <= y && y < this.y + size;
    }

    private void paintArrow(Graphics g, int bit, int[] xs, int[] ys) {
        g.setColor((pressed && (direction & bit) != 0) ? ARROW_PRESSED : ARROW);
        g.fillPolygon(xs, ys);
    }
}
