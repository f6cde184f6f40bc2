package lib.android.applet.base.core;

/**
 * Timing of a sprite animation; the animations made here have one frame, so it holds no state.
 */
public class AnimationTimer {
}
