/*
 * Runs one level of a colour puzzle with a physics-driven ball. The constructor sets up the help
 * script, panels and effects, then either shows a pre-game guide or starts play through
 * of_open_post. Touches pass tutorial gating before reaching the board and the colour-swap button.
 * Board changes run as a chain of once-scheduled steps (clear, fall, clear again) guarded by
 * ib_doing, while of_timing ticks the clock and of_finish decides between resuming, succeeding and
 * failing. The flags ib_gaming and ib_dialoging are shared by the touch, key, timer and dialog
 * paths, so each path checks them before acting.
 */
package com.tortador.staradventure;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.baidu.autoupdatesdk.demo.R;
import com.tortador.pub.PubLayer;
import com.tortador.pub.PubLayerHelper;
import com.tortador.pub.googleservice.PubGoogleLeaderBoard;
import com.wiyun.engine.actions.CallFunc;
import com.wiyun.engine.actions.DelayTime;
import com.wiyun.engine.actions.FadeTo;
import com.wiyun.engine.actions.MoveTo;
import com.wiyun.engine.actions.Sequence;
import com.wiyun.engine.box2d.dynamics.Fixture;
import com.wiyun.engine.dialog.Dialog;
import com.wiyun.engine.dialog.DialogPopupTransition;
import com.wiyun.engine.nodes.Button;
import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.Sprite;
import com.wiyun.engine.opengl.Texture2D;
import com.wiyun.engine.opengl.TextureManager;
import com.wiyun.engine.types.WYPoint;
import com.wiyun.engine.types.WYRect;
import com.wiyun.engine.types.WYSize;
import com.wiyun.engine.utils.TargetSelector;
import com.wiyun.engine.utils.Utilities;

import java.util.ArrayList;

import unnamed.AdConfigManager;
import unnamed.ButtonRegistry;
import unnamed.Cell;
import unnamed.CollectGameToggle;
import unnamed.CrashHandler;
import unnamed.GameBoard;
import unnamed.GameState;
import unnamed.HelpPanel;
import unnamed.HudPanel;
import unnamed.SpriteUtil;
import unnamed.PhysicsWorld;
import unnamed.PuzzleBoard;
import unnamed.SoundPlayer;
import unnamed.StarSymbolAssets;
import unnamed.TargetPanel;
import unnamed.ToggleListener;
import unnamed.UpPanel;

public class CollectLayerGame extends PubLayer {
	
	public CollectEffect effect;
	public GameState gameState;
	PuzzleBoard panel_game;
	public HudPanel panel_down;
	public UpPanel panel_up;
	public TargetPanel panel_target;
	CollectPanelFinish panel_finish;
	
	Sprite sp_black;
	/**
	 * True while touches and the clock are live; of_finish and of_finish_touch_land clear it, and
	 * of_finish sets it again when time and moves remain.
	 */
	boolean ib_gaming = false;
	boolean ib_guide_before = false;
	/**
	 * Set when the pause dialog opens and cleared by the dialog buttons that hide it; while true,
	 * touches, the back key and the clock are ignored.
	 */
	boolean ib_dialoging = false;
	/**
	 * When true, of_timing returns before rescheduling itself, which ends the clock loop.
	 */
	boolean ib_stop_timing = false;
	boolean ib_clearing = false;
	/**
	 * Makes the first of_finish call only wait 1.5 seconds; it is reset to 0 when play resumes.
	 */
	int finishing_times=0;
	/**
	 * Once set, of_finish_touch_land returns early, so a landing after a failure does not finish
	 * the level.
	 */
	public boolean ib_failing = false; 
	/**
	 * True while a clear or fall step is still pending; of_finish keeps polling until it drops.
	 */
	boolean ib_doing = false;
	/**
	 * 9999 means no scroll target yet, so of_do_up(float) does nothing until of_do_up(int) sets a
	 * real row.
	 */
	int ii_from_row=9999;
	ToggleListener exit_listener = new CollectGameToggle(this);
	/**
	 * Static, so the count carries across levels and game layers.
	 */
	public static int ii_count_pause=0;
	public static int ii_count_finish=0;

	public StarSymbolAssets texture_symbol;
	
	/**
	 * Help levels are set up before anything reads them; on levels 1 to 3 the active and next
	 * colours come from the help script's pending queue. The effect is built before the board, and
	 * its batch is set only after the board exists because the board owns that batch.
	 */
	public CollectLayerGame(Activity activity_, String bgPath_, GameState globalState_) {
		super(activity_, bgPath_);
		
		gameState = globalState_;
		gameState.layer = this;
		gameState.helpPanel.initLevel();
		
		HelpPanel helpPanel = gameState.helpPanel;
		if (helpPanel.gameState.level > 0 && helpPanel.gameState.level <=3){
			helpPanel.gameState.grid.activeColor = helpPanel.nextPending();
			helpPanel.gameState.grid.nextColor = helpPanel.nextPending();
		}
		texture_symbol = new StarSymbolAssets(main_activity, gameState.symbolPath, gameState.symbolRectPath);
		
		effect = new CollectEffect(this);
		panel_game = new PuzzleBoard(this);
		effect.batch = panel_game.effectBatch;
		
		panel_down = new HudPanel(this);
		panel_up = new UpPanel(this);
		panel_target = new TargetPanel(this);
		
		ib_gaming = true;
		ib_dialoging = false;
		ib_stop_timing = false;
		
		this.setTouchEnabled(true);
		this.setKeyEnabled(true);
		
		CrashHandler.getInstance().reinstallHandler();
		
		SoundPlayer.playMusic(R.string.bdp_update_title_download);
		
		// With guides pending, play does not start here; the first touch after the guide ends
		// calls of_open_post.
		if (gameState.helpPanel.guides.size() > 0 ){
			effect.of_show_guide_before();
			ib_guide_before = true;
		}else{
			of_open_post();
		}
	}
	/**
	 * Runs once per clock tick after the decrement: exactly 20 plays the time-out sound, 19 down
	 * to 1 play the warning each tick, and 0 plays the time-over sound.
	 */
	private void of_play_time_warning() {
		if (gameState.timeLeft == 20){
			SoundPlayer.playSound(SoundPlayer.sfxTimeOut);
		}
		if (gameState.timeLeft <  20 && gameState.timeLeft > 0){
			SoundPlayer.playSound(SoundPlayer.sfxWarning);
		}
		if (gameState.timeLeft == 0){
			SoundPlayer.playSound(SoundPlayer.sfxTimeOver);
		}
	}
	
	@Override
	public boolean wyKeyUp(KeyEvent event){
		boolean ret = false;
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK){
			if (ib_gaming && ib_dialoging == false){
				OnButtonPause(0);
			}
			ret = true;
		}
		return ret;		
	}
	
	@Override
	public boolean wyTouchesBegan (MotionEvent event){
		WYPoint point_ = Director.getInstance().convertToGL(event.getX(), event.getY());
		
		if (effect.of_show_guide_before()){
			SoundPlayer.playSound(SoundPlayer.sfxClick);			
		}else if (ib_guide_before) {
			of_open_post();
			ib_guide_before = false;
		}else{
		
			if (ib_gaming && ib_dialoging == false) {
				
				// A touch refused by the tutorial gate is consumed without reaching the board.
				if (!of_touch_check_limit(point_)){
					return true;
				}
				
				panel_game.onTouch(point_);
				
				// swap the active and the next color when the swap button is touched
				// The swap button trades the active and next colors.
				if (panel_down.symbolLeft.getBoundingBoxRelativeToWorld().containsPoint(point_)){
					GameBoard grid = panel_down.state.grid;
					int color = grid.activeColor;
					grid.activeColor = grid.nextColor;
					grid.nextColor = color;
					panel_down.layer.panel_game.refreshSelection();
					SoundPlayer.playSound(SoundPlayer.sfxSwapColor);
				}
				
				// Refreshed after both the board and the swap handling, so the status shows either
				// change.
				panel_up.refreshStatus();
				
				of_touch_post();
			}
			
			Thread.getDefaultUncaughtExceptionHandler();
		}
	
		
		return true;
	}
	
	/**
	 * Only levels 1 to 3 and level 4 are gated. On levels 1 to 3 the touch is turned into a cell
	 * by dividing node-space coordinates by tile size: with a 60 by 50 tile, point (130, 95) gives
	 * create(1, 2). A touch passes if no steps remain or it matches the first step, which is then
	 * removed.
	 */
	public boolean of_touch_check_limit(WYPoint point_){

		boolean valid = true;
			
		if (gameState.level > 0 && gameState.level <= 3){

			WYPoint point_board = panel_game.tileBatch.convertToNodeSpace(point_.x, point_.y);
			Cell touched = Cell.create((int) (point_board.y / panel_game.tileHeight), (int) (point_board.x / panel_game.tileWidth));

			HelpPanel helpPanel = gameState.helpPanel;
			boolean point_valid = false;

			if (helpPanel.gameState.level > 3){
				point_valid = true;
			}else{
				// Rebuilds the scripted steps if the game state has moved to another level.
				if (helpPanel.gameState.level != helpPanel.currentLevel){
					helpPanel.initLevel();
				}

				if (helpPanel.steps == null){
					point_valid = true;
				}else if (helpPanel.steps.size() == 0) {
					point_valid = true;
				}else{
					Cell cell0 = helpPanel.steps.get(0);

					if (cell0.x == touched.x && cell0.y == touched.y){
						helpPanel.steps.remove(0);
						point_valid = true;
					}
				}
			}

			valid = valid && point_valid;

			// A valid tutorial touch shows guide message 0.
			if (valid){
				if (gameState.level <= 3 ){
					effect.of_show_guide_msg(0);
				}
			}
		}
		
		if (gameState.level == 4){
			boolean is_finger = false;
			// On level 4 touches are refused until one lands in this start area, scaled by rx.
			// After that helpPanel.startTouched lets every touch through.
			WYRect movie_start = WYRect.make(60 * rx, 30 * rx, 360 * rx, 110 * rx);
			
			HelpPanel helpPanel = gameState.helpPanel;

			if (helpPanel.startTouched){
				is_finger = true;
			}else {

				if (movie_start.containsPoint(point_)){

					helpPanel.startTouched = true;
					is_finger = true;

				}
			}

			valid = valid && is_finger;
			
			if (valid){
				
				effect.of_show_guide_msg(0);
			}
		}
			
		
		return valid;
	}
	
	/**
	 * Clears the guide hand and shows it again after 2 seconds, or 3 seconds on level 2 while more
	 * than one scripted step remains.
	 */
	public void of_touch_post(){
		float time_delay = 2;
		
		if (gameState.level == 2 && gameState.helpPanel.steps.size() > 1){
			time_delay = 3;
		}
		
		effect.of_clear_guide_hand();
		this.once("of_show_guide(float)", time_delay);
	}
	
	/**
	 * ib_dialoging is set first, so a second press cannot open another dialog; the overlay and ad
	 * call happen now, and the dialog is built on the next scheduler pass.
	 */
	public void OnButtonPause(float dt){
		if (ib_gaming && ib_dialoging == false){

			ib_dialoging = true;
			
			SoundPlayer.playSound(SoundPlayer.sfxClick);
			
			this.of_show_black(0);
			this.of_ad_full(0);
			
			this.once("OnButtonPause_post(float)", 0);
			
			
		}
	}
	/**
	 * Ads are requested on every second pause: counts 1 and 3 skip, 2 and 4 request.
	 */
	public void of_ad_full(float dt){
		ii_count_pause ++;
		if (ii_count_pause % 2 == 0){
			gameState.adManager.requestAds();
		}
	}
	/**
	 * Only index 1 on levels above 5 requests ads.
	 */
	public void of_ad_show(int index_){
		AdConfigManager config = gameState.adManager;
		if (index_ == 1 && gameState.level > 5){
			ii_count_finish ++;
			config.requestAds();
		}
	}
	
	/**
	 * ratiox scales from a 480 short side and ratioy from an 800 long side. On a 720 by 1280
	 * screen, ratiox is 1.5 and ratioy 1.6, so resume lands at (198, 731.2). Button sizes use
	 * ratiox on both axes to keep their shape.
	 */
	public void OnButtonPause_post(float dt){
		
		WYSize size = Director.getInstance().getWindowSize();
		float ratiox = Math.min(size.width, size.height) / 480;
		float ratioy = Math.max(size.width, size.height) / 800;

		Texture2D texture = Texture2D.make("pic_dialog/panel_pause.png");
		
		Sprite sp = Sprite.make(texture);		
		sp.setContentSize(480 * ratiox, 800 * ratioy);
		sp.setAutoFit(true);
		sp.autoRelease();
		
		Sprite sp_menu = Sprite.make(Texture2D.make("pic_button/button_menu.png"));
		sp_menu.setContentSize(211 * ratiox, 70 * ratiox);
		sp_menu.setAutoFit(true);
		sp_menu.autoRelease();
		
		Sprite sp_retry = Sprite.make(Texture2D.make("pic_button/button_retry.png"));
		sp_retry.setContentSize(211 * ratiox, 70 * ratiox);
		sp_retry.setAutoFit(true);
		sp_retry.autoRelease();
		
		Sprite sp_resume = Sprite.make(Texture2D.make("pic_button/button_resume.png"));
		sp_resume.setContentSize(211 * ratiox, 70 * ratiox);
		sp_resume.setAutoFit(true);
		sp_resume.autoRelease();
		
		Sprite sp_music = Sprite.make(Texture2D.make("pic_button/button_music.png"));
		sp_music.setContentSize(75 * ratiox, 77 * ratiox);
		sp_music.setAutoFit(true);
		sp_music.autoRelease();
		
		Sprite sp_sound = Sprite.make(Texture2D.make("pic_button/button_sound.png"));
		sp_sound.setContentSize(75 * ratiox, 77 * ratiox);
		sp_sound.setAutoFit(true);
		sp_sound.autoRelease();
		
		int style = 1;
		
		Dialog dialog = Dialog.make_3();		
		
		// All buttons route to OnDialog with a code: 13 menu, 9 sound, 10 resume, 8 music, 3
		// retry. The dialog is passed as the sender so OnDialog can hide it.
		TargetSelector callback_menu = new TargetSelector(this, "OnDialog(float , int , Object )", new Object[]{0.0f, 13, dialog});
		TargetSelector callback_sound = new TargetSelector(this, "OnDialog(float , int , Object )", new Object[]{0.0f, 9, dialog});
		TargetSelector callback_resume = new TargetSelector(this, "OnDialog(float , int , Object )", new Object[]{0.0f, 10, dialog});
		TargetSelector callback_music = new TargetSelector(this, "OnDialog(float , int , Object )", new Object[]{0.0f, 8, dialog});
		TargetSelector callback_retry = new TargetSelector(this, "OnDialog(float , int , Object )", new Object[]{0.0f, 3, dialog});
		
		Button bt_menu = Button.make(sp_menu, null, null, null);
		Button bt_resume = Button.make(sp_resume, null, null, null);
		Button bt_retry = Button.make(sp_retry, null, null, null);
		Button bt_music = Button.make(sp_music, null, null, null);
		Button bt_sound = Button.make(sp_sound, null, null, null);
		
		
		dialog.a(sp).a(0, 0, 0, 0).a(bt_menu, null, callback_menu).a(bt_resume, null, callback_resume).a(bt_retry, null, callback_retry)
		.a(bt_music, null, callback_music).a(bt_sound, null, callback_sound).a(style).a(true);
		
		dialog.autoRelease();
		
		bt_menu.setAnchor(0, 0);
		bt_retry.setAnchor(0, 0);
		bt_resume.setAnchor(0, 0);
		bt_music.setAnchor(0, 0);
		bt_sound.setAnchor(0, 0);
		
		bt_resume.setPosition(132 * ratiox, 457 * ratioy);
		bt_retry.setPosition(132 * ratiox, 367 * ratioy);
		bt_menu.setPosition(132 * ratiox, 277 * ratioy);
		
		bt_music.setPosition(283 * ratiox, 171 * ratioy);
		bt_sound.setPosition(115 * ratiox, 171 * ratioy);
		
		SpriteUtil.setMusicTexture(bt_music, "pic_button/button_music.png", "pic_button/button_music_disabled.png");
		SpriteUtil.setSoundTexture(bt_sound, "pic_button/button_sound.png", "pic_button/button_sound_disabled.png");
		
		// Kept so OnDialog cases 8 and 9 can refresh these buttons' textures after a toggle.
		ButtonRegistry.soundButton = bt_sound;
		ButtonRegistry.musicButton = bt_music;
	}
	
	/**
	 * Code 13 saves the game and code 14 advances the level before leaving; any code stops this
	 * layer's actions and pops the scene.
	 */
	public void of_do_menu(int button_code){
		if (button_code == 13){
			gameState.saveGame(true);
		}
		if (button_code == 14){
			gameState.nextLevel();
		}
		
		this.stopAllActions(true);
		Director.getInstance().popScene();
		
	}
	public void of_do_next(){
		gameState.nextLevel();
		of_replace_game();
	}
	public void of_do_retry(){
		
		gameState.restartLevel();
		of_replace_game();
	}
	/**
	 * Actions and timers are stopped before textures are dropped, so no scheduled step of this
	 * layer runs afterwards. Callers update the level first, so level 7 opens "game_7".
	 */
	public void of_replace_game(){
		this.stopAllActions(true);
		this.pauseAllTimers(true);
		
		TextureManager.getInstance().removeAllTextures();
		System.gc();
		
		SoundPlayer.playMusic(R.string.bdp_update_title_download);
		String resid = "game_" + gameState.level;
		PubLayerHelper.open_game(main_activity, resid, exit_listener, false);		
	}
	
	/**
	 * The dim overlay is removed for every code, including the toggles. Toggle codes 8 and 9 leave
	 * the dialog open and ib_dialoging set, while codes that hide the dialog clear ib_dialoging
	 * before acting.
	 */
	public void OnDialog(float dt, int button_code, Object sender){
		if (sp_black != null){
			this.removeChild(sp_black, true);
			sp_black = null;
		}
		Dialog dialog = (Dialog) sender;
		if (dialog == null){
			return;
		}else{
			SoundPlayer.playSound(SoundPlayer.sfxClick);			
		}
		
		switch (button_code) {
		case 14:
			dialog.setVisible(false);
			ib_dialoging = false;
			of_do_menu(button_code);
			break;
		case 15:
			dialog.setVisible(false);
			ib_dialoging = false;
			of_do_menu(button_code);
			break;
		case 8:{
			SoundPlayer.toggleMusic();

			SpriteUtil.setMusicTexture(ButtonRegistry.musicButton, "pic_button/button_music.png", "pic_button/button_music_disabled.png");

			break;
		}
		case 9:{
			SoundPlayer.toggleSound();

			SpriteUtil.setSoundTexture(ButtonRegistry.soundButton, "pic_button/button_sound.png", "pic_button/button_sound_disabled.png");

			break;
		}
		// Builds a separate sign-in dialog whose button calls the leaderboard object with code 2
		// rather than this layer.
		case 12:{
			PubGoogleLeaderBoard google = gameState.leaderBoard;
			
			WYSize size = Director.getInstance().getWindowSize();
			float ratiox = Math.min(size.width, size.height) / 480;
					
			Texture2D texture = Texture2D.make("pic_google/google_bk_ranks.png");
			
			Sprite sp = Sprite.make(texture);		
			sp.setContentSize(343 * ratiox, 352 * ratiox);
			sp.setAutoFit(true);
			sp.autoRelease();
			
			Sprite bt_sign = Sprite.make(Texture2D.make("pic_google/google_button_sign_in.png"));
			bt_sign.setContentSize(292 * ratiox, 62 * ratiox);
			bt_sign.setAutoFit(true);
			bt_sign.autoRelease();
			
			Dialog dialog_google = Dialog.make_3();
			TargetSelector callback_sign = new TargetSelector(google, "OnGoogleDialog(float,int,Object)", new Object[]{0.0f, 2, dialog_google});
			dialog_google.a(sp).a(0, 0, 0, 0).a(bt_sign, null, callback_sign).a(DialogPopupTransition.make()).a(true);
			
			dialog_google.autoRelease();
			
			bt_sign.setAnchor(0.5f, 0);			
			bt_sign.setPosition(sp.getWidth() / 2, 30 * ratiox);
			
			break;
		}
		case 13:
			dialog.setVisible(false);
			ib_dialoging = false;
			of_do_menu(button_code);
			break;
		case 3:
			dialog.setVisible(false);
			ib_dialoging = false;
			of_do_retry();
			break;
		case 10:
			dialog.setVisible(false);
			ib_dialoging = false;
			break;
		case 2:
			dialog.setVisible(false);
			ib_dialoging = false;
			of_do_next();
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * resolveCombos returning true starts a fall after 0.6 seconds on levels up to 3 and 0.33
	 * seconds otherwise; of_do_down_1 calls back here while it keeps clearing. The chain ends, and
	 * ib_doing drops, when either step returns false.
	 */
	public synchronized void of_do_clear_and_combine_1(float dt){
		ib_doing = true;
		
		boolean fall = panel_game.resolveCombos();
		
		if (fall){
			this.once("of_do_down_1(float)", gameState.level <= 3 ? 0.6f : 0.33f);
		}else{
			ib_doing = false;
			
		}
		
		panel_up.refreshStatus();
	}
	
	/**
	 * A bomb explosion enters the same fall and clear chain.
	 */
	public synchronized void of_do_combine33_1(float dt){
		ib_doing = true;
		
		boolean fall = panel_game.explodeBomb();
		
		if (fall){
			this.once("of_do_down_1(float)", gameState.level <= 3 ? 0.6f : 0.33f);			
		}else{
			ib_doing = false;
		}
		
		panel_up.refreshStatus();
	}
	
	/**
	 * Fixtures without user data are skipped, and any other user data is cast to Cell.
	 */
	public void of_do_contact(ArrayList<Fixture> contacts){
		ArrayList<Cell> toremoves = new ArrayList<Cell>();
		for (Fixture fixture: contacts){
			Object obj = fixture.getUserData();
			if (obj == null){
				continue;
			}
			Cell block = (Cell) fixture.getUserData();
			if (block == null){
				continue;
			}			
			toremoves.add(block);
		}
		
		panel_game.processContacts(toremoves);
		
		panel_up.refreshStatus();
	}
	
	/**
	 * settleColumns returning true schedules another clear pass with the same delays; false ends
	 * the chain.
	 */
	public synchronized void of_do_down_1(float dt){
		ib_doing = true;
		boolean clear = panel_game.settleColumns();
		
		if (clear){
			this.once("of_do_clear_and_combine_1(float)", gameState.level <= 3 ? 0.6f : 0.33f);
		}else{
			ib_doing = false;
		}
		
		panel_up.refreshStatus();
	}
	
	/**
	 * Polls every 0.2 seconds while the target row is above visibleTop. A scroll starts only when
	 * 2.5 seconds have passed since lastScrollTime, which of_do_up_end sets to 0 when the move
	 * ends.
	 */
	public synchronized void of_do_up(float dt){
		float max_duration = 1.5f;
		if (ii_from_row < gameState.grid.visibleTop){
			
			int delta = gameState.grid.visibleTop - ii_from_row;
			PuzzleBoard board = this.panel_game;
			
			// at most one scroll every 2.5 seconds
			if (System.currentTimeMillis() - board.lastScrollTime >= 2500){
				float pos_x = board.tileBatch.getPositionX();
				float pos_y = board.tileBatch.getPositionY();
				int last_row = Math.max(board.gameState.grid.visibleTop - 2, 0);
				
				GameBoard grid = board.gameState.grid;
				boolean moved = false;
				if (grid.visibleTop > 0){
					// The window moves up by delta and spans cols + 3 rows. With visibleTop 10,
					// target 6 and cols 7: top 6 and bottom 15, each clamped to the grid. The
					// window changes only if top moved up.
					int top = grid.visibleTop - delta;
					int bottom = grid.cols + top + 3 - 1;
					if (top < 0){
						top = 0;
					}
					if (bottom < 0){
						bottom = 0;
					}
					if (top >= grid.rows){
						top = grid.rows - 1;
					}
					if (bottom >= grid.rows){
						bottom = grid.rows - 1;
					}
					if (grid.visibleTop > top){
						grid.visibleTop = top;
						grid.visibleBottom = bottom;
						moved = true;
					}
				}
				
				if (moved){
					// rebuild the rows that became visible
					for (int row = Math.max(board.gameState.grid.visibleTop - 1, 0); row <= last_row; row++){
						for (int col = 0; col < board.gameState.grid.cols; col++){
							board.refreshTile(row, col);
							board.physics.updateBlock(row, col);
						}
					}
					
					// Moving costs 0.35 seconds per row, capped at 1.5, so 4 rows take 1.4 seconds
					// and 5 rows 1.5 seconds. The board overshoots by a tenth of a tile, then
					// settles in 0.5 seconds; at the top it stops 60 * scaleY lower.
					float top_row = board.gameState.grid.visibleTop;
					float offset = board.tileHeight * top_row;
					float target_y = -offset;
					if (board.gameState.grid.visibleTop == 0){
						target_y = -offset + 60 * board.scaleY;
					}
					float bounce_y = target_y + board.tileHeight * 0.1f;
					float duration = (target_y - pos_y) * 0.35f / board.tileHeight;
					
					Sequence move = (Sequence) Sequence.make(
							(MoveTo) MoveTo.make(duration > 1.5f ? max_duration : duration, pos_x, pos_y, pos_x, bounce_y).autoRelease(),
							(MoveTo) MoveTo.make(0.5f, pos_x, bounce_y, pos_x, target_y).autoRelease()).autoRelease();
					// Board, effect batch and overlay each need their own copy of the move to stay
					// aligned. Only the board's copy carries the end callback, so lastScrollTime is
					// reset once.
					Sequence move_batch = (Sequence) move.copy_3().autoRelease();
					Sequence move_overlay = (Sequence) move.copy_3().autoRelease();
					Sequence move_board = (Sequence) Sequence.make(move, board.game.of_do_up_end_call_func()).autoRelease();
					board.tileBatch.runAction(move_board);
					board.effectBatch.runAction(move_batch);
					board.placeholder.runAction(move_overlay);
					
					// The tutorial overlay and hand are hidden during the scroll and shown again 2
					// seconds later by of_up_post.
					if (board.game.effect.sprite_black != null){
						board.game.effect.sprite_black.setVisible(false);
						if (board.game.effect.sprite_guide_hand != null){
							board.game.effect.sprite_guide_hand.setVisible(false);
						}
						board.game.once("of_up_post(float)", 2.0f);
					}
					
					// look for a cell with an empty cell above it
					GameBoard cells = board.gameState.grid;
					// A negative value counts as empty here, so any gap starts the fall step;
					// otherwise the clear step runs directly.
					boolean has_gap = false;
					search:
					for (int col = 0; col < cells.cols; col++){
						for (int row = 1; row < cells.rows; row++){
							if (cells.grid[row][col] >= 0 && cells.grid[row - 1][col] < 0){
								has_gap = true;
								break search;
							}
						}
					}
					
					if (has_gap){
						board.game.of_do_down_1(0);
					}else{
						board.game.of_do_clear_and_combine_1(0);
					}
					board.refreshSelection();
					board.game.panel_up.refreshStatus();
					board.lastScrollTime = System.currentTimeMillis();
					SoundPlayer.playSound(SoundPlayer.sfxUp);
				}
			}
			
			// Once visibleTop reaches the target row, the check above fails and polling stops.
			this.once("of_do_up(float )", 0.2f);
		}
	}
	public synchronized void of_do_up(int row){		
		// Turns the lowest touched row into the row the view should scroll up to, clamped at 0.
		// With cols = 7 and row = 10: (7 + 3) / 2 = 5, so from_row = 10 - 5 + 1 = 6. Until this
		// runs, ii_from_row stays at 9999 and of_do_up(float) never scrolls.
		int from_row = row - (gameState.grid.cols + 3) / 2 + 1;
		ii_from_row = from_row < 0 ? 0 : from_row;
		
		this.once("of_do_up(float )", 0.2f);
		
	}
	
	/**
	 * Reopens the 2.5-second gate as soon as the scroll animation ends.
	 */
	public synchronized void of_do_up_end(float dt){
		panel_game.lastScrollTime = 0;
	}
	
	public CallFunc of_do_up_end_call_func(){
		
		CallFunc action = CallFunc.make(new TargetSelector(this, "of_do_up_end(float)", new Object[]{0.0f}));
		action.autoRelease();
		return action;
	}
	
	/**
	 * Shows the hand again only on levels up to 3 while the tutorial overlay still exists.
	 */
	public void of_up_post(float dt){
		if (gameState.level <= 3 && effect.sprite_black != null ){
			effect.of_show_guide_hand();
		}
	}
	
	/**
	 * Every 16th level submits the total score to leaderboard index level / 16 - 1, so level 32
	 * goes to index 1.
	 */
	public void of_succ(float dt){
		of_ad_show(1);
		gameState.unlockNext();
		panel_finish = new CollectPanelFinish(this);
		
		if (gameState.level % 16 == 0){
			
			int index = gameState.level / 16 - 1;
			gameState.leaderBoard.of_submit(index, gameState.scoreTotal);
		}
	}
	
	public void of_fail(float dt){
		of_ad_show(1);
		panel_up.refreshStatus();
		panel_finish = new CollectPanelFinish(this);
	}
	
	/**
	 * Any earlier overlay is removed first, so repeated calls leave only one.
	 */
	public void of_show_black(float dt){
		if (sp_black != null){
			this.removeChild(sp_black, true);
			sp_black = null;
		}
		sp_black = SpriteUtil.makeSprite(this, "pic/pic_black_full.png", WYRect.make(0, 0, size.width, size.height), 10);
		sp_black.setAlpha(160);
	}
	
	/**
	 * After a failure it only stops play. On success, the overlay appears at 3 seconds and the
	 * success panel at 3.9 seconds; on failure, the overlay appears at 4 seconds and the panel at
	 * 5 seconds.
	 */
	public void of_finish_touch_land(float  dt ){
		ib_gaming = false;
		if (ib_failing==true){
			return;
		}
		gameState.finishLevel();
		effect.of_play_contact_land();
		
		if (gameState.isLevelComplete()){
			ib_failing = false;
			gameState.updateStars();
			this.once("of_show_black(float)", 3);
			this.once("of_succ(float)", 3.9f);
			
			this.of_play_sound_post(0, SoundPlayer.sfxSucc);
		}else{
			//失败
			ib_failing = true;
			
			effect.of_show_fail_msg( this, 6);

			this.once("of_show_black(float)", 4);
			this.once("of_fail(float)", 5);
		}
	}
	
	/**
	 * The first call only waits 1.5 seconds. Later calls poll every 0.5 seconds while the ball
	 * moves faster than 0.03 linear or 0.01 angular and has not landed, or while a chain runs; a
	 * velocity of (0.02, 0.05) still counts as moving. Then a landing does nothing here, remaining
	 * time and moves resume play, and anything else fails.
	 */
	public void of_finish(float dt){
		ib_gaming = false;
		if (finishing_times <=0){
			finishing_times ++;
			this.once("of_finish(float)", 1.5f);
		}else{
			boolean running = false;
			PhysicsWorld physics = panel_game.physics;
			
			WYPoint vel = physics.ballBody.getLinearVelocity();
			float spin = physics.ballBody.getAngularVelocity();
			running = Math.abs(vel.x) > 0.03 || Math.abs(vel.y) > 0.03 || Math.abs(spin) > 0.01;
			
			if (running && panel_game.physics.landed == false){
				this.once("of_finish(float)", 0.5f);
			}else{
				if (ib_doing){
					this.once("of_finish(float)", 0.5f);
				}else{
					if ( panel_game.physics.landed ){
						
					}else if (gameState.timeLeft > 0 && gameState.movesLeft > 0) {
						finishing_times = 0;
						ib_gaming = true;
					}else{
						ib_failing = true;
						if (gameState.movesLeft <=0 || gameState.timeLeft <= 0){
							effect.of_show_fail_msg( this, 6);
						}
						
						this.once("of_show_black(float)", 4);
						this.once("of_fail(float)", 5);
					}
				}
			}
		}
	}
	
	/**
	 * Reschedules itself before checking pause or play, so the loop survives dialogs; only
	 * ib_stop_timing ends it. When time reaches 0 or below, of_finish decides the result.
	 */
	public void of_timing(float dt){
		
		CrashHandler.getInstance().reinstallHandler();
		
		if (ib_stop_timing){
			return ;
		}
		this.once("of_timing(float)", 1);

		if (ib_dialoging || ib_gaming==false){
			return;
		}

		gameState.timeLeft --;
		this.of_play_time_warning();
		effect.of_play_moves_warning();
		panel_up.refreshStatus();
		
		if (gameState.timeLeft <= 0){
			of_finish(0);
		}
	}
	
	public void of_update_step(float dt){
		panel_game.physics.step();
	}
	
	/**
	 * Stops once the ball has landed. The position is converted from meters to pixels, and the
	 * angle from radians to degrees and negated to match the sprite's rotation direction.
	 */
	public void of_update_position(float dt){
		PhysicsWorld physics = panel_game.physics;
		if (physics.landed){
			return;
		}
		
		WYPoint pos = physics.ballBody.getPosition();
		float angle = physics.ballBody.getAngle();
		
		float pixelx = physics.box2dNode.meter2Pixel(pos.x );
		float pixely = physics.box2dNode.meter2Pixel(pos.y );
		
		float rotation = -Utilities.r2d(angle);

    	physics.layer.ballSprite.setPosition(pixelx, pixely);
        physics.layer.ballSprite.setRotation(rotation);
        		
	}
	
	/**
	 * Both the position sync and the physics step run at 30 per second, starting 0.3 seconds after
	 * of_open_post.
	 */
	public void of_update(float dt){
		this.schedule(new TargetSelector(this, "of_update_position(float)", new Object[]{0.0f}), 1.0f/30.0f);
		this.schedule(new TargetSelector(this, "of_update_step(float)", new Object[]{0.0f}), 1.0f/30.0f);
	}
	/**
	 * The physics loop starts at 0.3 seconds, help at 0.1 seconds and the clock at 3 seconds. On
	 * level 4 the hand is shown at (300, 128) times rx, inside the start area that
	 * of_touch_check_limit accepts (x 60 to 420, y 30 to 140, scaled).
	 */
	public void of_open_post(){
		this.once("of_update(float)", 0.3f);
		this.once("of_timing(float)", 3);
		this.of_show_target();
		this.once("of_show_help(float)", 0.1f);
		effect.of_show_guide_hand();
		
		if (gameState.level == 4){
			Cell start = Cell.createWithBounds(0, 0, 0, 0, 0, 0);
			
			effect.of_show_guide_back(start);
			
			float x = 300 * rx;
			float y = 128 * this.rx;
			
			effect.of_show_movie_hand(x, y);
		}
	}
	
	/**
	 * Without any target nothing happens. Otherwise a dim overlay stays for 4 seconds, fades over
	 * 1 second and removes itself, and the targets appear after 1 second.
	 */
	public void of_show_target(){
		if (gameState.targetScore <= 0 && gameState.target4Box <= 0 && gameState.target9Star <= 0){
			
		}else{
			
			Sprite sp_black = SpriteUtil.makeSprite(this, "pic/pic_black.png", WYRect.make(0, 0, size.width, size.height), 5);
			sp_black.setAlpha(166);
			DelayTime t1 = (DelayTime) DelayTime.make(4).autoRelease();
			FadeTo t2 = (FadeTo) FadeTo.make(1, 166, 0).autoRelease();
			CallFunc  action = effect.of_get_callfunc_remove(this, sp_black);
			Sequence sequence = (Sequence) Sequence.make(t1, t2, action).autoRelease();
			sp_black.runAction(sequence);
			
			this.once("of_show_target(float)", 1);
		}
	}
	public void of_show_target(float dt){
			effect.of_show_target();
	}
	
	/**
	 * Without targets the help message comes after 1 second; with targets it comes after 5
	 * seconds, once the target overlay has faded.
	 */
	public void of_show_help(float dt){
		 if (gameState.targetScore <= 0 && gameState.target4Box <= 0 && gameState.target9Star <= 0 ){
			 this.once("of_show_help_msg(float)", 1);
		 }else {
			 this.once("of_show_help_msg(float)", 5);
		 }
		 
		 
	}
	public void of_show_help_msg(float dt){
		effect.of_show_exchange_position();
		effect.of_show_guide_msg(0);
	}

	public void of_show_guide(float dt){
		effect.of_show_guide_hand();
	}
}
