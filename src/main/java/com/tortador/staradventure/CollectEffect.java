/*
 * Plays the visual and sound effects of a tile-puzzle game layer and runs its tutorial overlay.
 * The visual effects are score and move popups, frame-by-frame explosion and line-clear movies,
 * combo banners, flying star tokens, and fail and target banners. Each effect builds a node,
 * attaches it to a batch node, the layer or a panel, and runs an action sequence that ends in a
 * CallFunc. That CallFunc calls of_remove through a TargetSelector, which detaches the node and
 * decrements the static counter that of_get_callfunc_remove increments. The tutorial methods share
 * sprite_guide_hand, sprite_black, panel_guide_before and the static bitmap, and they darken the
 * screen with a black image whose fourth pixel byte is cleared over highlighted rectangles. The
 * constructor loads the effect texture and atlas rects that the play methods read.
 */
package com.tortador.staradventure;

import com.wiyun.engine.actions.Animate;
import com.wiyun.engine.actions.CallFunc;
import com.wiyun.engine.actions.DelayTime;
import com.wiyun.engine.actions.FadeOut;
import com.wiyun.engine.actions.FadeTo;
import com.wiyun.engine.actions.FiniteTimeAction;
import com.wiyun.engine.actions.Hide;
import com.wiyun.engine.actions.IntervalAction;
import com.wiyun.engine.actions.JumpTo;
import com.wiyun.engine.actions.MoveTo;
import com.wiyun.engine.actions.RepeatForever;
import com.wiyun.engine.actions.RotateBy;
import com.wiyun.engine.actions.ScaleTo;
import com.wiyun.engine.actions.Sequence;
import com.wiyun.engine.nodes.Animation;
import com.wiyun.engine.nodes.AtlasLabel;
import com.wiyun.engine.nodes.Label;
import com.wiyun.engine.nodes.Node;
import com.wiyun.engine.nodes.Sprite;
import com.wiyun.engine.nodes.SpriteBatchNode;
import com.wiyun.engine.nodes.SpriteEx;
import com.wiyun.engine.opengl.Texture2D;
import com.wiyun.engine.particle.ParticleSystem;
import com.wiyun.engine.types.WYColor3B;
import com.wiyun.engine.types.WYPoint;
import com.wiyun.engine.types.WYRect;
import com.wiyun.engine.types.WYSize;
import com.wiyun.engine.utils.BitmapRawData;
import com.wiyun.engine.utils.TargetSelector;
import com.wiyun.engine.utils.Utilities;

import unnamed.AppUtils;
import unnamed.BubbleParticleSystem;
import unnamed.Cell;
import unnamed.GameState;
import unnamed.HelpItem;
import unnamed.SpriteUtil;
import unnamed.PuzzleBoard;
import unnamed.SoundPlayer;
import unnamed.StarSymbolAssets;
import unnamed.TargetMessagePanel;
import unnamed.TextureAtlas;

/**
 * Holds references to the owning layer's state and caches the atlas rects, so every effect is
 * positioned from the layer's board and panels.
 */
public class CollectEffect{
	/**
	 * Scale factors copied from the layer. rx sizes almost every layout in both directions, while
	 * ry is used only for the guide y offsets and the bitmap row mapping.
	 */
	public float rx = 1;
	public float ry = 1;
	/**
	 * Equals the number of removal CallFuncs created minus the number of removals that ran. It is
	 * only read for the debug log in of_remove.
	 */
	public static int ii_remove_call_count = 0;
	
	/**
	 * Static, so it is shared by every instance. of_show_guide_back and of_show_guide_before
	 * destroy the previous bitmap before loading a new one.
	 */
	public static BitmapRawData bitmap;
	/**
	 * Owning layer. Most effect nodes are added to it or to its panels.
	 */
	CollectLayerGame layer;
	GameState game;
	public Sprite panel_guide_before;
	/**
	 * At most one hand exists, because every path that creates one first stops and removes the
	 * previous one.
	 */
	Sprite sprite_guide_hand;
	/**
	 * Full-screen dimmed overlay for a guide step, drawn at alpha 150 with holes cut over the
	 * target cells.
	 */
	Sprite sprite_black;
	StarSymbolAssets texture_symbol;
	TextureAtlas textures_effect;
	public WYSize size;
	/**
	 * After of_init_texture_rect, r_exps1 to r_exps5 all refer to the same array as r_exps0.
	 */
	WYRect[] r_exps0;
	WYRect[] r_exps1;
	WYRect[] r_exps2;
	WYRect[] r_exps3;
	WYRect[] r_exps4;
	WYRect[] r_exps5;
	WYRect[] r_exp33;
	WYRect[] r_combines;
	WYRect[] r_star9s;
	WYRect[] r_clear_col;
	WYRect[] r_clear_row;
	WYRect r_cloud;
	WYRect r_combine33_add;
	WYRect r_light;
	WYRect[] r_center_exp;
	
	/**
	 * Texture that the combine33 sprites cut their frame from, using the r_combine33_add rect read
	 * from the atlas.
	 */
	public Texture2D tex_movie;
	
	/**
	 * Last cell highlighted by of_show_guide_back. A null argument makes it redraw this cell.
	 */
	Cell spoint_black_div;
	/**
	 * Batch node that of_play_cloud adds its sprites to.
	 */
	SpriteBatchNode batch;
	
	/**
	 * Reads gameState, texture_symbol, size and the scale factors from the layer, so the layer
	 * must have set them before this runs.
	 */
	public CollectEffect(CollectLayerGame layer){
		this.layer = layer;
		this.game = layer.gameState;
		this.texture_symbol = layer.texture_symbol;
		this.size = layer.size;
		this.rx = layer.rx;
		this.ry = layer.ry;
	
		
		tex_movie = Texture2D.make("pic_effect/effect003.png");
		tex_movie.loadTexture();
		
		// The atlas must be loaded before of_init_texture_rect, because every rect is looked up in
		// it by name.
		textures_effect = new  TextureAtlas(AppUtils.readAssetText(game.activity,"config/effect_rect003"));
		of_init_texture_rect();
	}
	
	
	/**
	 * Acts only when the number of remaining steps is even (0, 2, 4 …), so with 3 steps left
	 * nothing is removed. The hand is removed at once. The overlay fades over 0.5 s when no step
	 * remains, and is removed at once otherwise.
	 */
	public void of_clear_guide_hand(){
		if(game.helpPanel.steps.size() % 2 == 0){
			if(sprite_guide_hand != null){
				sprite_guide_hand.stopAllActions(true);
				layer.removeChild(sprite_guide_hand, true);
				sprite_guide_hand = null;
			}
			
			if(sprite_black != null){
				if(game.helpPanel.steps.size() == 0){
					Sequence s=(Sequence) Sequence.make((FiniteTimeAction)FadeTo.make(0.5f, sprite_black.getAlpha(), 0).autoRelease(),of_get_callfunc_remove(layer, sprite_black)).autoRelease();
					sprite_black.runAction(s);					
				}else{
					layer.removeChild(sprite_black, true);
				}
				// The field is cleared at once, even while the fade runs, so a later call cannot
				// touch the fading sprite.
				sprite_black = null;
			}
		}
	}
	
	/**
	 * Every effect ends its sequence with one of these so the node detaches itself when its
	 * actions finish, and each creation is counted.
	 */
	public CallFunc of_get_callfunc_remove(Node parent,Node child){
		CallFunc ac = (CallFunc) CallFunc.make(of_get_ts_remove(parent,child)).autoRelease();
		ii_remove_call_count ++;
		return ac;
	}

	
	public TargetSelector of_get_ts_remove(Node parent,Node child){
		// The 0.0f fills the dt slot of of_remove. The string must name of_remove with its
		// (float,Object,Object) parameter list.
		TargetSelector ts = new TargetSelector(this, "of_remove(float,Object,Object)", new Object[]{0.0f,parent,child});
		return ts;
	}
	
	/**
	 * Frame rects are looked up by prefix plus index, for example box_exp0.png to box_exp6.png.
	 * Each array's length sets the frame count that of_play_movie plays in order.
	 */
	public void of_init_texture_rect(){
		r_exps0 = new WYRect[7];
		for (int ii = 0; ii < r_exps0.length; ii++) {
			r_exps0[ii] = textures_effect.getRect("box_exp" + ii + ".png");
		}
		// Aliases rather than copies, so all six explosion indices share the same seven frames.
		r_exps1 = r_exps0;
		r_exps2 = r_exps0;
		r_exps3 = r_exps0;
		r_exps4 = r_exps0;
		r_exps5 = r_exps0;
		r_exp33 = new WYRect[7];
		for (int ii = 0; ii < r_exp33.length; ii++) {
			r_exp33[ii] = textures_effect.getRect("box33_exp" + ii + ".png");
		}
		r_center_exp = new WYRect[4];
		for (int ii = 0; ii < r_center_exp.length; ii++) {
			r_center_exp[ii] = textures_effect.getRect("center_exp" + ii + ".png");
		}
		r_combines = new WYRect[6];
		for (int ii = 0; ii < r_combines.length; ii++) {
			r_combines[ii] = textures_effect.getRect("star_combine" + ii + ".png");
		}
		r_star9s = new WYRect[6];
		for (int ii = 0; ii < r_star9s.length; ii++) {
			r_star9s[ii] = textures_effect.getRect("star9_create" + ii + ".png");
		}

		r_clear_row = new WYRect[6];
		for (int ii = 0; ii < r_clear_row.length; ii++) {
			r_clear_row[ii] = textures_effect.getRect("row_clear" + ii + ".png");
		}
		r_clear_col = new WYRect[6];
		for (int ii = 0; ii < r_clear_col.length; ii++) {
			r_clear_col[ii] = textures_effect.getRect("col_clear" + ii + ".png");
		}
		
		r_cloud = textures_effect.getRect("cloud.png");
		r_combine33_add = textures_effect.getRect("combine33_add.png");
		r_light = textures_effect.getRect("light.png");
	}
	
	/**
	 * Bubble label with the moves. With tileWidth 60 the bubble is 96 square and drifts 30 right
	 * and up. The right clamp keeps origin.x + 96 + 30 within the board width.
	 */
	public void of_play_add_move(int row, int col, int added_moves){
		PuzzleBoard pb = layer.panel_game;
		// With tileWidth 60 at row 0, col 0, the rect starts at x 0 and y 30 − 15 = 15. Its height
		// is width_da, not height_da.
		float width_da = 1 * pb.tileWidth;
		float height_da = width_da * 0.5f;
		WYRect r_add = WYRect.make(col * pb.tileWidth+ pb.tileWidth / 2-width_da / 2
			, row * pb.tileHeight + pb.tileHeight / 2 -height_da / 2, width_da, width_da);
		if(r_add.origin.x < 0){
			r_add.origin.x = 0;
		}
		float width_big = width_da * 1.6f;
		float height_big = width_big;
		float width_board = layer.panel_game.boardRect.size.width;
		// With board width 480, origin.x is capped at 480 − 96 − 30 = 354.
		if(r_add.origin.x + width_big + height_da > width_board){//float out of the screen
			r_add.origin.x = width_board - width_big - height_da;
		}

		WYRect r_paopao = WYRect.make(r_add.origin.x, r_add.origin.y, width_big, height_big);//paopao rectangle
		Sprite sprite = SpriteUtil.makeSprite(pb.placeholder,"pic_game/pic_paopao.png", r_paopao, 1);
		// The number is placed inside the bubble. With tileWidth 60 its rect is x 18, y (96 − 30)
		// / 2 = 33, 60 wide and 30 high.
		AtlasLabel label = AppUtils.createDefaultNumberLabel(sprite, "score", WYRect.make(width_da * 0.3f,
				(width_big - height_da) / 2, width_da, height_da), 3, -1, 0, true);
		label.setText("+" + added_moves);

		MoveTo ac_move = MoveTo.make(0.1f, r_paopao.midX(), r_paopao.midY(), r_paopao.midX() + height_da, r_paopao.midY() + height_da);
		CallFunc ac_call = of_get_callfunc_remove(pb.placeholder, sprite);

		// The bubble moves in 0.1 s, waits 3 s and is removed at 3.1 s. The two 3 s fades run
		// alongside, and the label gets its own fade.
		Sequence ac_seq = (Sequence) Sequence.make((MoveTo) ac_move.autoRelease(), (DelayTime) DelayTime.make(3).autoRelease(), ac_call).autoRelease();
		FadeOut fade_panel = (FadeOut) FadeOut.make(3).autoRelease();
		FadeOut fade_num = (FadeOut) FadeOut.make(3).autoRelease();
		sprite.runAction(ac_seq);
		sprite.runAction(fade_panel);
		label.runAction(fade_num);
	}
	
	public void of_play_add_score(int row,int col,int added_point,float scale){
		PuzzleBoard pb = layer.panel_game;
		
		// With tileWidth 60 and scale 1.5 the label is 180 × 36. At col 0 its x would be 30 − 90 =
		// −60, so it is clamped to 0.
		float width = pb.tileWidth * 2 * scale;
		float height = pb.tileWidth * 0.4f * scale;
		
		WYRect r_add = WYRect.make(
				col * pb.tileWidth + pb.tileWidth / 2 - width / 2
				, row * pb.tileHeight + pb.tileHeight / 2 - height / 2
				, width, height);
		if(r_add.origin.x < 0){
			r_add.origin.x = 0;
		}
		
		float board_width = layer.panel_game.boardRect.size.width;
		
		if(r_add.origin.x + width > board_width){
			r_add.origin.x = board_width - width;
		}
		
		AtlasLabel label = AppUtils.createDefaultNumberLabel(pb.placeholder,"score", r_add, 6, 5, 0, true);
		label.autoRelease(true);
		label.setText("+" + added_point);
		// Rises three label heights (108 in the example) over 2 s. The label is removed at 2.1 s,
		// before the 3 s fade completes.
		MoveTo ac_move = MoveTo.make(2, r_add.midX(), r_add.midY(),r_add.midX(),r_add.midY() + height * 3);
		CallFunc ac_call = of_get_callfunc_remove(pb.placeholder, label);
		
		Sequence ac_seq = (Sequence) Sequence.make((MoveTo) ac_move.autoRelease(),(DelayTime) DelayTime.make(0.1f).autoRelease(),ac_call).autoRelease();
		FadeOut fade = (FadeOut)FadeOut.make(3).autoRelease();
		label.runAction(ac_seq);
		label.runAction(fade);
	}
	
	public void of_play_cloud(float px,float py,float width){
		// The offsets lie in [−width/2, width/2) and the side in [0, 1.5·width). Each puff lasts
		// 0.2 s.
		float offx = (float) ((Math.random() - 0.5) * width);
		float offy = (float) ((Math.random() - 0.5) * width);
		float size = (float) (Math.random() * width * 1.5);
		SpriteEx sprite = SpriteEx.make(batch, r_cloud, 1);
		sprite.autoRelease();
		sprite.setPosition(px + offx,py + offy);
		sprite.setContentSize(size,size);
		sprite.setAutoFit(true);
		sprite.runAction(Sequence.make((DelayTime) DelayTime.make(0.2f).autoRelease(),of_get_callfunc_remove(batch, sprite)).autoRelease());
	}
	
	public void of_play_combine33_add(int row,int line){
		PuzzleBoard pb = layer.panel_game;
		// The line argument is the column. The tile centre is converted from tileBatch space to
		// world space because the sprite is added to the layer.
		float cx = line * pb.tileWidth + pb.tileWidth / 2;
		float cy = row * pb.tileHeight + pb.tileHeight / 2;
		float width = pb.tileWidth * 0.5f;
		WYPoint wp = layer.panel_game.tileBatch.convertToWorldSpace(cx,cy);
		Sprite sprite = Sprite.make(tex_movie, r_combine33_add);
		sprite.autoRelease();
		sprite.setPosition(wp);
		sprite.setContentSize(width,width);
		sprite.setAutoFit(true);
		layer.addChild(sprite, 10);
		
		WYPoint wp2 = SpriteUtil.centerPoint(layer.panel_up.panel);
		// The arc height is random up to two tile heights, so tokens fly on different curves to
		// the top panel centre in 1 s.
		float height = (float) (pb.tileHeight * 2 * Math.random());
		JumpTo ac = (JumpTo) JumpTo.make(1,wp.x, wp.y, wp2.x, wp2.y, height, 1).autoRelease();
		CallFunc ac2 = of_get_callfunc_remove(layer, sprite);
		sprite.runAction(Sequence.make(ac,ac2).autoRelease());
	}
	
	/**
	 * Sends 20 tokens from the top panel to symbolLeft. The icon is dimmed to alpha 30, then after
	 * 0.5 s it fades back to 255 over 0.8 s.
	 */
	public void of_play_combine33_show(){
		int count = 20;
		for (int ii = 0; ii < count; ii++) {
			of_play_combine33_show_1();
		}
		layer.panel_down.symbolLeft.setAlpha(30);
		Sequence s = (Sequence) Sequence.make((DelayTime)DelayTime.make(0.5f).autoRelease(),(FadeTo)FadeTo.make(0.8f, 30, 255).autoRelease()).autoRelease();
		layer.panel_down.symbolLeft.runAction(s);
	}
	
	public void of_play_combine33_show_1(){
		float width = layer.panel_game.tileWidth * 0.5f;
		WYPoint wp = SpriteUtil.centerPoint(layer.panel_up.panel);
		WYPoint wp2 = SpriteUtil.centerPoint(layer.panel_down.symbolLeft);
		Sprite sprite = Sprite.make(tex_movie, r_combine33_add);
		sprite.autoRelease();
		sprite.setPosition(wp);
		sprite.setContentSize(width,width);
		sprite.setAutoFit(true);
		layer.addChild(sprite, 10);
		// The flight time is random in [0.2, 1.2) s and the arc is up to half the screen height.
		float time = (float) (1 * Math.random()) + 0.2f;
		float height = (float) (layer.size.height * 0.5f * Math.random());
		JumpTo ac = (JumpTo) JumpTo.make(time,wp.x, wp.y, wp2.x, wp2.y, height, 1).autoRelease();
		CallFunc ac2 = of_get_callfunc_remove(layer, sprite);
		sprite.runAction(Sequence.make(ac,ac2).autoRelease());
	}
	
	/**
	 * The ball jumps to the board centre and spins three turns in 1.5 s. The star bursts are
	 * scheduled at 0.5, 0.55 … 1.45 s, and the light show at 0.5 s.
	 */
	public void of_play_contact_land(){
		WYPoint wp = SpriteUtil.centerPoint(layer.panel_game.boardLayer );
		// The jump target is converted into tileBatch node space, the space in which the ball's
		// current position is read.
		wp = layer.panel_game.tileBatch.convertToNodeSpace(wp.x, wp.y);
		Sequence s = (Sequence) Sequence.make((FiniteTimeAction) JumpTo.make(0.5f,layer.panel_game.ballSprite.getPositionX(),
				layer.panel_game.ballSprite.getPositionY(),wp.x, wp.y, size.width * 0.1f, 1).autoRelease()
				,(DelayTime) DelayTime.make(1).autoRelease(),(Hide) Hide.make().autoRelease()).autoRelease();
		layer.panel_game.ballSprite.runAction(s);
		RotateBy ac_rot = (RotateBy) RotateBy.make(1.5f, 360 * 3).autoRelease();
		layer.panel_game.ballSprite.runAction(ac_rot);
		SoundPlayer.playSound(SoundPlayer.sfxContactLand );
		for (int ii = 0; ii < 20; ii++) {
			TargetSelector ts = new TargetSelector(this, "of_play_contact_land_star_exp(float)", new Object[]{0.0f});
			// The last of the 20 bursts fires at 0.5 + 0.05 × 19 = 1.45 s.
			layer.scheduleOnce(ts, 0.5f + 0.05f * ii);
		}
		// The bubble particle system is added at z 4 and is not removed here.
		ParticleSystem bubble = BubbleParticleSystem.createBubbles();
		layer.addChild(bubble, 4);
		
		
		//of_play_contact_land_light_show
		TargetSelector ts2 = new TargetSelector(this, "of_play_contact_land_light_show(float)", new Object[]{0.0f});
		layer.scheduleOnce(ts2,0.5f);
		
	}
	/**
	 * The dt parameter fits scheduleOnce. Five short sparkles land within ±15% of the screen width
	 * around the board centre.
	 */
	public void of_play_contact_land_light_show(float dt){
		WYPoint wp = SpriteUtil.centerPoint(layer.panel_game.boardLayer);
		for (int ii = 0; ii < 5; ii++) {
			float px_offset = (float) ((Math.random() - 0.5) * size.width * 0.3f);
			float py_offset = (float) ((Math.random() - 0.5) * size.width * 0.3f);
			WYPoint wp_offset = WYPoint.make(px_offset + wp.x, py_offset + wp.y);
			layer.particle_manager.of_play_particle_star_light_short(wp_offset,5);
		}
	}
	public void of_play_contact_land_star_exp(float dt){
		WYPoint wp = SpriteUtil.centerPoint(layer.panel_game.boardLayer);
		float px_offset = (float) ((Math.random() - 0.5) * size.width * 0.9f);
		float py_offset = (float) ((Math.random() - 0.5) * size.width * 0.9f);
		// With screen width 480 each bubble is 80 to 112 across. The star symbol inside is inset
		// by 15% on each side.
		float star_size = (float) ((Math.random() * 0.2f + 0.5) * size.width / 3);
		WYRect exp_rect = WYRect.make(wp.x - star_size / 2,wp.y - star_size / 2,star_size, star_size);
		Sprite sprite_exp = SpriteUtil.makeSprite(layer, "pic_game/pic_paopao.png", exp_rect, 5);
		WYRect rect = WYRect.make(star_size * 0.15f,star_size * 0.15f,star_size * 0.7f, star_size * 0.7f);
		// Picks one of texture_symbol.starRects at random.
		int type = AppUtils.randomInt(9);
		SpriteUtil.makeSpriteFromTexture(sprite_exp, texture_symbol.symbolTexture, texture_symbol.starRects[type], rect, -1);
		// The bubble moves out by up to ±45% of the screen width in 0.5 s, rises one screen height
		// over 3 s, then is removed.
		sprite_exp.runAction(Sequence.make((MoveTo) MoveTo.make(0.5f,wp.x, wp.y, wp.x + px_offset, wp.y + py_offset).autoRelease()
			, (MoveTo) MoveTo.make(3,wp.x + px_offset,wp.y + py_offset,wp.x + px_offset,wp.y + py_offset + size.height).autoRelease()
			, of_get_callfunc_remove(layer, sprite_exp)).autoRelease());
		sprite_exp.runAction(RotateBy.make(0.5f, 360).autoRelease());
		SoundPlayer.playSound(SoundPlayer.sfxReleaseStarPaopao);
	}
	
	/**
	 * Shows the move popup and a 1.5× score popup at the same cell with one sound.
	 */
	public void of_play_contact_star(int row,int col,int moves,int points){
		of_play_add_move(row, col, moves);
		of_play_add_score(row, col, points, 1.5f);
		SoundPlayer.playSound(SoundPlayer.sfxActionDownload);
	}
	
	/**
	 * Shows a full-width banner image chosen by the combo number, 256·rx high and centred
	 * vertically. Type 1 drops in from above, type 2 rises from below and type 3 squashes. Any
	 * other type returns before any alpha, action or sound is applied.
	 */
	public void of_play_label_combo(int combo,int type ){
		String str_res = "pic_effect/label_combo_";
		str_res += combo + ".png";
		float width = size.width;
		float height = 256 * rx;
		WYRect rect = WYRect.make(0, (size.height - height) / 2, width, height);
		Sprite sprite_label = SpriteUtil.makeSprite(layer, str_res, rect ,4);
		CallFunc ac_remove = of_get_callfunc_remove(layer, sprite_label);
		
		IntervalAction ac_final = null;
		FiniteTimeAction ft_delay = (FiniteTimeAction) DelayTime.make(2).autoRelease();
		float x = rect.midX();
		float y = rect.midY();
		float x_from = x;
		float y_from = y;
		// Half the banner height, so the slide starts just outside the screen edge.
		float y_offset = rect.size.height / 2;
		switch(type){
		case 1:
			x_from = x;
			y_from = size.height + y_offset;
			MoveTo ac_move = MoveTo.make(0.1f, x_from, y_from, x, y);
			ac_final = Sequence.make(ac_move,ft_delay,ac_remove);
			break;
		case 2:
			x_from = x;
			y_from = -1 * y_offset;
			ac_move = MoveTo.make(0.1f, x_from, y_from, x, y);
			ac_final = Sequence.make(ac_move,ft_delay,ac_remove);
			break;
		case 3:
			// Five alternating 0.1 s scales, then a 1 s fade, then removal.
			ScaleTo ac1 = (ScaleTo) ScaleTo.make(0.1f, 1.5f, 1).autoRelease();
			ScaleTo ac2 = (ScaleTo) ScaleTo.make(0.1f, 1, 1.5f).autoRelease();
			ScaleTo ac3 = (ScaleTo) ScaleTo.make(0.1f, 1.5f, 1).autoRelease();
			ScaleTo ac4 = (ScaleTo) ScaleTo.make(0.1f, 1, 1.5f).autoRelease();
			ScaleTo ac5 = (ScaleTo) ScaleTo.make(0.1f, 1.5f, 1).autoRelease();
			ac_final = Sequence.make(ac1,ac2,ac3,ac4,ac5,FadeOut.make(1),ac_remove);
			break;
		}
		
		if(ac_final == null)
			return;
		
		// Combos below 10 are shown at alpha 100 and the rest fully opaque.
		if(combo < 10){
			sprite_label.setAlpha(100);
		}else{
			sprite_label.setAlpha(255);
		}
		
		// ac_final is built without autoRelease in the switch, so it is released here after it
		// starts running.
		sprite_label.runAction(ac_final);
		ac_final.autoRelease();
		
		
		// Only combos 1 to 4 have a sound.
		if(combo == 1){
			SoundPlayer.playSound(SoundPlayer.sfxCombo1);
		}
		if(combo == 2){
			SoundPlayer.playSound(SoundPlayer.sfxCombo2);
		}
		if(combo == 3){
			SoundPlayer.playSound(SoundPlayer.sfxCombo3 );
		}
		if(combo == 4){
			SoundPlayer.playSound(SoundPlayer.sfxCombo4);
		}
	}
	
	
	/**
	 * max_scale is the peak scale. It loops from 1 to max_scale and back, 3 s each way, while rotating
	 * once every 5 s.
	 */
	public void of_play_light_action(Sprite sprite,float max_scale){
		// Both RepeatForever actions run side by side on the same sprite. Nothing here stops or
		// removes it.
		RepeatForever rfe_scale = (RepeatForever) RepeatForever.make((Sequence) Sequence.make((ScaleTo) ScaleTo.make(3,1 , max_scale).autoRelease(),
				(ScaleTo) ScaleTo.make(3, max_scale, 1).autoRelease()).autoRelease()).autoRelease();
		RepeatForever rfe_rot   = (RepeatForever) RepeatForever.make((RotateBy) ( RotateBy.make(5, 360).autoRelease())
				).autoRelease();
		sprite.runAction(rfe_scale);
		sprite.runAction(rfe_rot);
	}
	
	public void of_play_moves_warning(){
		// At 5 moves or fewer, the move counter pulses up to 3× and back within 0.2 s.
		if(game.movesLeft <= 5){
			Sequence es = (Sequence) Sequence.make((FiniteTimeAction)ScaleTo.make(0.1f,1, 3).autoRelease(),
					(ScaleTo) ScaleTo.make(0.1f,3, 1).autoRelease()
					).autoRelease();
			layer.panel_down.countLabel.runAction(es);
		}
	}
	
	public void of_play_movie_9star(int row,int line){
		PuzzleBoard pb = layer.panel_game;
		float px = line * pb.tileWidth + pb.tileWidth / 2;
		float py = row * pb.tileHeight + pb.tileHeight / 2;
		// The movie covers 2 × 2 tiles around the cell centre and plays six frames at 0.08 s, 0.48
		// s in all.
		float width = pb.tileWidth * 2;
		float height = pb.tileHeight * 2 ;
		of_play_movie_star9(pb.effectBatch,px, py, width, height);
		SoundPlayer.playSound(SoundPlayer.sfx9Star);
	}
	
	public void of_play_movie_col_clear(int row,int col){
		PuzzleBoard pb = layer.panel_game;
		float px = col * pb.tileWidth + pb.tileWidth / 2;
		// Centred on the grid's rows, not on the tapped row. With visibleTop 2, cols 8 and tileHeight 60,
		// py is 360 and the height is 1.6 × 480 = 768.
		float py = (game.grid.visibleTop + game.grid.cols / 2.0f) * pb.tileHeight ;
		// A column beam 1.2 tiles wide, centred on the tapped column. Its six frames at 0.07 s
		// take 0.42 s.
		float width = pb.tileWidth * 1.2f;
		float height = game.grid.cols * pb.tileHeight * 1.6f;
		of_play_movie_col_clear(pb.effectBatch,px, py, width, height);
		SoundPlayer.playSound(SoundPlayer.sfxRowClear );
	}
	
	public void of_play_movie_col_clear(SpriteBatchNode batch,float px,float py,float width,float height){
		of_play_movie(batch,px, py, width, height, 1, r_clear_col, 0.07f);
	}
	
	public void of_play_movie_combine(int row,int col){
		PuzzleBoard pb = layer.panel_game;
		float px = col * pb.tileWidth + pb.tileWidth / 2;
		float py = row * pb.tileHeight + pb.tileHeight / 2;
		// The combine movie covers 2.4 × 2 tiles and plays six frames at 0.08 s.
		float width = pb.tileWidth * 2.4f;
		float height = pb.tileHeight * 2;
		of_play_movie_star_combine(pb.effectBatch,px, py, width, height);
		SoundPlayer.playSound(SoundPlayer.sfxFireworks01);
	}
	
	/**
	 * Plays an explosion over 2 × 2 tiles plus one random cloud puff at the same centre.
	 */
	public void of_play_movie_exp(int row,int line,int index) {
		PuzzleBoard pb = layer.panel_game;
		float width = pb.tileWidth * 2;
		float height = pb.tileHeight * 2;
		float px = line * pb.tileWidth + pb.tileWidth / 2;
		float py = row * pb.tileHeight + pb.tileHeight / 2;
		of_play_movie_exp(pb.effectBatch, px, py, width, height, index );
		of_play_cloud(px, py, pb.tileWidth);
	}
	
	public void of_play_movie_exp(SpriteBatchNode spritebatchnode,float px,float py,float width,float height
			,int index){
		// Indices other than 1 to 5 fall back to r_exps0. Because the arrays are aliased, every
		// index plays the same seven frames at 0.07 s, 0.49 s in all.
		WYRect[] r_exps = r_exps0;
		if(index == 1){
			r_exps = r_exps1;
		}else if(index == 2){
			r_exps = r_exps2;
		}else if(index == 3){
			r_exps = r_exps3;
		}else if(index == 4){
			r_exps = r_exps4;
		}else if(index == 5){
			r_exps = r_exps5;
		}
		of_play_movie(spritebatchnode, px,py, width, height, 3, r_exps, 0.07f);
	}
	
	public void of_play_movie_exp33(int row,int line){
		PuzzleBoard pb = layer.panel_game;
		float px = line * pb.tileWidth + pb.tileWidth / 2;
		float py = row * pb.tileHeight + pb.tileHeight / 2;
		// The 3 × 3 blast covers 4 × 4 tiles and plays seven frames at 0.04 s, 0.28 s in all.
		float width = pb.tileWidth * 4;
		float height = pb.tileHeight * 4;
		of_play_movie_exp33(pb.effectBatch,px, py, width, height);
	}
	
	public void of_play_movie_exp33(SpriteBatchNode spritebatchnode,float px,float py,float width,float height
			){
		of_play_movie(spritebatchnode, px,py, width, height, 3, r_exp33, 0.04f);
	}
	
	public void of_play_movie_row_clear(int row,int col){
		PuzzleBoard pb = layer.panel_game;
		// Centred on the board's width. With 8 columns and tileWidth 60, px is 240 and the width
		// is 1.6 × 480 = 768.
		float px = game.grid.cols * pb.tileWidth / 2;
		float py = row * pb.tileHeight + pb.tileHeight / 2;
		float width = game.grid.cols * pb.tileWidth * 1.6f;
		float height = pb.tileHeight * 1.2f;
		of_play_movie_row_clear(pb.effectBatch,px, py, width, height);
		SoundPlayer.playSound(SoundPlayer.sfxRowClear );
	}
	
	public void of_play_movie_row_clear(SpriteBatchNode batch,float px,float py,float width,float height){
		of_play_movie(batch,px, py, width, height, 1, r_clear_row, 0.07f);
	}
	
	public void of_play_movie_star9(SpriteBatchNode spritebatchnode,float px,float py,float width,float height){
		of_play_movie(spritebatchnode, px,py, width, height, 9, r_star9s, 0.08f);
	}
	
	public void of_play_movie_star_combine(SpriteBatchNode spritebatchnode,float px,float py,float width,float height){
		of_play_movie(spritebatchnode, px,py, width, height, 6, r_combines, 0.08f);
	}
	
	/**
	 * The (float, Object) signature suits a TargetSelector call. The texture is loaded on every
	 * call, and its frames are six 128 × 128 cells taken left to right.
	 */
	public void of_play_movie_star_light(float dt,Object sprite_in){
		Node n = (Node) sprite_in;
		Texture2D texture = Texture2D.make("pic_effect/effect_movie_light.png");
		float time_frame = 0.05f;
		Animation m_light = new Animation(0, time_frame);
		for (int ii = 0; ii < 6; ii++) {
			WYRect rect = WYRect.make(ii * 128, 0, 128, 128);
			m_light.addFrame(time_frame,rect);
		}
		m_light.autoRelease();

		Animate ac = (Animate) Animate.make(m_light).autoRelease();
		
		float width = n.getWidth();
		float height = n.getHeight();
		// The flash is square, sized to the node's smaller side and centred in it. It is removed
		// after its 0.3 s of frames.
		float size = Math.min(width, height);
		Sprite sprite = Sprite.make(texture, WYRect.make(0,0, 128,128));
		sprite.autoRelease();
		sprite.setPosition(width / 2, height / 2);
		sprite.setContentSize(size,size);
		sprite.setAutoFit(true);
		n.addChild(sprite, 9);
		
		CallFunc ac_remove = of_get_callfunc_remove(n, sprite);
		sprite.runAction(Sequence.make(ac,ac_remove).autoRelease());
	}
	
	/**
	 * Returns on a null or empty array. Otherwise it plays every rect in array order, `time`
	 * seconds each, on a sprite that starts on the first frame. The sprite is removed from the
	 * batch when the animation ends.
	 */
	private void of_play_movie(SpriteBatchNode spritebatchnode,float px,float py,float width,float height,int cols
			,WYRect[] rects,float time){
		if(rects == null || rects.length <= 0)
			return;
		
		Animation m_exp = new Animation(0, time);
		for (int i = 0; i < rects.length; i++) {
			m_exp.addFrame(time, rects[i]);
		}
		m_exp.autoRelease();
		
		Animate ac = (Animate) Animate.make(m_exp).autoRelease();
		
		SpriteEx sprite = SpriteEx.make(spritebatchnode, rects[0], 1);
		sprite.autoRelease(true);
		sprite.setPosition(px,py);
		sprite.setContentSize(width,height);
		sprite.setAutoFit(true);
		
		CallFunc ac_remove = of_get_callfunc_remove(spritebatchnode, sprite);
		sprite.runAction(Sequence.make(ac,ac_remove).autoRelease());
	}
	
	public void of_play_star_light(Sprite sprite){
		float width = sprite.getWidth();
		float height = sprite.getHeight();
		// The glint lands in the middle half of the sprite and measures 30% of its width. It stays
		// as a child of the sprite, looping until the sprite goes.
		float px = (float) (width * (Math.random() * 0.5 + 0.25));
		float py = (float) (height * (Math.random() * 0.5 + 0.25));
		float half = width * 0.15f;
		Sprite sprite_light = SpriteUtil.makeSprite(sprite, "pic_effect/effect_star_light.png",
				WYRect.make(px - half, py - half, half * 2, half * 2), 1);
		of_play_light_action(sprite_light, 2);
	}
	
	/**
	 * Reached only through the TargetSelector from of_get_ts_remove. A null parent or child
	 * returns without changing the counter.
	 */
	public void of_remove(float dt,Object parent_in,Object child_in){
		Node _parent = (Node) parent_in;
		Node _child = (Node) child_in;
		if(_parent == null || _child == null)
			return;
		
		_parent.removeChild(_child, true);
		ii_remove_call_count --;
		// Logs at 100, 200 and so on, and never at 0.
		if(ii_remove_call_count % 100 == 0 && ii_remove_call_count > 1){
			AppUtils.writeDebugLog("ii_remove_call_count = " + ii_remove_call_count);
		}
	}
	
	public void of_show_exchange_position(){
		// Only level 4 shows the exchange hint.
		if(game.level != 4)
			return;
		WYRect rect = WYRect.make(172 * rx,91 * rx,25 * rx,35 * rx);
		Sprite sprite = SpriteUtil.makeSprite(layer.panel_down.panel, "pic_game/pic_exchange.png", rect, 6);
		// After a 3 s delay, four pulses of 1 s up to 1.5 and 1 s back take 8 s. With 1 s more,
		// the sprite is removed at 12 s.
		Sequence ac_all = (Sequence) Sequence.make((DelayTime) DelayTime.make(3).autoRelease(),
				(ScaleTo) ScaleTo.make(1,1,1.5f).autoRelease()
				,(ScaleTo) ScaleTo.make(1,1.5f,1).autoRelease()
				,(ScaleTo) ScaleTo.make(1,1,1.5f).autoRelease()
				,(ScaleTo) ScaleTo.make(1,1.5f,1).autoRelease()
				,(ScaleTo) ScaleTo.make(1,1,1.5f).autoRelease()
				,(ScaleTo) ScaleTo.make(1,1.5f,1).autoRelease()
				,(ScaleTo) ScaleTo.make(1,1,1.5f).autoRelease()
				,(ScaleTo) ScaleTo.make(1,1.5f,1).autoRelease()
				,(DelayTime) DelayTime.make(1).autoRelease()
				,of_get_callfunc_remove(layer.panel_down.panel, sprite)
				).autoRelease();
		sprite.runAction(ac_all);
	}
	
	public void of_show_fail_msg(Node node,int z){
		String str = "pic_effect/effect_show_fail_msg_";
		Texture2D texture = null;
		// Running out of time takes priority over running out of moves. Otherwise the generic
		// failure image is used.
		if(game.timeLeft < 1){
			str += "timeover.png";
		}else
		if(game.movesLeft < 1){
			str += "nostep.png";
		}else{
			str += "missionfail.png";
		}
		texture = Texture2D.make(str);
		float height = 64 * rx;
		float width = 480 * rx;
		float x = size.width / 2;
		Sprite sprite = Sprite.make(texture);
		sprite.setContentSize(width, height);
		sprite.setAutoFit(true );
		sprite.setPosition(size.width / 2,-height - 2);
		sprite.autoRelease(true);
		node.addChild(sprite,z);
		// The first MoveTo starts at the top edge whatever the initial position is. The banner
		// reaches mid-screen in 0.3 s, holds for 3 s, leaves upward to 1.5 screen heights and is
		// removed at 3.6 s.
		Sequence ac = (Sequence) Sequence.make((MoveTo) MoveTo.make(0.3f, x, size.height, x, size.height / 2).autoRelease(),
				(DelayTime) DelayTime.make(3).autoRelease()
				,(MoveTo) MoveTo.make(0.3f, x, size.height / 2, x, size.height * 1.5f).autoRelease()
				,of_get_callfunc_remove(node, sprite)
				).autoRelease();
		sprite.runAction(ac);
		SoundPlayer.playSound(SoundPlayer.sfxGameOver);
	}
	
	public void of_show_guide_back(Cell spoint_black_div_in){
		// A null argument redraws the stored cell, but only when both the cell and the overlay
		// already exist.
		if(spoint_black_div_in == null){
			spoint_black_div_in = spoint_black_div;
			if(spoint_black_div == null)
				return;
			if(sprite_black == null)
				return;
		}
		spoint_black_div = spoint_black_div_in;
		float tile = layer.panel_game.tileWidth;
		// The cell's top field gives x and its left field gives y, each nudged by 3% of a tile.
		float py = spoint_black_div_in.left * tile + tile * 0.03f;
		float px = spoint_black_div_in.top * tile + tile * 0.03f;
		WYPoint wp = layer.panel_game.tileBatch.convertToWorldSpace(px, py);
		
		px = wp.x;
		// outside the special case the offset is applied to the board-local y
		if(game.level == 3 && game.helpPanel.steps.size() > 2){
			py = wp.y;
		}else{
			py = py + 60 * layer.ry + 150 * layer.rx;
		}
		// The hole spans right × bottom tiles, less 0.1 tile.
		WYRect rect = WYRect.make(px, py, spoint_black_div_in.right * tile - tile * 0.1f, spoint_black_div_in.bottom * tile - tile * 0.1f);
		WYRect r2 = layer.panel_down.symbolLeft.getBoundingBoxRelativeToWorld();
		float width = r2.size.width;
		// The second hole is a square 1.2 × symbolLeft's width, centred on it. Level 4 replaces it
		// with a fixed panel rect.
		r2 = WYRect.make(r2.midX() - width * 0.6f, r2.midY() - width * 0.6f, width * 1.2f, width * 1.2f);
		if(game.level == 4){
			r2 = WYRect.make(60 * rx,30 * rx, 360 * rx, 110 * rx);
		}
		// Each call starts from a freshly loaded, unmarked black image, so holes from earlier
		// steps do not remain.
		if(bitmap != null){
			bitmap.destroy();
			bitmap = null;
		}
		bitmap = Utilities.loadImage("pic/pic_black_full.png", false);
		of_show_guide_back_div(bitmap,rect);
		of_show_guide_back_div(bitmap,r2);
		// In level 1 with fewer than 3 steps left, the progress bar is also uncovered.
		if(game.level == 1 && game.helpPanel.steps.size() < 3){
			r2 = layer.panel_up.combine_progress_front.getBoundingBoxRelativeToWorld();
			of_show_guide_back_div(bitmap,r2);
		}
		// The texture is built only after all holes are cut, so the overlay shows every hole.
		Texture2D texture = Texture2D.make(bitmap);
		texture.autoRelease();
		if(sprite_black != null){
			layer.removeChild(sprite_black, true);
			sprite_black = null;
		}
		WYRect rect2 = WYRect.make(0, 0,size.width, size.height);
		sprite_black = SpriteUtil.makeSpriteFromTexture(layer, texture, null, rect2, 6);
		sprite_black.setAlpha(150);
		// In levels up to 3, the overlay is hidden when the cell lies above the visible top row.
		if(spoint_black_div_in.left < game.grid.visibleTop && game.level <= 3){
			sprite_black.setVisible(false);
		}
	}
	
	/**
	 * Cuts a hole in the fourth byte of each 4-byte pixel. The inside is set to 0, and a two-pixel
	 * border gets 170 on the outer ring and 85 on the inner ring. With rx = ry = 1 and rect (100,
	 * 200, 60, 40), the box is columns 48..82 and rows 278..302. The inner rows 280..300 and
	 * columns 50..80 become 0.
	 */
	public void of_show_guide_back_div(BitmapRawData bitmap_in,WYRect rect){
		if(bitmap_in == null || rect == null)
			return;
		
		if(bitmap_in.width <= 0 || bitmap_in.height <= 0)
			return;
		
		// bitmap rows run top-down, so y is flipped
		int min_x = (int) (rect.minX() / (2 * rx));
		int max_x = (int) (rect.maxX() / (2 * rx));
		int max_y = (int) (400 - rect.maxY() / (2 * ry));
		int min_y = (int) (400 - rect.minY() / (2 * ry));
		
		// The box is widened by 2 on every side and clamped to the bitmap, leaving room for the
		// border rings.
		min_x = Math.max(0, min_x - 2);
		max_x = Math.min(bitmap_in.width - 1, max_x + 2);
		max_y = Math.max(0, max_y - 2);
		min_y = Math.min(bitmap_in.height - 1, min_y + 2);
		
		// Returns when the box sits too close to the left or top of the bitmap to hold its border.
		if(max_x < 3 || min_y < 3)
			return;
		
		if(min_x < 0 || min_x >= bitmap_in.width || min_y < 0 || min_y >= bitmap_in.height)
			return;
		if(max_x < 0 || max_x >= bitmap_in.width || max_y < 0 || max_y >= bitmap_in.height)
			return;
		int temp = 0;
		int temp_addr = 0;
		for (int ii = max_y + 2; ii <= min_y - 2; ii++) {
			temp = ii * bitmap_in.width * 4;
			for (int jj = min_x + 2; jj <= max_x - 2; jj++) {
				temp_addr = jj * 4;
				temp_addr += temp;
				temp_addr += 3;
				bitmap_in.data[temp_addr] = 0 ;
			}
		}
		
		// ii 0 writes 170 on rows max_y and min_y. ii 1 writes 85 one row inside. The corner tests
		// make the ring columns follow the same 170-then-85 pattern.
		for (int ii = 0; ii < 2; ii++) {
			int addr_1 = (max_y + ii) * bitmap_in.width * 4;
			int addr_2 = (min_y - ii) * bitmap_in.width * 4;
			for (int jj = min_x; jj <= max_x; jj++) {
				temp_addr = jj * 4;
				int value = (2 - ii) * 85;
				int add1 = temp_addr;
				int add2 = temp_addr;
				add1 += addr_1;
				add2 += addr_2;
				add1 += 3;
				add2 += 3;
				
				if(jj - min_x < 2 || max_x - jj < 2){
					if(jj - min_x < ii)
						value = (2 - (jj - min_x)) * 85;
					if(max_x - jj < ii)
						value = (2 - (max_x - jj)) * 85;
				}
				bitmap_in.data[add1] = (byte) value;
				bitmap_in.data[add2] = (byte) value;
			}
		}
		
		// The side columns of the inner rows: min_x and max_x get 170, and min_x + 1 and max_x − 1
		// get 85.
		for (int ii = max_y + 2; ii <= min_y - 2; ii++) {
			temp = ii * bitmap_in.width * 4;
			for (int jj = 0; jj < 2; jj++) {
				int value = ( 2 - jj)  * 85;
				int add1 = jj;
				int add2 = jj;
				add1 = (min_x + add1) * 4  + temp ;
				add2 = 4 * (max_x - add2) + temp;
				add1 += 3;
				add2 += 3;
				bitmap_in.data[add1] = (byte) value;
				bitmap_in.data[add2] = (byte) value;
			}
		}
		
	}
	
	/**
	 * Returns true when a guide was shown. Each call removes the previous guide panel and consumes
	 * the first queued guide.
	 */
	public boolean of_show_guide_before(){
		boolean result = false;
		if(panel_guide_before != null){
			layer.removeChild(panel_guide_before, true);
			panel_guide_before = null;
		}
		if(game.helpPanel.guides.size() > 0){
			result = true;
			HelpItem help = game.helpPanel.guides.get(0);
			help.layout(rx, size.width, size.height);
			// In level 5 the touch panel is anchored to the ball. Types 2 and 4 shift it left
			// by its width, and types 1 and 2 move it below the ball. It is then clamped onto
			// the screen.
			if(game.level == 5){
				Node sprite_target = layer.panel_game.ballSprite;
				float width = layer.size.width;
				float height =  layer.size.height;
				if(sprite_target != null){
					help.hintRect = sprite_target.getBoundingBoxRelativeToWorld();
					float target_x = help.hintRect.midX();
					float target_y = help.hintRect.maxY();
					if(help.type == 2 || help.type == 4){
						target_x -= help.touchRect.size.width;
					}
					if(help.type == 1 || help.type == 2){
						target_y = target_y - help.touchRect.size.height - help.hintRect.size.height;
					}
					if(width - target_x < help.touchW){
						target_x = width - help.touchW;
					}
					
					if(height - target_y < help.touchH){
						target_y = height - help.touchH;
					}
					
					if(target_x < 0){
						target_x = 0;
					}
					
					if(target_y < 0){
						target_y = 0;
					}
					
					help.touchRect = WYRect.make(target_x, target_y, help.touchW, help.touchH);
				}
				// In level 5 the ball is made visible whether or not it was found.
				layer.panel_game.ballSprite.setVisible(true);
			}
			
			// The guide is removed from the queue only after its layout is finished, so the next
			// call shows the following guide.
			game.helpPanel.guides.remove(0);
			if(bitmap != null){
				bitmap.destroy();
			}
			bitmap = Utilities.loadImage("pic/pic_black_full.png", false);
			of_show_guide_back_div(bitmap, help.hintRect);
			Texture2D texture = Texture2D.make(bitmap);
			texture.autoRelease();
			// The overlay is sized to help.bounds at alpha 150, with only the hint rect cut out.
			// The touch image and the text label are its children.
			panel_guide_before = SpriteUtil.makeSpriteFromTexture(layer, texture, null, help.bounds, 6);
			panel_guide_before.setAlpha(150);
			
			WYRect r1 = help.touchRect;
			WYRect r2 = help.panelRect;
			Sprite s1 = SpriteUtil.makeSprite(panel_guide_before, help.imagePath, r1, 1);
			Label l1 = SpriteUtil.makeLabel(s1,r2,1,WYColor3B.make(70, 36, 0),6,1);
			l1.setText(help.text);
		}
		
		return result;
	}
	
	public void of_show_guide_hand(){
		// The overlay is always removed. Only levels 1 to 3 redraw it, through of_show_guide_back.
		if(sprite_black != null){
			layer.removeChild(sprite_black, true);
			sprite_black = null;
		}
		// 教程的前3关需要引导动画
		if(game.level > 0 && game.level <= 3){
			if(!layer.isVisible())
				return;
			if(sprite_guide_hand  != null){
				sprite_guide_hand.stopAllActions(true);
				layer.removeChild(sprite_guide_hand, true);
				sprite_guide_hand = null;
			}
			
			if(game.helpPanel.steps.size() > 0){
				Cell spoint = game.helpPanel.steps.get(0);
				// The cell's x is its row and its y is its column. For cell (x 2, y 3) with
				// 60-pixel tiles, px is 210 and py is 150.
				float px = (spoint.y + 0.5f) * layer.panel_game.tileWidth;
				float py = (spoint.x + 0.5f) * layer.panel_game.tileHeight;

				WYPoint wp = layer.panel_game.tileBatch.convertToWorldSpace(px, py);

				px = wp.x;
				if(game.level == 3 && game.helpPanel.steps.size() > 2){
					py = wp.y;
				}else{
					py = 60 * layer.ry + py + 150 * layer.rx;
				}
				
				// The hand's top-left corner sits at this point, because of_show_movie_hand
				// anchors the hand at (0, 1).
				of_show_movie_hand(px, py);
				
				if(spoint.x < game.grid.visibleTop && game.level <= 3){
					sprite_guide_hand.setVisible(false);
				}
				// Redraws the overlay with a hole for the same cell the hand points at.
				of_show_guide_back(spoint);
			}
		}
	}
	
	/**
	 * The dt parameter fits scheduleOnce. Each call replaces the current message with the next one
	 * in the queue.
	 */
	public void of_show_guide_msg(float dt){
		if(sprite_msg_back != null){
			layer.removeChild(sprite_msg_back, true);
			sprite_msg_back = null;
		}
		if(game.helpPanel.messages.size() > 0){
			float time = 8;
			HelpItem help = game.helpPanel.messages.get(0);
			help.layout(rx, size.width, size.height);
			
			game.helpPanel.messages.remove(0);
			sprite_msg_back = SpriteUtil.makeSprite(layer, help.imagePath, help.touchRect, 7);
			
			
			label_msg = SpriteUtil.makeLabel(sprite_msg_back, help.panelRect, 1, WYColor3B.make(70, 36, 0), 6, 1);
			label_msg.setText(help.text);
			
			// Above level 4 the method schedules itself again after 8 s, or after 12 s when the
			// text is longer than 60 characters. Messages therefore cycle until the queue is
			// empty.
			if(game.level > 4){
				if(help.text.length() > 60){
					time = 12;
				}else{
					time = 8;
				}
				
				TargetSelector ts = new TargetSelector(this, "of_show_guide_msg( float  )", new Object[]{0.0f});
				layer.scheduleOnce(ts, time);
			}
			
		}else{
			if(sprite_msg_back != null){
				layer.removeChild(sprite_msg_back, true);
			}
		}
	}
	
	public void of_show_level(){
		float width = size.width * 0.6f;
		float height = 60 * rx;
		float x = size.width / 2;
		float y = size.height - rx * 158;
		WYRect rect = WYRect.make(x, y, width, height);
		// The label is re-positioned with the rect's origin as its position. It fades over 10 s
		// and is not removed here.
		Label label_level = SpriteUtil.makeLabel(layer, rect, 1, WYColor3B.make(250, 0, 180), 10);
		label_level.setText("LEVEL " + game.level);
		label_level.setPosition(x, y);
		
		FadeOut fo = (FadeOut) FadeOut.make(10).autoRelease();
		label_level.runAction(fo);
		
	}
	
	/**
	 * Replaces any existing hand with a two-frame animation at 0.2 s per frame that loops forever.
	 * The loop action is returned.
	 */
	public RepeatForever of_show_movie_hand(float x,float y){
		if(sprite_guide_hand != null){
			sprite_guide_hand.stopAllActions(true);
			layer.removeChild(sprite_guide_hand, true);
			sprite_guide_hand = null;
		}
	    float width = 93 * rx;
		float height = 106 * rx;
		Texture2D tex1 = Texture2D.make("pic_help/movie_hand1.png");
		Texture2D tex2 = Texture2D.make("pic_help/movie_hand2.png");
		float time = 0.2f;
		sprite_guide_hand = Sprite.make(tex1);	
		sprite_guide_hand.setPosition(x, y);
		sprite_guide_hand.setContentSize(width, height);	
		sprite_guide_hand.setAutoFit(true);
		sprite_guide_hand.setAnchor(0, 1);
		Animation animation1 = new Animation(0, time, tex1);
		animation1.addFrame(time, tex2);
		animation1.autoRelease();
		Animate ac1 = (Animate) Animate.make(animation1).autoRelease();
		RepeatForever ac1_repeat =(RepeatForever)RepeatForever.make(ac1).autoRelease();
		sprite_guide_hand.runAction(ac1_repeat);
		layer.addChild(sprite_guide_hand, 10);
		return ac1_repeat;
	}
	
	/**
	 * Only levels above 3 show the target panel. It slides from above the screen to 240·rx below
	 * the top in 0.3 s, holds for 3 s, slides back and is removed.
	 */
	public void of_show_target(){
		if(game.level > 3){
			TargetMessagePanel tmp = new TargetMessagePanel(layer);
			Sequence s = (Sequence) Sequence.make((FiniteTimeAction) MoveTo.make(0.3f, 240 * rx, size.height + 240 * rx, 240 * rx, size.height - 240 * rx).autoRelease(),
					(DelayTime) DelayTime.make(3).autoRelease()
					,(MoveTo) MoveTo.make(0.3f, 240 * rx, size.height - 240 * rx, 240 * rx, size.height + 240 * rx).autoRelease()
					,of_get_callfunc_remove(layer, tmp.panel)).autoRelease();
			tmp.panel.runAction(s);
			layer.of_play_sound_post(0, SoundPlayer.sfxMsgIn );
			// The exit sound at 3.3 s matches the start of the return slide, which begins after
			// 0.3 s plus 3 s.
			layer.of_play_sound_post(3.3f, SoundPlayer.sfxMsgOut );
		}
	}
	
	/**
	 * The current guide message and its text. of_show_guide_msg replaces both.
	 */
	Sprite sprite_msg_back;
	Label label_msg;
}
