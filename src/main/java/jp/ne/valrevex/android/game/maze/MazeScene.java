package jp.ne.valrevex.android.game.maze;

import lib.android.applet.base.core.Font;
import lib.android.applet.base.core.Image;
import jp.ne.valrevex.util.andr_applet.game.BaseSprite;

public class MazeScene extends BaseSprite {

	public MazeScene(Image i, int cx, int cy){
		super(i, cx, cy);
		// Both constructors pad by 10 and 6 and start hidden.
		setPadding(10, 6);
		setVisible(false);
	}

	public MazeScene(String title, int i, int j, Font font) {
		super(title, i, j, font);
		setPadding(10, 6);
		setVisible(false);
	}

}
