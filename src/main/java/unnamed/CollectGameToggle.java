/*
 * Toggle listener that restarts the collect game: each toggle builds a fresh auto-released scene
 * holding a new CollectLayerGame made from the current game's activity, background path and shared
 * game state. A true flag pushes the scene over the current one; false replaces it.
 */
package unnamed;

import com.tortador.staradventure.CollectLayerGame;
import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.Scene;

public final class CollectGameToggle implements ToggleListener {
	private CollectLayerGame collectGame;

	public CollectGameToggle(CollectLayerGame slf) {
		this.collectGame = slf;
	}

	@Override
	public final void onToggle(boolean push) {
		Scene toScene = Scene.make();
		toScene.autoRelease(true);

		CollectLayerGame game = new CollectLayerGame(
				this.collectGame.main_activity, this.collectGame.gameState.backgroundGamePath,
				this.collectGame.gameState);
		game.autoRelease(true);
		toScene.addChild(game);
		if (push)
			Director.getInstance().pushScene(toScene);
		else {
			Director.getInstance().replaceScene(toScene);
		}
	}
}
