package lib.android.applet.base.core;

/**
 * Receives a text result; null means failure.
 */
public interface StringCallback {
    void onResult(String s);
}
