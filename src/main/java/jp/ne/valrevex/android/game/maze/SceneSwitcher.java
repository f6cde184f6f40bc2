/*
 * Click handler that asks the current MazeGame screen for phase change 2.
 */
package jp.ne.valrevex.android.game.maze;

import lib.android.applet.base.core.ClickListener;
import lib.android.applet.base.core.GameContext;

class SceneSwitcher implements ClickListener {

	@Override
	public void onClick() {
		((MazeGame)GameContext.getScreen()).requestPhaseChange(2);
	}

}
