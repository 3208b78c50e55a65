/*
 * Toggle listener that starts the collect game from the stage layer, wrapping a new
 * CollectLayerGame built from the stage's activity, background path and stageData in a fresh
 * auto-released scene. A true flag pushes it over the stage scene; false replaces that scene.
 */
package unnamed;

import com.tortador.staradventure.CollectLayerGame;
import com.tortador.staradventure.CollectLayerStage;
import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.Scene;

public final class CollectStageToggle implements ToggleListener {
	private CollectLayerStage stageLayer;

	public CollectStageToggle(CollectLayerStage slf) {
		this.stageLayer = slf;
	}

	@Override
	public final void onToggle(boolean push) {
		Scene scene = Scene.make();
		scene.autoRelease(true);
		CollectLayerGame game = new CollectLayerGame(this.stageLayer.main_activity,
				this.stageLayer.stageData.backgroundGamePath, this.stageLayer.stageData);
		game.autoRelease(true);
		scene.addChild(game);
		if (push) {
			Director.getInstance().pushScene(scene);
		} else {
			Director.getInstance().replaceScene(scene);
		}
	}
}
