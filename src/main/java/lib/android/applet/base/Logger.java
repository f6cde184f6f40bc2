/*
 * Sends debug and error messages to android.util.Log under one shared tag; setTag changes it for
 * all later calls.
 */
package lib.android.applet.base;

import android.util.Log;

/**
 * Logging through android.util.Log with one application tag.
 */
public final class Logger {
    private static String tag = "Game";

    private Logger() {
    }

    public static void setTag(String newTag) {
        tag = newTag;
    }

    public static void debug(String message) {
        Log.d(tag, message);
    }

    public static void error(String message) {
        Log.e(tag, message);
    }
}
