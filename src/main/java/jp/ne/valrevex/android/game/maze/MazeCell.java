package jp.ne.valrevex.android.game.maze;

import gamelib.engine.applet.base.core.GameContext;
import gamelib.engine.applet.base.core.Graphics;
import gamelib.engine.applet.base.core.Image;
import jp.ne.valrevex.util.andr_applet.game.MapObject;

public class MazeCell extends MapObject {

	private int cellX, cellY;
	private Image image;
	private MazeGame game;

	public MazeCell(int x, int y, int depth, Image i) {
		// Cell index times 26 plus 13 gives the centre of its square. For example, index 2 gives
		// 65.
		super(y * 26 + 13, 
				x * 26 + 13, depth);
		cellX = x;
		cellY = y;
		image = i;
		fixed = true;
		width = image.getWidth();
		height = image.getHeight();
		game = (MazeGame) GameContext.getGame();
		if (width != height) {
			// 縦横の大きさが違う場合は表示位置を補正する
			setY(this.y - (height - width) / 2);
		}
	}

	@Override
	public boolean isOutOfSight() {
		//画面に表示するかを判断する
		int halfWidth = game.getHalfLightWidth();
		int halfHeight = game.getHalfLightHeight();
		int x = -game.getMineX();
		int y = -game.getMineY();
		int ofsX = width;
		int ofsY = height;
		int top = y - halfHeight - ofsY;
		int bottom = y + halfHeight + ofsY;
		if (this.x < (x - halfWidth - ofsX))
			return true;
		if ((x + halfWidth + ofsX) < this.x)
			return true;
		if (this.y < top)
			return true;
		if (bottom < this.y)
			return true;
		return false;
	}

	@Override
	protected void paint(Graphics g) {
		g.drawImage(image, drawX, drawY + 14);
	}

	public boolean isAt(int i, int j) {
		return (cellX == i) && (cellY == j);
	}

}
