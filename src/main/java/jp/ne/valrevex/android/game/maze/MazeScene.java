/*
 * Sprites for scene banners, built from an image or a text title, padded (10, 6) and hidden until
 * shown.
 */
package jp.ne.valrevex.android.game.maze;

import lib.android.applet.base.core.Font;
import lib.android.applet.base.core.Image;
import jp.ne.valrevex.util.andr_applet.game.BaseSprite;

public class MazeScene extends BaseSprite {

	public MazeScene(Image image, int cx, int cy){
		super(image, cx, cy);
		setPadding(10, 6);
		setVisible(false);
	}

	/**
	 * A text-title sprite.
	 */
	public MazeScene(String title, int x, int y, Font font) {
		super(title, x, y, font);
		setPadding(10, 6);
		setVisible(false);
	}

}
