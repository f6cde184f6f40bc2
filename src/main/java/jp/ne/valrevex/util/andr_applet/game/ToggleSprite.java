package jp.ne.valrevex.util.andr_applet.game;

import lib.android.applet.base.core.AnimationTimer;
import lib.android.applet.base.core.GameContext;
import lib.android.applet.base.core.Image;
import lib.android.applet.base.core.SpriteFactory;

/**
 * a printable sprite toggles between fore image and back image
 *
 */
public class ToggleSprite extends BaseSprite {
    private Image normalImage;
    private Image alternateImage;

    /**
     * @param fore the first image
     * @param back the second image
     */
    public ToggleSprite(Image fore, Image back) {
        super(fore, 0, 0);
        setAnimation(SpriteFactory.create(fore, new AnimationTimer()));
        setPadding(5, 5);

        normalImage = fore;
        alternateImage = back;
    }

    /**
     * show the first image while the screen's blink flag is on,<br>
     * the second image otherwise.
     */
    @Override
    public void draw() {
        // Reads the blink flag before advancing it, so this draw shows the phase that was current
        // before the call.
        currentImage = (GameContext.getScreen().isBlinkOn()) ? normalImage : alternateImage;
        GameContext.getScreen().advanceBlink();
        super.draw();
    }

    /**
     * Lasts only until the next draw, which picks the image from the blink flag again.
     */
    public void useNormalImage() {
        currentImage = normalImage;
    }
}
