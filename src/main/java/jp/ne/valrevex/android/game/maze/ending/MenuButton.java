/*
 * Gives every menu button one look: white text, a gray frame and a gray background that switches
 * to the highlight color while highlighted.
 */
package jp.ne.valrevex.android.game.maze.ending;

import lib.android.applet.base.core.Button;
import lib.android.applet.base.core.Color;
import lib.android.applet.base.core.Font;
import lib.android.applet.base.core.Graphics;

public class MenuButton extends Button {
    private static final Font defaultFont = new Font(18);

    public MenuButton(String pText) {
        this(pText, defaultFont);
    }

    public MenuButton(String pText, Font pFont) {
        // Starts at (-100, -100), off screen, until a scene places it; 16 and 8 are the padding.
        super(pText, -100, -100, true, pFont);
        setPadding(16, 8);
        setBackgroundVisible(true);
        setTextColor(Color.WHITE);
        setFrameColor(Color.GRAY);
        setFrameVisible(true);
    }

    @Override
    protected void paintBackground(Graphics pG) {
        pG.setColor(highlighted ? highlightColor : Color.GRAY);
        super.paintBackground(pG);
    }
}
