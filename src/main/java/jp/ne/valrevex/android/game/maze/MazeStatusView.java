/*
 * Draws a status panel at a fixed origin in one of four modes chosen by setMode: blank (0), status
 * with key help (1), item counts (2) and a yes/no prompt (3). render translates and clips to the
 * panel before dispatching, so every draw method works in panel-local coordinates. drawSelector
 * paints a pulsing triangle cursor separately, and its brightness carries over between calls in
 * shared fields. Text is looked up by key in the string table, and the story, score, item counts
 * and compact flag are read from the current MazeGame screen.
 */
package jp.ne.valrevex.android.game.maze;

import lib.android.applet.base.core.Color;
import lib.android.applet.base.core.Font;
import lib.android.applet.base.core.GameContext;
import lib.android.applet.base.core.Graphics;
import lib.android.applet.base.core.Image;
import lib.android.applet.base.core.MathUtil;
import lib.android.applet.base.core.Strings;

/**
 * 状況表示画面に関するクラス。
 * 状況表示と、アイテム一覧、確認画面の描画を受け持つ。
 */
class MazeStatusView {
	/**
	 * Drawn at the panel's top-left in modes 1 to 3, but not by the blank background.
	 */
	private Image mazeImage;
	/**
	 * Tiled every 20 pixels down the status view, from y=50 to the panel bottom.
	 */
	private Image statBackImage;
	private Font font;
	/**
	 * Grey level of the selector, kept between 95 and 255 by pulseBrightness.
	 */
	private int brightness;
	/**
	 * Direction of the pulse: true raises brightness, false lowers it; it flips at either bound.
	 */
	private boolean fadeIn;
	/**
	 * Width of "b" in the panel font, used as a fixed character width to place text columns.
	 */
	private int charWidth;
	private int rowHeight;
	/**
	 * A string-table key, not display text; it is looked up on each status draw, and nothing is
	 * drawn while it is null.
	 */
	private String message;
	private MazeGame game;
	/**
	 * Selects what render draws; a value outside 0 to 3 draws nothing.
	 */
	private int mode;

	private int originX, originY;
	private int width, height;

	public MazeStatusView(int originX, int originY, int width, int height) {
		this.originX = originX;
		this.originY = originY;
		// The stored width is one more than the value passed, so fills and the clip run one pixel
		// past the given width.
		this.width = width+1;
		this.height = height;
		
		mazeImage = new Image("maze.gif");
		statBackImage = new Image("stat_back.gif");
		// The current screen must be a MazeGame when this is constructed, or the cast throws
		// ClassCastException.
		game = (MazeGame) GameContext.getScreen();
	}

	/**
	 * 現在のステータス画面を描画する。
	 * 
	 * @param g 描画先のGraphics
	 */
	private void drawStatus(Graphics g) {
		// Only the decoration tiles use this variable; the text rows below hard-code the same 50
		// as their base.
		int verticalBase = 50;
		int n;

		g.setFont(font);
		g.setColor(Color.BLACK);
		g.fillRect(0, 0, width, height);
		//今の迷路の見取り図
		g.drawImage(mazeImage, 0, 0);

		//背景の飾り
		for (n = verticalBase; n < height; n += 20) {
			g.drawImage(statBackImage, 0, n);
		}

		g.setColor(Color.WHITE);
		g.setFont(font);

		//メッセージの表示
		Strings messageHolder = GameContext.getStrings();
		if (message != null) {
			String messageString = messageHolder.get(message);
			// With rowHeight 25 this row sits at y=80, and each later row adds one more rowHeight.
			g.drawString(messageString, 5, 50 + rowHeight + 5);
		}

		String floorString;
		//ゲームのパラメータ
		n = game.getStory();
		// Stories 1 and below read as basements numbered |n-2|, so 1 gives 1 and 0 gives 2; from
		// story 2 up the floor is n-1, so 2 gives 1.
		if (n <= 1) {
			floorString = messageHolder.get("basement_pre");
			floorString = floorString.replace("%d", "" + MathUtil.abs(n - 2));
		} else {
			floorString = messageHolder.get("floor_pre");
			floorString = floorString.replace("%d", "" + (n - 1));
		}
		g.drawString(messageHolder.get("floor_header") + floorString, 10, 50 + rowHeight*2 + 5);

		n = game.getScore();
		g.drawString(messageHolder.get("score_header"), 10, 50 + rowHeight*3 + 5);
		String scoreString = "" + n;
		// Right-aligned 10 pixels from the panel's right edge, one row below its header.
		g.drawString(scoreString, width - g.stringWidth(scoreString) - 10, 50 + rowHeight*4 + 5);
		
		// The command key help is drawn only in compact mode.
		if (game.isCompact()) {
			String header = messageHolder.get("command_header");
			//コマンドの行列のbox
			int brightness;
			// Five rounded frames, each inset one more pixel and 40 levels darker (255 down to
			// 95), form a bevel. The red stroke follows each frame's top edge and builds a
			// five-pixel band, drawn before the header so the text lands on top.
			for (int i = 0; i < 5; i++) {
				brightness = 255 - i * 40;
				g.setColor(new Color(brightness, brightness, brightness));
				n = 50 + rowHeight * 7 - 5 - (rowHeight >> 1) + i;
				g.drawRoundRect(i, n + 3, width - i * 2 - 2, height - n - i - 3, 5, 5);
				g.setColor(new Color(132, 7, 5));
				g.drawLine(7, n + 3, 10 + 5 + g.stringWidth(header), n + 3);
			}
	
			//コマンドの行列
			g.setColor(Color.WHITE);
			g.drawString(header, 10, 50 + rowHeight * 7 - 5);
			// Centres a column twelve character widths wide.
			int xbase = (width - charWidth * 12) >> 1;
			g.drawString(messageHolder.get("command_up_header") + "I", xbase, 50 + rowHeight * 8);
			g.drawString(messageHolder.get("command_down_header") + "K", xbase, 50 + rowHeight * 9);
			g.drawString(messageHolder.get("command_left_header") + "J", xbase, 50 + rowHeight * 10);
			g.drawString(messageHolder.get("command_right_header") + "L", xbase, 50 + rowHeight * 11);
			// For Russian, the use-item label is split into two rows and ESC gets a row of its
			// own, which pushes quit down. The label must contain a newline, because list[1] is
			// read.
			if (GameContext.getStrings().get("lang").equals("ru")) {
				String s = messageHolder.get("command_useitem_header");
				String[] list = s.split("\n");
				g.drawString(list[0], xbase, 50 + rowHeight * 12);
				g.drawString(list[1] + "A", xbase, 50 + rowHeight * 13);
				
				g.drawString(messageHolder.get("command_reset_header") + "R", xbase, 50 + rowHeight * 14);
				g.drawString(messageHolder.get("command_quit_header"), xbase, 50 + rowHeight * 15);
				g.drawString("ESC", xbase, 50 + rowHeight * 16);
			} else {
				// Row 13 stays empty in this layout, so reset and quit use the same rows as in the
				// Russian layout.
				g.drawString(messageHolder.get("command_useitem_header") + "A", xbase, 50 + rowHeight * 12);
				
				g.drawString(messageHolder.get("command_reset_header") + "R", xbase, 50 + rowHeight * 14);
				g.drawString(messageHolder.get("command_quit_header") + "ESC", xbase, 50 + rowHeight * 15);
			}
		}
	}

	/**
	 * 現在のアイテム一覧の描画。
	 * 
	 * @param g 描画先のGraphics
	 */
	private void drawItemList(Graphics g) {
		int verticalBase = 70;
		int verticalSpace = 3;
		int otherHeaderVerticalDiff = -10;
		
		//背景を黒く塗りつぶす
		g.setColor(Color.BLACK);
		g.fillRect(0, 0, width, height);
		//今の迷路の見取り図
		g.drawImage(mazeImage, 0, 0);

		int n;
		Strings messageHolder = GameContext.getStrings();
		g.setColor(Color.WHITE);
		g.setFont(font);
		//アイテム一覧の表示
		int[] nums = game.getItemNums();
		if (game.isCompact()) {
			String s;
			String[] list;
			int line = 0;
			for (int i = 0; i < 9; i++) {
				n = i + 9;
				if (nums[n] >= 1) {
					s = messageHolder.get("item_name" + n);
					list = s.split("\n");
					for (int j = 0; j < list.length; j++) {
						if (j > 0) line++;
						g.drawString(list[j], 30 - 9, (verticalBase + rowHeight) + (rowHeight * line + verticalSpace * line));
					}
					// Counts are drawn only for the first six slots (items 9 to 14), placed by
					// slot index i at a column eleven pixels past ten character widths.
					if (i < 6) {
						g.drawString("" + nums[n], 10 + charWidth * 10 + 11, (verticalBase + rowHeight) + (rowHeight * i + verticalSpace * i));
					}
				}
				line++;
			}
			// The not-use header follows the last item line, raised 10 pixels by
			// otherHeaderVerticalDiff.
			s = messageHolder.get("not_use");
			list = s.split("\n");
			for (int i = 0; i < list.length; i++) {
				g.drawString(list[i], 30 - 9, ((verticalBase + otherHeaderVerticalDiff) + rowHeight) + (rowHeight * (line+i) + verticalSpace * line));
			}
		} else {
			// Outside compact mode, slots 0 to 5 get only a right-aligned count and slots 6 to 8
			// only a name. With rh=25, count i lands at y=20+25(i+1)+25+8i (70 for slot 0, 210 for
			// slot 5), and slot 6's name at y=262.
			int rh = getRowHeight();
			int diff1 = 25;
			int diff2 = 8;
			for (int i = 0; i < 9; i++) {
				n = i + 9;
				if (nums[n] >= 1) {
					String s; 
					if (i < 6) {
						s = "" + nums[n];
						verticalBase = 20;
						g.drawString(s, width - g.stringWidth(s) - 10, verticalBase + (rh * (i + 1) + diff1 + diff2 * i));
					} else {
						verticalBase = 20;
						s = messageHolder.get("item_name" + n);
						g.drawString(s, 3, verticalBase + ((rh*(i+1) + diff1 + 48) - 6));
					}
				}
			}
		}
	}

	private void drawConfirm(Graphics g) {
		int verticalBase = 70;
		
		//背景を黒く塗りつぶす
		g.setColor(Color.BLACK);
		g.fillRect(0, 0, width, height);
		//今の迷路の見取り図
		g.drawImage(mazeImage, 0, 0);

		// Outside compact mode only the map on black is drawn; in compact mode the yes and no rows
		// land at y=95 and y=123.
		if (game.isCompact()) {
			g.setColor(Color.WHITE);
			g.setFont(font);
			Strings messageHolder = GameContext.getStrings();
			g.drawString(messageHolder.get("yes"), 30 - 9, verticalBase + rowHeight);
			g.drawString(messageHolder.get("no"), 30 - 9, verticalBase + rowHeight * 2 + 3);
		}
	}

	/**
	 * 行の高さを返す。
	 */
	public int getRowHeight() {
		return rowHeight;
	}

	/************************ rendaring *********************************/
	/**
	 * 実際にPanelに描画して良い状態にする。
	 * 
	 */
	public void init() {
		// This must run before any drawing, because font, charWidth and rowHeight are only set
		// here. charWidth is measured with the panel font.
		Graphics g = GameContext.getGraphics();

		g.setColor(Color.BLACK);
		g.fillRect(0, 0, width, height);
		font = new Font(Font.FACE_DEFAULT, Font.STYLE_PLAIN, 12);
		g.setFont(font);
		charWidth = g.stringWidth("b");
		rowHeight = 25;
		brightness = 255;
	}

	/**
	 * 現在のモードに応じた画面をGraphicsに描画する。
	 * 
	 * @param g ImageGraphics
	 */
	public void render(Graphics g) {
		// save and restore must stay paired around the translate and clip, or later drawing on
		// this Graphics would stay shifted.
		g.save();
		g.translate(originX, originY);
		g.clipRect(0, 0, width, height);
		switch(mode) {
		case 1:
			drawStatus(g);
			break;
		case 2:
			drawItemList(g);
			break;
		case 3:
			drawConfirm(g);
			break;
		case 0:
			drawBackground(g);
			break;
		}
		g.resetClip();
		g.restore();
	}

	public void drawBackground(Graphics g) {
		//背景を黒く塗りつぶす
		g.setColor(Color.BLACK);
		g.fillRect(0, 0, width, height);
	}
	
	/**
	 * Clears a strip 23 pixels wide (rowHeight*4/5+3) at x=3 from y=50 down, which erases the old
	 * cursor, then fills a right-pointing triangle for row select. With rowHeight 25 and font size
	 * 12, select 1 and offset 0 give x of 3, 23, 3 and y of 103, 113, 124. It reads the font, so
	 * init must run first.
	 */
	public void drawSelector(Graphics g, int select, int offset) {
		int[][] xy;
		
		g.save();
		g.translate(originX, originY);

		//背景を黒く塗りつぶす
		g.setColor(Color.BLACK);
		g.fillRect(3, 50, rowHeight * 4 / 5 + 3, height - 50);
		
		//光の明滅
		pulseBrightness(g);
		//選択肢の表示
		xy = new int[][]{{3, rowHeight * 4 / 5 + 3, 3}, {72, (72 - 2) + (rowHeight >> 1), 72 - 4 + rowHeight}};
		for (int i = 0; i < 3; i++) {
			
			xy[1][i] += rowHeight * select + offset + font.getSize() / 2;
		}
		g.fillPolygon(xy[0], xy[1]);
		g.restore();
	}
	
	public void setMessage(String s) {
		message = s;
	}
	
	/**
	 * 選択肢の光の明滅
	 * @param g
	 */
	public void pulseBrightness(Graphics g) {
		// From 255, steps of 8 reach exactly 95 after 20 calls and 255 again after 20 more, so the
		// cycle takes 40 calls. The clamp catches any value that is not on that grid.
		if (fadeIn) {
			brightness += 8;
		} else {
			brightness -= 8;
		}
		if (brightness < 95) {
			brightness = 95;
		} else if (255 < brightness) {
			brightness = 255;
		}
		//minとmaxのときに切り換え
		if ((brightness == 95) || (brightness == 255)) {
			fadeIn = !fadeIn;
		}
		g.setColor(new Color(brightness, brightness, brightness));
	}

	public void setMode(int m) {
		mode = m;
	}
}
