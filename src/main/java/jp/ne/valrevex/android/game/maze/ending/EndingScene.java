/*
 * Plays the ending as a four-state timeline driven by the inherited state and count. onUpdate
 * moves between states and fires sounds at set counts, and onPaint draws the matching screen.
 * State 0 wipes the maze away under a title and orbit effect, state 1 types out the story, state 2
 * rolls the score up digit by digit and then shows the earned class, and state 3 shows a scrolling
 * staff roll. A skip button added in onInit pushes count past the current limit, and on reaching
 * state 3 it is hidden and the menu buttons are shown.
 */
package jp.ne.valrevex.android.game.maze.ending;

import lib.android.applet.base.core.Color;
import lib.android.applet.base.core.Font;
import lib.android.applet.base.core.GameContext;
import lib.android.applet.base.core.Graphics;
import lib.android.applet.base.core.Image;
import lib.android.applet.base.core.MathUtil;
import lib.android.applet.base.core.SpriteBatch;
import lib.android.applet.base.core.Strings;
import lib.android.applet.base.core.TextSprite;

import jp.ne.valrevex.android.game.maze.MazeGame;
import jp.ne.valrevex.android.game.maze.MazeScene;
import jp.ne.valrevex.android.game.maze.OrbitSprite;
import jp.ne.valrevex.android.game.maze.R;
import jp.ne.valrevex.util.andr_applet.game.scene.BaseScene;

/**
 * エンディング画面。
 */
public class EndingScene extends BaseScene {
	/**
	 * The tiled backdrop is rendered into this image on entering state 3, and it is drawn shifted
	 * by the scroll offsets.
	 */
	private Image bgImage;
	/**
	 * scrollX wraps at 100 and scrollY at 111, matching the tile step in renderBackground so the
	 * wrap doesn't show.
	 */
	private double scrollX;
	private double scrollY;

	/**
	 * Height of the 15-point font, measured in onInit; story and result rows are spaced from y=176
	 * by this value.
	 */
	private int lineHeight;
	/**
	 * A single slot that holds the title sprite from count 60 until count 560.
	 */
	private TextSprite[] messages;
	private OrbitSprite stardustEffect;
	private Image backImage;
	/**
	 * A MazeScene used as a touchable text button.
	 */
	private MazeScene skipButton;

	/**
	 * Kept as passed in and made visible only when state 3 begins.
	 */
	private MazeScene[] menuButtons;
	private Font font;

	public EndingScene(OrbitSprite stardustEffect, Image image, MazeScene[] menuButtons) {
		super();
		this.stardustEffect = stardustEffect;
		bgImage = image;
		this.menuButtons = menuButtons;
		
		init();
	}

	/**
	 * 終了処理
	 */
	@Override
	public void dispose() {
		// Takes the skip button off the screen's sprite list before the base disposal.
		GameContext.getScreen().removeSprite(skipButton);
		super.dispose();
	}

	private void drawEndingStory(Graphics g) {
		String[] stories = new String[7];
		Strings ms = GameContext.getStrings();

		for (int i = 0; i < stories.length; i++) {
			stories[i] = ms.get("ending_story" + i);
		}
		stories[3] = "    " + stories[3];
		stories[4] = "          " + stories[4];

		g.setColor(Color.BLACK);
		g.fillRect(0, 0, 390, 352);

		g.setFont(font);
		g.setColor(Color.WHITE);
		int dn;

		// The first line is centred as if it were six spaces longer, which moves it left.
		int xb = (390 - g.stringWidth(stories[0] + "      ")) / 2;
		// The first line appears one character per count. Each character is drawn at the measured
		// width of its prefix, so proportional glyphs line up.
		if (count < stories[0].length()) {
			dn = count;
		} else {
			dn = stories[0].length();
		}
		for (int i = 0; i < dn; i++) {
			int w = 0;
			if (i != 0) {
				w = g.stringWidth(stories[0].substring(0, i));
			}
			g.drawString("" + stories[0].charAt(i), xb + w, 176 - lineHeight * 5);
		}
		if (stories[0].length() <= count) {
			dn = count - stories[0].length();
			if (stories[1].length() < dn) {
				dn = stories[1].length();
			}

			xb = (390 - g.stringWidth(stories[1])) >> 1;
			for (int i = 0; i < dn; i++) {
				int w = 0;
				if (i != 0) {
					w = g.stringWidth(stories[1].substring(0, i));
				}
				g.drawString("" + stories[1].charAt(i), xb + w, 176 - lineHeight * 4);
			}
		}

		if (200 < count) {
			dn = count - 200;
			xb = (390 - g.stringWidth(stories[4])) >> 1;
			for (int i = 2; i <= 4; i++) {
				String s = stories[i];
				if (dn < stories[i].length()) {
					s = s.substring(0, dn);
				}
				g.drawString(s, xb, 176 - lineHeight * (4 - i));
			}
		}
		if (424 <= count) {
			dn = count - 424;
			if ((120 <= dn) || ((dn % 60) < 54)) {
				g.drawString(stories[5], (390 - g.stringWidth(stories[5])) >> 1, 176 + lineHeight * 2);
			}
		}
		if (670 <= count) {
			g.drawString(stories[6], (390 - g.stringWidth(stories[6])) >> 1, 176 + lineHeight * 4);
		}
	}

	private void drawScrollingBackground(Graphics g) {
		// Starts one tile up and left, then drifts right and down with the scroll, so the 390x352
		// area stays covered.
		g.drawImage(bgImage, MathUtil.toInt(scrollX - 100), MathUtil.toInt(scrollY - 111));
	}

	private void drawStaffRoll(Graphics g) {
		// Every role label is paired with this same name key.
		String nameOfPerson = "staff_name";

		drawScrollingBackground(g);

		Strings ms = GameContext.getStrings();

		g.setFont(new Font(Font.FACE_SERIF, Font.STYLE_BOLD, 30));
		g.setColor(new Color(255, 140, 140));
		g.drawCenteredString(ms.get("staffroll_title"), 195, 48);

		g.setFont(new Font(Font.FACE_SERIF, Font.STYLE_BOLD, 16));
		g.setColor(new Color(140, 140, 255));
		// Two columns centred at x=97 and x=292, the quarter points of the 390-wide area, in three
		// rows.
		g.drawCenteredString(ms.get("staff0"), 97, 97);
		g.drawCenteredString(ms.get(nameOfPerson), 97, 117);

		g.drawCenteredString(ms.get("staff1"), 292, 97);
		g.drawCenteredString(ms.get(nameOfPerson), 292, 117);

		g.drawCenteredString(ms.get("staff2"), 97, 156);
		g.drawCenteredString(ms.get(nameOfPerson), 97, 176);

		g.drawCenteredString(ms.get("staff3"), 292, 156);
		g.drawCenteredString(ms.get(nameOfPerson), 292, 176);

		g.drawCenteredString(ms.get("staff4"), 97, 214);
		g.drawCenteredString(ms.get(nameOfPerson), 97, 234);

		g.drawCenteredString(ms.get("staff5"), 292, 214);
		g.drawCenteredString(ms.get(nameOfPerson), 292, 234);

		g.setFont(new Font(Font.FACE_DEFAULT, Font.STYLE_BOLD, 16));
		g.setColor(new Color(255, 140, 140));
		String titleText = ms.get("back_to_title_key");
		String scoreText = ms.get("to_register_score_key");
		int backToTitleLength = g.stringWidth(titleText);
		int toRegisterScoreLength = g.stringWidth(scoreText);
		// Both hint lines share one left edge, set so the wider line is centred on 195. For widths
		// 120 and 160, startingX is 195-80=115.
		int startingX = 195 - (backToTitleLength < toRegisterScoreLength ? toRegisterScoreLength : backToTitleLength) / 2;
		g.drawString(titleText, startingX, 301);
		g.drawString(scoreText, startingX, 331);

	}
	
	private void drawResult(Graphics g) {
		int digitCount;
		int n, dn;
		g.setColor(Color.BLACK);
		g.fillRect(0, 0, 390, 352);
		g.setFont(new Font(Font.FACE_DEFAULT, Font.STYLE_PLAIN, 12));
		String message = GameContext.getStrings().get("walk_num_title") + ((MazeGame) GameContext.getScreen()).getWalkNum();
		g.setColor(Color.WHITE);
		g.drawString(message, (390 - g.stringWidth(message)) >> 1, 176 - lineHeight * 4 - 20);

		n = ((MazeGame) GameContext.getScreen()).getScore();
		digitCount = MathUtil.countDigits(n);
		// The score title appears at count 60 and the digits from count 80.
		if (60 <= count) {
			message = GameContext.getStrings().get("final_score_title");
			g.drawString(message, (390 - g.stringWidth(message)) >> 1, 176 - lineHeight * 3);
			if (80 <= count) {
				int scoreRemainder;
				dn = count - 80;
				message = "" + n;
				int fromLeft = (390 - g.stringWidth(message)) >> 1;
				// The loop moves from the rightmost character leftward, taking n%10 and then n/10.
				// The digit k places from the right begins at dn=40k, cycles 0 to 9 four times
				// over 40 counts, and then shows its real value. For 345, the 5 settles at dn 40,
				// the 4 at 80 and the 3 at 120, which is count 200.
				for (int i = digitCount; 0 < i; i--) {
					if (dn < (digitCount - i) * 40) {
						break;
					} else {
						scoreRemainder = n % 10;
						int countdown = dn - (digitCount - i) * 40;
						if (countdown < 40) {
							scoreRemainder = countdown % 10;
						}
						g.drawString("" + scoreRemainder, fromLeft + g.stringWidth(message.substring(0, i - 1)), 176 - lineHeight);
						n = n / 10;
					}
				}
			}
		}
		// This must match the threshold in onUpdate, where the class label is refreshed. For a
		// 3-digit score that is frame 260.
		if (80 + 40 * digitCount + 60 <= count) {
			String className = ((MazeGame) GameContext.getScreen()).getNowClassKey();
			String classText = GameContext.getStrings().get("get_class");
			classText = classText.replace("%s", GameContext.getStrings().get(className));
			g.drawCenteredString(classText, 195, 176 + lineHeight * 2);
			String classMessageText = GameContext.getStrings().get(className + "_message");
			// The class message may span several lines, split on newlines and spaced 20 pixels
			// apart.
			String[] lines = classMessageText.split("\n");
			for (int i = 0; i < lines.length; i++) {
				g.drawCenteredString(lines[i], 195, 176 + lineHeight * 3 + i * 20);
			}
		}
	}

	/********************* rendaring *************************************/
	private void renderBackground() {
		// The grid has to cover the 390x352 area plus one tile of scroll, which is 490x463. The
		// image graphics must be released after drawing.
		Graphics g = GameContext.getScreen().getImageGraphics(bgImage);
		for (int x = 0; x < 490; x += 100) {
			for (int y = 0; y < 463; y += 111) {
				g.drawImage(backImage, x, y);
			}
		}
		GameContext.getScreen().releaseImageGraphics(g, bgImage);
	}

	private void skipToEnd() {
		// Has no effect in state 3. A count of 1000 passes the state 0 limit (600) and the state 1
		// limit (960).
		if (state != 3) {
			GameContext.getScreen().stopAllSounds();
			count = 1000;
		}
	}

	private void advanceScroll() {
		// scrollX wraps every 100 updates and scrollY every 222. Exact equality works because 0.5
		// steps land exactly on 111.0.
		scrollX++;
		if (scrollX == 100) {
			scrollX = 0;
		}
		scrollY += 0.5;
		if (scrollY == 111) {
			scrollY = 0;
		}
	}

	/************* @override *********************************************/
	@Override
	protected void onInit() {
		// The 15-point font is used for the story text, the 12-point font for the skip button.
		final int zoomedFont = 15;
		final int standard = 12;

		messages = new TextSprite[1];
		backImage = new Image(R.raw.title_back);
		font = new Font(Font.FACE_DEFAULT, Font.STYLE_PLAIN, zoomedFont);

		Graphics g = GameContext.getGraphics();
		g.setFont(font);
		lineHeight = g.getFontHeight();
		// スキップボタンの作成。
		skipButton = new MazeScene(GameContext.getStrings().get("skip"), 0, 0, new Font(standard));
		// Places the button in the bottom-right of a 510x400 area, 10 pixels from the right edge
		// and 1 from the bottom.
		skipButton.setLocation(510 - skipButton.getWidth() - 10, 400 - skipButton.getHeight() - 1);

		skipButton.setVisible(true);
		GameContext.getScreen().addSprite(skipButton);
	}

	@Override
	protected void onPaint(Graphics graphics) {

		if (state == 0) {
			int width = 0;
			if (count < 220) {
				((MazeGame) GameContext.getScreen()).drawMaze(graphics);
			}
			// From count 200, each even row turns black from the left and each odd row from the
			// right, growing 4 pixels per count plus a per-row jitter from batch.pick(16). Since
			// 390 is not a multiple of 4, every count from 200 on falls into one of the two
			// branches, and count 298 onward fills solid black.
			if (0 <= (count - 200) && (width = (count - 200) * 4) < 390) {
				//メッセージを描画する前に背景を消去
				int w;
				graphics.setColor(Color.BLACK);
				SpriteBatch batch = GameContext.getSpriteBatch();
				for (int i = 0; i < 352; i += 2) {
					w = width + batch.pick(16);
					graphics.fillRect(0, i, w, 1);
					graphics.fillRect(390 - w, i + 1, w, 1);
				}
			}  else if (390 < (count - 200) * 4) {
				graphics.setColor(Color.BLACK);
				graphics.fillRect(0, 0, 390, 352);
			}
			if (messages[0] != null) {
				messages[0].paint(graphics);
			}
			if (stardustEffect != null) {
				stardustEffect.draw(graphics);
			}
		} else if (state == 1) {
			drawEndingStory(graphics);
		} else if (state == 2) {
			drawResult(graphics);
		} else if (state == 3) {
			// The game message is set again on every paint while the staff roll shows.
			drawStaffRoll(graphics);
			((MazeGame) GameContext.getScreen()).setMessage(GameContext.getStrings().get("thank_you_for_your_playing"));
		}
	}

	@Override
	protected void onUpdate() {
		if (state == 0) {
			// Phase 0 timeline: sound at 1, title at 60, orbit at 140 (dropped after its own 80
			// counts), title cleared at 560, and state 1 at 600.
			if (count == 1) {
				GameContext.getScreen().playSound("end");
			} else if (count == 60) {
				Font font = new Font(Font.FACE_DEFAULT, Font.STYLE_ITALIC, 42);
				messages[0] = new TextSprite(font, GameContext.getStrings().get("ending_first_message"), true, 195, 156);
				messages[0].setShadowVisible(true);
				messages[0].setShadow(3, 3, 3);
			} else if (count == 140) {
				stardustEffect = new OrbitSprite(195, 176, 16, 0, true);
			} else if (count == 560) {
				messages[0] = null;
			} else if (600 <= count) {
				setState(1);
			}
			if (messages[0] != null) {
				messages[0].update();
			}
			if (stardustEffect != null) {
				stardustEffect.update();
				if (stardustEffect.getSize() == 80) {
					stardustEffect = null;
				}
			}
		} else if (state == 1) {
			if (960 <= count) {
				setState(2);
			}
		} else if (state == 2) {
			int digitCount = MathUtil.countDigits(((MazeGame) GameContext.getScreen()).getScore());
			// The switch sound plays on every count while digits are rolling, from count 80 to
			// 80+40*digitCount-1.
			if (80 <= count && count - 80 < 40 * digitCount) {
				GameContext.getScreen().playSound("switch");
			}
			if (count == 80 + 40 * digitCount + 60) {
				((MazeGame) GameContext.getScreen()).refreshClassLabel();
				GameContext.getScreen().playSound("ouke");
			}
			// State 3 starts 320 counts after the class appears; for a 3-digit score that is count
			// 580.
			if (80 + 40 * digitCount + 60 + 320 <= count) {
				setState(3);
			}
		} else if (state == 3) {
			advanceScroll();
			// The sound plays at count 1 and then every 520 counts after it.
			if ((count % 520) == 1) {
				GameContext.getScreen().playSound("open2");
			}
		}
	}

	
	@Override
	protected void onStateChanged(int status) {
		if (status == 3) {
			// The tiled background is rendered once on entering state 3. The skip button is then
			// hidden and the menu shown.
			renderBackground();

			skipButton.setVisible(false);
			for (int i = 0; i < menuButtons.length; i++) {
				menuButtons[i].setVisible(true);
			}
		}
	}

	@Override
	public boolean onTouch(double x, double y, int button) {
		// スキップボタンが押されたかを判定
		if (skipButton.contains(x, y)) {
			skipToEnd();
			return true;
		}
		return false;
	}
}
