package lib.android.applet.base.core;

/**
 * Builds sprite animations.
 */
public final class SpriteFactory {
    private SpriteFactory() {
    }

    /**
     * @return the image itself: a one-frame animation
     */
    public static Image create(Image image, AnimationTimer timer) {
        return image;
    }
}
