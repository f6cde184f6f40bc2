package lib.android.applet.base.core;

/**
 * Receives the click of a {@link Button}.
 */
public interface ClickListener {
    void onClick();
}
