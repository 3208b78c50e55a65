/*
 * Shows the splash background, then schedules one-shot tasks: sound setup and texture loading
 * after 0.1 seconds, and the move to the main layer after 2 seconds. The back key exits the app.
 */
package com.tortador.staradventure;

import android.app.Activity;
import android.view.KeyEvent;

import com.tortador.pub.PubLayer;

import unnamed.GameState;
import unnamed.SoundPlayer;

public class CollectLayerSplash extends PubLayer {
	GameState gameState;
	
	public CollectLayerSplash(Activity context,String bgPath, GameState gState) {
		super(context, bgPath);
		
		gameState = gState;
		
		// The short delays let the sound setup run before the main menu, which plays music, opens.
		once(context, "of_openMainLayer(float)", 2);
		once("of_load_sound(float)", 0.1f);
		once("of_load_texture(float)", 0.1f);
		
		setKeyEnabled(true);
		
	}
	
	public void of_load_sound(float dt) {
		SoundPlayer.init(main_activity);
	}
	
	public void of_load_texture(float dt) {
		
	}

	@Override
	public boolean wyKeyDown(KeyEvent event) {
		boolean bReturn = false;
		
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK){
			gameState.adManager.exitApp();
			
			bReturn = true;
		}
		
		return bReturn;//返回
	}

}
