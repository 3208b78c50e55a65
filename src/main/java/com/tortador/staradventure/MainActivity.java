/*
 * The base activity builds the first scene from createLayer, which here returns a splash layer.
 * of_openMainLayer later replaces the running scene with the main menu layer, and both layers
 * share the activity's GameState.
 */
package com.tortador.staradventure;

import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.Layer;
import com.wiyun.engine.nodes.Scene;

public class MainActivity extends PubWiEngineActivity
{
	@Override
	protected Layer createLayer()
	{
		return new CollectLayerSplash(this,"pic/background_splash.png",gameState);
	}	
	@Override
	public void of_openMainLayer(final float dt)
	{
		Scene scene = Scene.make();
		scene.autoRelease(true);
		CollectLayerMain layer = new CollectLayerMain(this,"pic_menu/background_menu.png",gameState);
		scene.addChild(layer);
		Director.getInstance().replaceScene(scene);

	}

	@Override
	public void onDirectorPaused() {
		
	}

	@Override
	public void onDirectorResumed() {
		
	}

}
