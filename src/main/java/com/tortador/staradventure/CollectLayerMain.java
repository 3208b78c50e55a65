/*
 * Runs the main menu: it builds the buttons, keeps the music and sound icons in step with
 * SoundPlayer, and starts play. Each button calls a public method named by a TargetSelector
 * signature string. The play button debounces, pulses, then calls of_classic_post, which goes to
 * of_start; that loads the chosen model's config, preloads textures and the save, and then pushes
 * either a stage scene or a game scene. The rank and google buttons forward fixed tags to the
 * shared leaderboard in gameState. The back key saves records and exits through the ad manager.
 */
package com.tortador.staradventure;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;

import com.baidu.autoupdatesdk.demo.R;
import com.tortador.pub.PubLayer;
import com.tortador.pub.PubLayerHelper;
import com.wiyun.engine.actions.RepeatForever;
import com.wiyun.engine.actions.ScaleTo;
import com.wiyun.engine.actions.Sequence;
import com.wiyun.engine.dialog.Dialog;
import com.wiyun.engine.nodes.Button;
import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.Scene;
import com.wiyun.engine.opengl.Texture2D;
import com.wiyun.engine.types.WYRect;
import com.wiyun.engine.utils.TargetSelector;

import unnamed.GameState;
import unnamed.SoundPlayer;
import unnamed.SpriteUtil;

public class CollectLayerMain extends PubLayer {
	GameState gameState;

	public CollectLayerMain(Activity context,String bgPath, GameState gState) {
		super(context, bgPath);
		gameState = gState;
		
		// Buttons must exist before jOnEnterTransitionDidFinish, which retextures button_music and
		// button_sound and pulses button_play.
		of_init_button();
		
		if (SoundPlayer.musicEnabled) {
			// Plays music only when enabled here, whereas jOnEnterTransitionDidFinish calls
			// playMusic without this check.
			SoundPlayer.playMusic(R.string.bdp_update_title_install);
		}
		
		setTouchEnabled(true);
		setKeyEnabled(true);
		setJavaVirtualMethods(this);
		
		of_test_tool();
	}
		
	public void of_init_button()
	{
		// Rectangles are in design units scaled by rx and ry; for example with rx=2 and ry=1.5 the
		// play rect is x=288, y=472.5, w=386, h=194. Most heights use rx, so those buttons keep
		// their shape; rank and google use ry.
		WYRect rect_button_play  = WYRect.make(144 * rx,  315 * ry,  193 * rx , 97 * rx);
		WYRect rect_button_help  = WYRect.make(396 * rx,   84 * ry,   75 * rx , 77 * rx);
		WYRect rect_button_music = WYRect.make(  5 * rx,   84 * ry,   75 * rx , 77 * rx);
		WYRect rect_button_sound = WYRect.make(  5 * rx,  169 * ry,   75 * rx , 77 * rx);
		WYRect rect_button_rank = WYRect.make(  5 * rx,  84 * ry,   70 * rx , 70 * ry);
		WYRect rect_button_google = WYRect.make(  5 * rx,  169 * ry,   70 * rx , 70 * ry);
		WYRect rect_button_rate = WYRect.make(  5 * rx,  254 * ry,   99 * rx , 89 * rx);
		
		// Each signature string must match a public method of this class exactly, including the
		// float parameter; the 0f is the argument passed.
		TargetSelector sel_OnButtonClassicClicked = new TargetSelector(this,"OnButtonClassicClicked(float)",new Object[] { 0f });
		TargetSelector sel_OnButtonRankClicked = new TargetSelector(this,"OnButtonRankClicked(float)",new Object[] { 0f });
		TargetSelector sel_OnButtonGoogleClicked = new TargetSelector(this,"OnButtonGoogleClicked(float)",new Object[] { 0f });
		TargetSelector sel_OnButtonMusicClicked = new TargetSelector(this,"OnButtonMusicClicked(float)",new Object[] { 0f });
		TargetSelector sel_OnButtonSoundClicked = new TargetSelector(this,"OnButtonSoundClicked(float)",new Object[] { 0f });
		TargetSelector sel_OnButtonRateClicked = new TargetSelector(this,"OnButtonRateClicked(float)",new Object[] { 0f });
		TargetSelector sel_OnButtonHelpClicked = new TargetSelector(this,"OnButtonHelpClicked(float)",new Object[] { 0f });

		button_play  = SpriteUtil.makeButton(this,"pic_button/button_play.png"  , rect_button_play,  sel_OnButtonClassicClicked, 1);
		button_play.setClickScale(1.2f);
		button_rank = SpriteUtil.makeButton(this, "pic_google/google_button_ranks.png", rect_button_rank, sel_OnButtonRankClicked, 1);
		button_google = SpriteUtil.makeButton(this, "pic_google/google_button_kgplus.png", rect_button_google, sel_OnButtonGoogleClicked, 1);
		button_rate = SpriteUtil.makeButton(this, "pic_button/button_rate.png", rect_button_rate, sel_OnButtonRateClicked, 1);
		button_music = SpriteUtil.makeButton(this, "pic_button/button_music.png", rect_button_music, sel_OnButtonMusicClicked, 1);
		button_sound = SpriteUtil.makeButton(this,"pic_button/button_sound.png" , rect_button_sound, sel_OnButtonSoundClicked, 1);
		button_help = SpriteUtil.makeButton(this, "pic_button/button_help.png", rect_button_help, sel_OnButtonHelpClicked, 1);
		
		SpriteUtil.setMusicTexture(button_music, "pic_button/button_music.png", "pic_button/button_music_disabled.png");
		SpriteUtil.setSoundTexture(button_sound, "pic_button/button_sound.png", "pic_button/button_sound_disabled.png");
		
		// These three stay hidden; rank sits at the same origin as music and google at the same
		// origin as sound.
		button_rank.setVisible(false);
		button_google.setVisible(false);
		button_rate.setVisible(false);
	}
	
	public void OnButtonClassicClicked(float dt) {
		long l_cpu = System.currentTimeMillis();
		
		// Clicks less than 1000 ms after the last accepted play or rate click are dropped: last
		// 5000, click at 5800 gives 800 and returns, click at 6000 passes. il_last_cpu starts at
		// 0, so the first click always passes.
		if ((l_cpu - il_last_cpu) < 1000) return;//限制它2次的时间。
		il_last_cpu = l_cpu;
		
		// The game starts in of_classic_post, called when the pulse action ends, not at once.
		TargetSelector fun = new TargetSelector(this, "of_classic_post(float)", new Object[] {0f});
		button_play.runAction(SpriteUtil.pulseAction(fun, 0.12f, 0.12f));
		
		SoundPlayer.playSound(SoundPlayer.sfxClick);
	}
	
	public void OnButtonEndlessClicked(float dt) {
		
	}
	public void OnButtonRankClicked(float dt){
		SoundPlayer.playSound(SoundPlayer.sfxClick);
		// Tag 2 makes the leaderboard queue its show message; the null dialog means nothing is
		// hidden.
		gameState.leaderBoard.OnGoogleDialog( 0f, 2, null);//2. ranks
	}
	
	public void OnButtonGoogleClicked(float dt){
		SoundPlayer.playSound(SoundPlayer.sfxClick);
		gameState.leaderBoard.OnGoogleDialog( 0f, 1, null);//1. google plus
	}
	
	public void OnButtonRateClicked(float dt) {
		long l_cpu = System.currentTimeMillis();
		
		if ((l_cpu - il_last_cpu) < 1000) return;//限制它2次的时间。
		il_last_cpu = l_cpu;
		
		TargetSelector fun = new TargetSelector(this, "of_rate(float)", new Object[] {0f});
		button_rate.runAction(SpriteUtil.pulseAction(fun, 0.15f, 0.15f));

		SoundPlayer.playSound(SoundPlayer.sfxClick);
	}
	public void OnButtonHelpClicked(float unused){
		PubLayerHelper.open(main_activity);
	}
	
	public void OnButtonMusicClicked(float dt) {
		// The toggle comes first so the icon refresh reads the new state.
		SoundPlayer.toggleMusic();
		
		SpriteUtil.setMusicTexture(button_music, "pic_button/button_music.png", "pic_button/button_music_disabled.png");
		
		SoundPlayer.playSound(SoundPlayer.sfxClick);
	}
	
	public void OnButtonSoundClicked(float dt) {
		SoundPlayer.toggleSound();
		
		SpriteUtil.setSoundTexture(button_sound, "pic_button/button_sound.png", "pic_button/button_sound_disabled.png");
		
		SoundPlayer.playSound(SoundPlayer.sfxClick);
	}
	
	public void OnDialog(float dt, int bBtnTag, Object pDialog)
	{
		Dialog dlg = (Dialog)pDialog;
		if(dlg != null){
			dlg.setVisible(false);
		}
		
		SoundPlayer.playSound(SoundPlayer.sfxClick);
		
		// Tag 2 restarts with 1 before opening the game; any other tag resets the state instead.
		if (bBtnTag == 2)
		{
			gameState.restartGame(1);
			of_open_game();
			return;
		}
		gameState.reset();
		of_open_game();
	}
	
	@Override
	public void jOnEnterTransitionDidFinish() {
		// Refreshes the music and icons each time this scene finishes entering, so they match
		// settings changed in other scenes.
		SoundPlayer.playMusic(R.string.bdp_update_title_install);
		SpriteUtil.setMusicTexture(button_music, "pic_button/button_music.png", "pic_button/button_music_disabled.png");
		SpriteUtil.setSoundTexture(button_sound, "pic_button/button_sound.png", "pic_button/button_sound_disabled.png");
		
		of_play_button_jelly();
	} 
	
	
	public void of_start(float dt, int n_model)
	{
		// An out-of-range index returns silently, with no click sound; classic play uses index 1,
		// so the models list needs at least two entries.
		if (n_model < 0 || n_model >= gameState.models.size()) return;
		
		String sc_config = gameState.models.get(n_model).code;
		
		gameState.loadConfig(sc_config);
		
		// 预先加载游戏用到的纹理
		Texture2D tex_background = Texture2D.make(gameState.backgroundGamePath);
		Texture2D tex_dialog = Texture2D.make(gameState.backgroundDialogPath);
		Texture2D tex_atlas = Texture2D.make(gameState.symbolPath);
		tex_background.loadTexture();
		tex_dialog.loadTexture();
		tex_atlas.loadTexture();
		
		gameState.loadSave(true);
		
		// Stage mode opens the stage picker; otherwise the state is reset and the game opens
		// directly.
		if(gameState.isStage){
			of_open_stage();
		}else {
			gameState.reset();
			of_open_game();
		}

		SoundPlayer.playSound(SoundPlayer.sfxClick);
	}
	
	public void of_classic_post(float dt) {
		of_start(0, 1);
	}
	public void of_endless_post(float dt) {
		of_start(0, 0);
	}
	
	public void of_open_game()
	{
		Scene scene = Scene.make();
		scene.autoRelease(true);
		
		CollectLayerGame layer = new CollectLayerGame(main_activity, gameState.backgroundGamePath, gameState); 
		scene.addChild(layer);
		
		Director.getInstance().pushScene(scene);
	}
	
	public void of_open_stage(){
		Scene stageScene = Scene.make();
		stageScene.autoRelease(true);

		CollectLayerStage stageLayer = new CollectLayerStage(main_activity, "pic_stage/background_stage.png", gameState);
		// Only the stage layer is set to auto release; the game layer in of_open_game is not.
		stageLayer.autoRelease(true);
		stageScene.addChild(stageLayer);

		Director.getInstance().pushScene(stageScene);
	}
	
	public void of_play_button_jelly()
	{
		// Scales from 1.0 to 1.1 over one second and back over one second, a two-second cycle
		// repeated forever.
		Sequence s2 = (Sequence)Sequence.make(
				(ScaleTo)ScaleTo.make(1.0f, 1.0f, 1.1f).autoRelease(),
				(ScaleTo)ScaleTo.make(1.0f, 1.1f, 1.0f).autoRelease()).autoRelease();
		
		RepeatForever pulse = (RepeatForever)RepeatForever.make(s2).autoRelease();
		
		// Stopping actions and resetting the scale first means repeated calls never stack pulses
		// or start from a scaled size.
		button_play.stopAllActions();
		button_play.setScale(1.0f);
		button_play.runAction(pulse);
	}
	
	public void of_rate(float dt)
	{
		// Opens this app's store page through an ACTION_VIEW intent on a market URI built from the
		// package name.
		Uri uri = Uri.parse("market://details?id=" + main_activity.getPackageName());
		
		Intent intent = new Intent(android.content.Intent.ACTION_VIEW, uri);
		main_activity.startActivity(intent);
	}
	
	public void of_test_tool()
	{
	}

	/**
	 * One timestamp serves both play and rate, so a click on one also throttles the other.
	 */
	long il_last_cpu = 0;//限制点击的速度。

	Button button_play;
	Button button_rank,button_google;
	Button button_rate;
	Button button_help;
	Button button_music;
	Button button_sound;

	@Override
	public boolean wyKeyDown(KeyEvent event) {
		boolean handled = false;
		// Only the back key is consumed: records are saved before exitApp, and every other key
		// returns false.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			gameState.saveMaxRecords();
			gameState.adManager.exitApp();
			handled = true;
		}
		return handled;// 返回
	}
}
