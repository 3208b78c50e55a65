/*
 * Builds and animates the end-of-level result panel. of_init lays out a success or failure panel
 * with stars, score labels and buttons, then slides it down from above the screen. of_refresh then
 * fills in the fixed scores and schedules the rest. About two seconds later of_set_stars reveals
 * the earned stars, and of_play_adding counts the save and left scores up in 1000-point steps
 * every 0.05 s. When both reach their totals it shows the target status text and, 1.6 s later,
 * fades in the buttons. Button presses go through OnDialog to the owning CollectLayerGame, which
 * also supplies the scale factors, the failing flag and GameState.
 */
package com.tortador.staradventure;

import com.baidu.autoupdatesdk.demo.R;
import com.wiyun.engine.actions.CallFunc;
import com.wiyun.engine.actions.DelayTime;
import com.wiyun.engine.actions.FadeTo;
import com.wiyun.engine.actions.MoveTo;
import com.wiyun.engine.actions.RotateTo;
import com.wiyun.engine.actions.ScaleTo;
import com.wiyun.engine.actions.Sequence;
import com.wiyun.engine.actions.Show;
import com.wiyun.engine.nodes.AtlasLabel;
import com.wiyun.engine.nodes.Button;
import com.wiyun.engine.nodes.Sprite;
import com.wiyun.engine.opengl.Texture2D;
import com.wiyun.engine.types.WYRect;
import com.wiyun.engine.utils.TargetSelector;

import unnamed.AppUtils;
import unnamed.GameState;
import unnamed.SpriteUtil;
import unnamed.SoundPlayer;
import unnamed.TargetPanel;

public class CollectPanelFinish
{

	public Sprite panel;
	public AtlasLabel label_delete;
	public AtlasLabel label_catch;
	public AtlasLabel label_save;
	public AtlasLabel label_left;
	public AtlasLabel label_total;
	public AtlasLabel label_best;
	public  AtlasLabel label_9star;
	public AtlasLabel label_4box;
	Button button_menu;
	Button button_retry;
	Button button_next;
	Button button_rank;
	public Sprite star1;
	public Sprite star2;
	public Sprite star3;
	
	
	/**
	 * The owning game layer supplies the screen size, rx/ry scale, ib_failing and the effect and
	 * particle helpers, and it receives the menu, next and retry actions.
	 */
	CollectLayerGame layer;
	GameState gameState;
	public void OnButtonRankClicked(float dt)
	{
		SoundPlayer.playSound(SoundPlayer.sfxClick);
		gameState.leaderBoard.OnGoogleDialog(0.0f, 2, null);
		
	}
	/**
	 * All three panel buttons dispatch here, each with an id bound when its selector was made. Ids
	 * 14 or 15 go to of_do_menu with the id, 2 goes to of_do_next and 3 to of_do_retry. Any other
	 * id does nothing.
	 */
	public void OnDialog(float dt,int id)
	{
		if(id == 14 || id == 15)
		{
			
			layer.of_do_menu(id);
			return;
		}
		
		switch(id)
		{
		case 2:
			layer.of_do_next();
			break;
		case 3:
			layer.of_do_retry();
			break;
		}
	}
	/**
	 * il_best holds the stored best score read in of_refresh. The ii_*_adding fields are the
	 * running values shown while of_play_adding counts up from 0.
	 */
	public long il_best = 0;
	public int ii_save_adding = 0;
	public int ii_left_adding = 0;
	public int ii_total_adding = 0;
	public CollectPanelFinish(CollectLayerGame layer)
	{
		this.layer = layer;
		this.gameState = this.layer.gameState;
		// Only scaleX drives the layout. scaleY is used only through its ratio to scaleX, to
		// shrink the panel on relatively short screens.
		scaleX = this.layer.rx;
		scaleY = this.layer.ry;
		of_init();
		SoundPlayer.playMusic(R.string.bdp_update_request_net_error);
	}
	float scaleX;
	float scaleY;
	/**
	 * Creates and loads the panel, star and button textures up front. The rank button image used
	 * in of_init is not among them.
	 */
	public static void of_pre_load_texture()
	{
		Texture2D t1 = Texture2D.make("pic_dialog/panel_succ.png");
		Texture2D t2 = Texture2D.make("pic_dialog/panel_fail.png");
		Texture2D t3 = Texture2D.make("pic_dialog/pic_star1.png");
		Texture2D t4 = Texture2D.make("pic_dialog/pic_star2.png");
		Texture2D t5 = Texture2D.make("pic_dialog/pic_star3.png");
		Texture2D t6 = Texture2D.make("pic_button/button_finish_menu.png");
		Texture2D t7 = Texture2D.make("pic_button/button_finish_next.png");
		Texture2D t8 = Texture2D.make("pic_button/button_finish_retry.png");
		
		t1.loadTexture();
		t2.loadTexture();
		t3.loadTexture();
		t4.loadTexture();
		t5.loadTexture();
		t6.loadTexture();
		t7.loadTexture();
		t8.loadTexture();
		
	}

	public void of_init()
	{
		
		
		// All layout is in a 480x800 design space multiplied by scaleX, so the panel keeps that
		// aspect ratio.
		float width = 480*scaleX;
		float height = 800*scaleX;
		// the panel starts above the screen and slides down into view
		WYRect rect = WYRect.make(0, layer.size.height - height + layer.size.height, width, height);
		
		WYRect rect_star1 = WYRect.make(44*scaleX, 544*scaleX, 114*scaleX, 116*scaleX);
		WYRect rect_star2 = WYRect.make(185*scaleX, 582*scaleX, 115*scaleX, 113*scaleX);
		WYRect rect_star3 = WYRect.make(326*scaleX, 545*scaleX, 114*scaleX, 115*scaleX);
		
		WYRect rect_delete = WYRect.make(273*scaleX, 500*scaleX, 120*scaleX, 25*scaleX);
		WYRect rect_catch = WYRect.make(273*scaleX, 461*scaleX, 120*scaleX, 25*scaleX);
		WYRect rect_save = WYRect.make(273*scaleX, 422*scaleX, 120*scaleX, 25*scaleX);
		WYRect rect_left = WYRect.make(273*scaleX, 382*scaleX, 120*scaleX, 25*scaleX);
		WYRect rect_total = WYRect.make(273*scaleX, 327*scaleX, 140*scaleX, 25*scaleX);
		WYRect rect_best = WYRect.make(273*scaleX, 288*scaleX, 140*scaleX, 25*scaleX);

		
		WYRect rect_9star = WYRect.make(142*scaleX, 228*scaleX, 40*scaleX, 25*scaleX);
		WYRect rect_4box = WYRect.make(340*scaleX, 228*scaleX, 40*scaleX, 25*scaleX);

		
		WYRect rect_menu = WYRect.make(80*scaleX, 122*scaleX, 84*scaleX, 87*scaleX);
		WYRect rect_retry = WYRect.make(193*scaleX, 122*scaleX, 84*scaleX, 87*scaleX);
		WYRect rect_next = WYRect.make(310*scaleX, 122*scaleX, 84*scaleX, 87*scaleX);
		
		// On failure, retry takes the right-hand slot and next is placed at x=1000, beyond the
		// 480-wide panel. of_refresh and of_show_button_last also keep next hidden in this case.
		if(layer.ib_failing)
		{
			rect_menu = WYRect.make(80*scaleX, 122*scaleX, 84*scaleX, 87*scaleX);
			rect_retry = WYRect.make(310*scaleX, 122*scaleX, 84*scaleX, 87*scaleX);
			rect_next = WYRect.make(1000*scaleX, 122*scaleX, 84*scaleX, 87*scaleX);
			
		}
		
		// With no next level, retry also takes the right-hand slot, and next is hidden later.
		if(!gameState.hasNextLevel())
		{
			rect_retry = WYRect.make(310*scaleX, 122*scaleX, 84*scaleX, 87*scaleX);
		}
		
		
		String str1 = "pic_dialog/panel_succ.png";
		if(layer.ib_failing) str1 = "pic_dialog/panel_fail.png";
		panel = SpriteUtil.makeSprite(layer, str1, rect, 11);
		// The menu button passes id 14 on success and 15 on failure, and OnDialog hands that id on
		// to of_do_menu.
		int id = 14;
		
		if(layer.ib_failing) id = 15;
		TargetSelector sel1 = new TargetSelector(this,"OnDialog(float,int)",new Object[]{0.0f , id});
		TargetSelector sel2 = new TargetSelector(this,"OnDialog(float,int)",new Object[]{0.0f , 3});
		TargetSelector sel3 = new TargetSelector(this,"OnDialog(float,int)",new Object[]{0.0f , 2});
		
		
		button_menu = SpriteUtil.makeButton(panel,"pic_button/button_finish_menu.png", rect_menu, sel1, 1);
		button_next = SpriteUtil.makeButton(panel,"pic_button/button_finish_next.png", rect_next, sel3, 1);
		button_retry = SpriteUtil.makeButton(panel,"pic_button/button_finish_retry.png", rect_retry, sel2, 1);
		
		// The rank button is added only when the level number is a multiple of 16. For example,
		// levels 16 and 32 get it and level 17 does not.
		if(gameState.level%16 == 0)
		{
			
			WYRect rect_rank = WYRect.make(413*scaleX,300*scaleX, 50*scaleX,50*scaleX);
			TargetSelector sel11 = new TargetSelector(this,"OnButtonRankClicked(float)",new Object[]{0.0f});
			button_rank = SpriteUtil.makeButton(panel, "pic_google/google_button_ranks.png", rect_rank, sel11, 1);
			
		}
			
		
		
		star1 = SpriteUtil.makeSprite(panel, "pic_dialog/pic_star1.png", rect_star1, 1);
		star2 = SpriteUtil.makeSprite(panel, "pic_dialog/pic_star2.png", rect_star2, 1);
		star3 = SpriteUtil.makeSprite(panel, "pic_dialog/pic_star3.png", rect_star3, 1);
		
		// Stars start hidden, and of_set_stars later reveals the earned ones through a Show
		// action.
		star2.setVisible(false);
		star1.setVisible(false);
		star3.setVisible(false);
		label_delete = AppUtils.createNumberLabel(panel, "score", rect_delete, 6.0f, 1, 0, true,"left");
		label_catch = AppUtils.createNumberLabel(panel, "score", rect_catch, 6.0f, 1, 0, true,"left");
		label_save = AppUtils.createNumberLabel(panel, "score", rect_save, 6.0f, 1, 0, true,"left");
		label_left = AppUtils.createNumberLabel(panel, "score", rect_left, 6.0f, 1, 0, true,"left");
		label_total = AppUtils.createNumberLabel(panel, "score_total", rect_total, 7.0f, 1, 0, true,"left");
		label_best = AppUtils.createNumberLabel(panel, "score_total", rect_best, 7.0f, 1, 0, true,"left");
		
		label_9star = AppUtils.createNumberLabel(panel, "count", rect_9star, 2.0f, 1, 0, true,"left");
		label_4box = AppUtils.createNumberLabel(panel, "count", rect_4box, 2.0f, 1, 0, true,"left");
		
		// When the screen is relatively shorter than the design ratio, the panel is scaled by
		// scaleY/scaleX and its y is raised by the height it lost. For example, scaleX 1.5 and
		// scaleY 1.2 give 0.8, so read_y is 0.2 of the panel height.
		float read_scaleY = scaleY/scaleX;
		float read_y = 0.0f;
		if(read_scaleY < 1.0f)
		{
			panel.setScale(read_scaleY);
			read_y = rect.size.height*(1.0f - read_scaleY);
		}
	
		float x = rect.midX();
		float y = rect.midY() + read_y;
		// After a 1 s delay the panel moves down by exactly one screen height over 1 s. Because
		// rect began one screen height higher, it ends top-aligned on screen.
		MoveTo to = (MoveTo) MoveTo.make(1.0f, x,y, x, y-layer.size.height).autoRelease();
		DelayTime dtime = (DelayTime) DelayTime.make(1).autoRelease();
		Sequence seq = (Sequence) Sequence.make(dtime,to).autoRelease();
		
		panel.runAction(seq);
		
		
		
		// of_refresh must run after every label and button exists, since it writes to the labels
		// and hides the buttons.
		of_refresh();
	}
	/**
	 * Each call adds 1000 to the save and left values, clamps each to its GameState total, and
	 * recomputes the total as catch + delete + both running values, clamped to scoreTotal. For
	 * example, a save of 2500 shows 1000, 2000, then 2500. While either value is short of its
	 * target, the method reschedules itself in 0.05 s and plays the scroll sound.
	 */
	public void of_play_adding(float dt)
	{
		
		
		this.ii_save_adding = this.ii_save_adding + 1000;
		this.ii_left_adding = this.ii_left_adding + 1000;

		if(this.ii_save_adding > gameState.scoreSave)
			this.ii_save_adding = gameState.scoreSave.intValue();
		if(this.ii_left_adding > gameState.scoreLeft)
			this.ii_left_adding = gameState.scoreLeft.intValue();
		
		ii_total_adding = (int) (gameState.scoreCatch + gameState.scoreDelete + this.ii_save_adding + this.ii_left_adding);
		if(ii_total_adding > gameState.scoreTotal)
			ii_total_adding = gameState.scoreTotal.intValue();
		label_save.setText(ii_save_adding + "");
		label_left.setText(ii_left_adding + "");
		label_total.setText(ii_total_adding + "");
		// The best label counts up alongside the total only when this run equals the stored best.
		// Otherwise of_refresh has already set it to il_best.
		if(gameState.scoreTotal == il_best)
			this.label_best.setText(ii_total_adding + "");
		if(this.ii_save_adding >= gameState.scoreSave
				&& this.ii_left_adding >= gameState.scoreLeft)
		{
			// On the final tick, the upper panel is refreshed and the target panel's label is
			// replaced by a new number label carrying buildStatusText. The buttons are then
			// scheduled to appear.
			layer.panel_up.refreshStatus();
			
			TargetPanel panel_target = layer.panel_target;
			panel_target.label.setVisible(false);
			
			String ss = panel_target.buildStatusText();

			
			float read_y = panel_target.game.size.height - 128*panel_target.scale;
			
			
			
			WYRect rect = WYRect.make(90*panel_target.scale,read_y + 60*panel_target.scale, 233 * panel_target.scale, 23*panel_target.scale);
			AtlasLabel label = AppUtils.createDefaultNumberLabel(panel_target.game, "target", rect, 2.0f,10, 0,true);
			
			// The label scale is 30/50 of the target panel scale, so a scale of 1.0 gives 0.6. The
			// sequence grows it to 1.5 times that over 1.2 s, holds for 2 s, then shrinks it back
			// over 1.2 s.
			float ss_y = 30*panel_target.scale/50;
				
			label.setScale(ss_y, ss_y);
			
			
			
			
			
			label.setText(ss);
			ScaleTo action1 = (ScaleTo) ScaleTo.make(1.2f,ss_y,ss_y*1.5f).autoRelease();
			DelayTime action2 = (DelayTime) DelayTime.make(2f).autoRelease();
			ScaleTo action3 = (ScaleTo) ScaleTo.make(1.2f,ss_y*1.5f,ss_y).autoRelease();
			Sequence seq = (Sequence) Sequence.make(action1,action2,action3).autoRelease();
			label.runAction(seq);
			label.autoRelease(true);
			
			TargetSelector sel = new TargetSelector(this,"of_show_button_last(float)",new Object[]{0.0f});
			label_total.scheduleOnce(sel, 1.6f);
			return;
		}
		TargetSelector sel = new TargetSelector(this,"of_play_adding(float)",new Object[]{0.0f});
		label_total.scheduleOnce(sel, 0.05f);
		
		SoundPlayer.playSound(SoundPlayer.sfxScoreScroll);
	
		
	}
	/**
	 * Shows the delete, catch, 9star and 4box counts at once, and sets the total to catch + delete
	 * as the count-up's starting point. It schedules of_set_stars at 2.0 s and of_play_adding at
	 * 2.1 s, after the panel's 1 s delay and 1 s slide.
	 */
	public void of_refresh()
	{
		
		label_delete.setText(gameState.scoreDelete + "");
		label_catch.setText(gameState.scoreCatch + "") ;
		long it = gameState.scoreCatch + gameState.scoreDelete;
		label_total.setText(it + "");
		label_9star.setText(gameState.count9Star + "");
		label_4box.setText(gameState.count4Box + "");
		
		if(layer.ib_failing) this.button_next.setVisible(false);
		if(!gameState.hasNextLevel()) this.button_next.setVisible(false);
		
		TargetSelector sel = new TargetSelector(this,"of_play_adding(float)",new Object[]{0.0f});
		this.label_total.scheduleOnce(sel, 2.1f);
		TargetSelector sel1 = new TargetSelector(this,"of_set_stars(float)",new Object[]{0.0f});
		this.label_total.scheduleOnce(sel1, 2.0f);
		
		
		il_best = gameState.getBestScore();
			
		// When this run's total equals the best, the best label is left for of_play_adding to fill
		// in as it counts.
		if(gameState.scoreTotal != il_best)
		{
			this.label_best.setText(il_best + "");
		}
		
		// All three buttons stay hidden until of_show_button_last fades them in.
		button_menu.setVisible(false);
		button_retry.setVisible(false);
		button_next.setVisible(false);
		
	}

	/**
	 * On failure no star is shown. Otherwise the first star waits dt_1 = max(left, save) / 1000 *
	 * 0.06 s, so 5000 gives 0.3 s. Stars 2 and 3 follow 0.5 s apart. Three stars also start
	 * fire-up particles and the fire-up sound 1.5 s after dt_1.
	 */
	public void of_set_stars(float dt)
	{
		if(this.layer.ib_failing == true)
		{
			star1.setVisible(false);
			star2.setVisible(false);
			star3.setVisible(false);
			return;
		}
		long ls = Math.max(gameState.scoreLeft, gameState.scoreSave);
		float dt_1 = ls/1000.0f*0.06f;
		
		if(gameState.starCount > 0)
		{
			Sequence seq1 = this.of_get_star_action(dt_1, star1);
			star1.runAction(seq1);
			layer.effect.of_play_star_light(star1);
		}
		if(gameState.starCount >= 2)
		{
			Sequence seq2 = this.of_get_star_action(dt_1 + 0.5f, star2);
			star2.runAction(seq2);
			layer.effect.of_play_star_light(star2);
		}
		if(gameState.starCount >= 3)
		{
			Sequence seq3 = this.of_get_star_action(dt_1 + 1.0f, star3);
			star3.runAction(seq3);
	
			layer.effect.of_play_star_light(star3);
			layer.particle_manager.of_play_particle_fireup(dt_1 + 1.5f,1.0f);
			layer.of_play_sound_post(dt_1 + 1.5f, SoundPlayer.sfxFireup);
		}
	}
	
	/**
	 * The star's reveal waits dt, makes the star visible and spins it from 0 to 360 degrees in 0.2
	 * s. It then calls the effect's star-light movie on the target and plays the star-show sound
	 * through a selector supplied by the layer.
	 */
	public Sequence of_get_star_action(float dt,Object target)
	{
		DelayTime action1 = (DelayTime) DelayTime.make(dt).autoRelease();

		Show action2 = (Show) Show.make().autoRelease();
		RotateTo action3 = (RotateTo) RotateTo.make(0.2f,0.0f, 360.0f).autoRelease();
		CallFunc action4 = CallFunc.make(new TargetSelector(layer.effect,"of_play_movie_star_light(float,Object)",new Object[]{0.0f , target}));
		action4.autoRelease();
		CallFunc action5 = CallFunc.make(layer.of_get_target_sound(0.1f, SoundPlayer.sfxStarShow));
		action5.autoRelease();
		
		Sequence seq = (Sequence) Sequence.make(action1,action2,action3,action4,action5).autoRelease();
		return seq;
	}
	/**
	 * Alpha is set to 0 before the buttons become visible, so they do not appear at full opacity
	 * before the 1 s fade to 255 starts. Next is shown only on success with a next level, matching
	 * the layout rules in of_init.
	 */
	public void of_show_button_last(float dt)
	{
		
		FadeTo to1 = (FadeTo) FadeTo.make(1.0f,0,255).autoRelease();
		FadeTo to2 = (FadeTo) FadeTo.make(1.0f,0,255).autoRelease();
		FadeTo to3 = (FadeTo) FadeTo.make(1.0f,0,255).autoRelease();
		
		
		button_menu.setAlpha(0);
		button_retry.setAlpha(0);
		button_next.setAlpha(0);
		
		button_menu.setVisible(true);
		button_retry.setVisible(true);
		
		button_menu.runAction(to1);
		button_retry.runAction(to2);
		if(!layer.ib_failing && gameState.hasNextLevel())
		{
			button_next.setVisible(true);
			button_next.runAction(to3);
		}
		else
		{
			button_next.setVisible(false);
		}
		
	}
}
