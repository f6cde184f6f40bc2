package jp.ne.valrevex.util.andr_applet.game;

import lib.android.applet.base.core.Graphics;

/**
 * A map actor drawn from its top-left corner: drawX,drawY are set from the centre pixel position
 * and the size right before drawing.
 */
public class MapObject extends Actor {
    protected int drawX;
    protected int drawY;

    public MapObject(int x, int y, int flags) {
        super(x, y, flags);
    }

    @Override
    public void render(Graphics g) {
        drawX = pixelX - width / 2;
        drawY = pixelY - height / 2;
        super.render(g);
    }
}
