/*
 * Base layer with empty hooks for view changes and for drawing behind, overlay, HUD and per-layer
 * content. objects is not assigned in this class, so getObjects returns whatever a subclass stores
 * there.
 */
package jp.ne.valrevex.util.andr_applet.game;

import lib.android.applet.base.core.Graphics;
import lib.android.applet.base.core.ObjectList;

public class GameLayer {

    protected ObjectList<Actor> objects;

    public void onViewChanged(int viewWidth, int viewHeight) {
    }

    public ObjectList<Actor> getObjects() {
        return objects;
    }

    public void drawLayer(Graphics g, int layerId, int camX, int camY, int viewW) {
    }

    public void drawBehind(Graphics g, int camX) {
    }

    public void drawOverlay(Graphics g, int camX) {
    }

    public void drawHud(Graphics g, int camX) {
    }

    @Override
    public void finalize() {
    }

}
