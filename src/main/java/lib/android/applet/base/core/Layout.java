package lib.android.applet.base.core;

/**
 * Places buttons in a centred row or column.
 */
public final class Layout {
    private Layout() {
    }

    /**
     * Places the buttons left to right, gap pixels apart, the row centred on cx and every
     * button centred vertically on y.
     */
    public static void centerRow(int cx, int y, int gap, Button... buttons) {
        int total = gap * (buttons.length - 1);
        for (Button b : buttons) {
            total += b.getWidth();
        }
        int left = cx - total / 2;
        for (Button b : buttons) {
            b.setCenter(left + b.getWidth() / 2, y);
            left += b.getWidth() + gap;
        }
    }

    /**
     * Places the buttons top to bottom, each centred horizontally on cx, the first centred on y
     * and gap pixels between one button's bottom and the next one's top.
     */
    public static void layoutColumn(int cx, int y, int gap, Button... buttons) {
        if (buttons.length == 0) {
            return;
        }
        int top = y - buttons[0].getHeight() / 2;
        for (Button b : buttons) {
            b.setCenter(cx, top + b.getHeight() / 2);
            top += b.getHeight() + gap;
        }
    }
}
