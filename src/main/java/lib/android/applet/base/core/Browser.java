/*
 * Starts an ACTION_VIEW intent from the game screen's context, adding FLAG_ACTIVITY_NEW_TASK so
 * the browser opens in a task of its own.
 */
package lib.android.applet.base.core;

import android.content.Intent;
import android.net.Uri;

/**
 * Opens a URL in the external browser.
 */
public final class Browser {
    private Browser() {
    }

    public static void open(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        GameContext.getScreen().getContext().startActivity(intent);
    }
}
