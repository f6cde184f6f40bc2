package lib.android.applet.base.core;

/**
 * Classifies map characters.
 */
public final class CharChecker {
    private CharChecker() {
    }

    /**
     * @return true for the item characters 'a'..'r'
     */
    public static boolean isItemChar(char c) {
        return c >= 'a' && c <= 'r';
    }
}
