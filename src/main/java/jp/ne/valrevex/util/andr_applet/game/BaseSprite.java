package jp.ne.valrevex.util.andr_applet.game;

import lib.android.applet.base.core.Button;
import lib.android.applet.base.core.Font;
import lib.android.applet.base.core.Graphics;
import lib.android.applet.base.core.Image;

/**
 * A button sprite whose shown image can be swapped: {@link #draw()} runs before each paint and
 * may set currentImage, which then replaces the button image.
 */
public class BaseSprite extends Button {
    protected Image currentImage;

    /**
     * Creates an image sprite centred on cx,cy.
     */
    public BaseSprite(Image image, int cx, int cy) {
        super(image, cx, cy);
    }

    /**
     * Creates a text sprite with its top-left corner at x,y.
     */
    public BaseSprite(String text, int x, int y, Font font) {
        super(text, x, y, false, font);
    }

    /**
     * Sets the image to show.
     */
    public void setAnimation(Image image) {
        currentImage = image;
    }

    /**
     * Called by {@link #paint(Graphics)} before painting a visible sprite.
     */
    public void draw() {
    }

    @Override
    public void paint(Graphics g) {
        if (!isVisible()) {
            return;
        }
        draw();
        if (currentImage != null) {
            image = currentImage;
        }
        super.paint(g);
    }
}
