/*
 * A maze tile placed on a 26-pixel grid by row and column. It is hidden when outside the lit area
 * around the player and drawn with a fixed vertical offset.
 */
package jp.ne.valrevex.android.game.maze;

import lib.android.applet.base.core.GameContext;
import lib.android.applet.base.core.Graphics;
import lib.android.applet.base.core.Image;
import jp.ne.valrevex.util.andr_applet.game.MapObject;

public class MazeCell extends MapObject {

	private int cellRow, cellCol;
	private Image image;
	private MazeGame game;

	public MazeCell(int row, int col, int tile, Image image) {
		// Puts the cell centre mid-tile, e.g. row 2, col 3 gives x = 3*26+13 = 91 and y = 2*26+13
		// = 65.
		super(col * 26 + 13, 
				row * 26 + 13, tile);
		cellRow = row;
		cellCol = col;
		this.image = image;
		keepAlive = true;
		width = image.getWidth();
		height = image.getHeight();
		// The current screen must be a MazeGame when a cell is built, or the cast throws.
		game = (MazeGame) GameContext.getScreen();
		// A tall image is moved up by half its extra height, e.g. 26x40 gives (40-26)/2 = 7
		// pixels.
		if (width != height) {
			// 縦横の大きさが違う場合は表示位置を補正する
			setY(this.pixelY - (height - width) / 2);
		}
	}

	@Override
	public boolean isOutOfView() {
		//画面に表示するかを判断する
		int halfWidth = game.getHalfLightWidth();
		int halfHeight = game.getHalfLightHeight();
		// The view centre is the negated player offset. A cell counts as visible within half the
		// light extent plus its own width or height on each side.
		int x = -game.getMineX();
		int y = -game.getMineY();
		int ofsX = width;
		int ofsY = height;
		int top = y - halfHeight - ofsY;
		int bottom = y + halfHeight + ofsY;
		if (this.pixelX < (x - halfWidth - ofsX))
			return true;
		if ((x + halfWidth + ofsX) < this.pixelX)
			return true;
		if (this.pixelY < top)
			return true;
		if (bottom < this.pixelY)
			return true;
		return false;
	}

	@Override
	protected void drawBody(Graphics g) {
		g.drawImage(image, drawX, drawY + 14);
	}

	public boolean isAt(int row, int col) {
		return (cellRow == row) && (cellCol == col);
	}

}
