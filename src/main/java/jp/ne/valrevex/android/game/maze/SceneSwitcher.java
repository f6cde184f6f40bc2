package jp.ne.valrevex.android.game.maze;

import gamelib.engine.applet.base.core.Action;
import gamelib.engine.applet.base.core.GameContext;

class SceneSwitcher implements Action {

	@Override
	public void execute() {
		((MazeGame)GameContext.getGame()).requestScreen(2);
	}

}
