/*
 * A framed message panel that draws one centred line of text. draw uses the font chosen by
 * fitFont.
 */
package jp.ne.valrevex.android.game.maze;

import lib.android.applet.base.core.Color;
import lib.android.applet.base.core.Font;
import lib.android.applet.base.core.GameContext;
import lib.android.applet.base.core.Graphics;

class MessageBox {
	/**
	 * 表示位置
	 */
	private int x, y;
	/**
	 * 幅、高さ
	 */
	private int width, height;
	/**
	 * 表示メッセージ
	 */
	private String message;
	
	private Font font;

	public MessageBox(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		message = "";
	}
	
	/**
	 * メッセージ欄の高さにフォントを合わせる
	 */
	public void fitFont() {
		// A larger margin is kept for Russian and Portuguese.
		String lang = GameContext.getSettings().getString("lang");
		int cy = 34;
		if(lang.equals("ru") || lang.equals("pt")) {
			cy = 38;
		}
		
		Graphics g = GameContext.getGraphics();
		// Tries sizes 26 down to 11 and keeps the first whose height is under height minus margin.
		// For example, height 80 with margin 34 needs a font height below 46. If nothing fits, the
		// font stays at size 11.
		for (int i = 26; 10 < i; i--) {
			g.setFont(font = new Font(Font.FACE_DEFAULT, Font.STYLE_PLAIN, i));
			int fontHeight = g.getFontHeight();
			if (fontHeight < (height - cy)) {
				// 初めてHeightが収まった時点でOKとする
				break;
			}
		}
	}

	public void draw(Graphics g) {
		g.save();
		g.translate(x, y);
		g.clipRect(0, 0, width, height);
		// Five nested rounded rectangles, each inset 1 pixel more, shade from white (255) down to
		// grey 95 in steps of 40, forming a bevelled frame.
		for(int i=0;i < 5;i++) {
			int c = 255 - i * 40;
			g.setColor(new Color(c, c, c));
			g.fillRoundRect(i, i, width - i * 2, height - i * 2, 5, 5);
		}
		g.setColor(Color.PANEL);
		// The panel fill starts inside the 5-pixel frame.
		g.fillRoundRect(5, 5, width - 10, height - 10, 5, 5);
		//メッセージ
		g.setFont(font);
		g.setColor(Color.TEXT);
		g.drawCenteredString(message, width >> 1, height >> 1);

		g.resetClip();
		g.restore();
	}

	public void setMessage(String message) {
		this.message = message;
	}

}
