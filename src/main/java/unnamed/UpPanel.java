/*
 * Builds the top status bar: a panel sprite with stage, score, step and time labels, a pause
 * button that calls the game's OnButtonPause(float), a combine progress bar and a row-from gauge.
 * Layout positions are design units multiplied by the game's rx, with ry used only for one
 * time-label position. Several pieces are created and then hidden at the end of the constructor.
 * refreshStatus copies the level, the time and combineCount into the view, then asks the game's
 * target and down panels to refresh when they exist.
 */
package unnamed;

import com.tortador.staradventure.CollectLayerGame;
import com.wiyun.engine.actions.RepeatForever;
import com.wiyun.engine.nodes.AtlasLabel;
import com.wiyun.engine.nodes.Sprite;
import com.wiyun.engine.opengl.Texture2D;
import com.wiyun.engine.types.WYRect;
import com.wiyun.engine.utils.TargetSelector;

public final class UpPanel {
	private CollectLayerGame game;
	private GameState data;
	private float scale, scaleY;
	private Texture2D box_texture[];
	private WYRect combine_progress_rt, row_from_rt;
	
	public Sprite panel;
	private AtlasLabel label_stage, label_score, label_step, label_time;
	private Sprite spinner, stage2;
	
	public Sprite combine_progress, combine_progress_front;
	private Sprite row_from_progress, row_from_progress_front;
	private AtlasLabel row_from_score;

	public UpPanel(CollectLayerGame game) {
		super();
		this.game = game;
		this.data = this.game.gameState;
		this.scale = this.game.rx;
		this.scaleY = this.game.ry;
		
		this.box_texture = new Texture2D[6];
		this.box_texture[0] = Texture2D.make("pic_game/box0.png");
		this.box_texture[1] = Texture2D.make("pic_game/box1.png");
		this.box_texture[2] = Texture2D.make("pic_game/box2.png");
		this.box_texture[3] = Texture2D.make("pic_game/box3.png");
		this.box_texture[4] = Texture2D.make("pic_game/box4.png");
		this.box_texture[5] = Texture2D.make("pic_game/box33.png");
		WYRect rt_panel = WYRect.make(0, this.game.size.height - 128 * this.scale, this.game.size.width, 128 * this.scale);
		WYRect rt_stage = WYRect.make(1 * this.scale, 50 * this.scale, 30 * this.scale, 16 * this.scale);
		// Unlike the others, this y is counted in screen space. Example: rx = ry = 1 gives 64 +
		// (800 - 128) = 736.
		WYRect rt_y = WYRect.make(322 * this.scale, 64 * this.scale + (800 * this.scaleY - 128 * this.scale), 60 * this.scale, 15 * this.scale);
		// With no positive target, the time label moves to x 210 at the panel's minY plus 64.
		// Otherwise it uses rt_y at x 322. With height 800 and scale 1 both give y 736.
		WYRect rt_time = (this.data.targetScore <= 0 && this.data.target4Box <= 0 && this.data.target9Star <= 0)
				? WYRect.make(210 * this.scale, 64 * this.scale + rt_panel.minY(), 60 * this.scale, 15 * this.scale) : rt_y;
		WYRect rt_score = WYRect.make(242 * this.scale, 119 * this.scale, 129 * this.scale, 23 * this.scale);
		WYRect rt_step = WYRect.make(429 * this.scale, 113 * this.scale, 40 * this.scale, 22 * this.scale);
		WYRect rt_stage2 = WYRect.make(378 * this.scale, 143 * this.scale, 42 * this.scale, 41 * this.scale);
		WYRect rt_spinner = WYRect.make(422 * this.scale, 137 * this.scale, 55 * this.scale, 53 * this.scale);
		WYRect rt_button_pause = WYRect.make(426 * this.scale, 66 * this.scale, 51 * this.scale, 54 * this.scale);
		this.combine_progress_rt = WYRect.make(8 * this.scale, 72 * this.scale, 67 * this.scale, 53 * this.scale);
		WYRect rt_combine_progress_front = WYRect.make(8 * this.scale, 60 * this.scale, 67 * this.scale, 65 * this.scale);
		this.row_from_rt = WYRect.make(23 * this.scale, 25 * this.scale, 94 * this.scale, 86 * this.scale);
		WYRect rt_row_from_front = WYRect.make(23 * this.scale, 9 * this.scale, 95 * this.scale, 102 * this.scale);
		WYRect rt_row_from_score = WYRect.make(27 * this.scale, 39 * this.scale, 40 * this.scale, 30 * this.scale);
		
		this.panel = SpriteUtil.makeSprite(this.game, "pic_game/panel_up.png", rt_panel, 2);
		this.label_stage = AppUtils.createDefaultNumberLabel(this.panel, "stage", rt_stage, 2, 1, 0, true);
		this.label_score = AppUtils.createDefaultNumberLabel(this.panel, "score", rt_score, 7, 1, 0, true);
		this.label_step = AppUtils.createDefaultNumberLabel(this.panel, "step", rt_step, 2, 1, 0, true);
		// Parented to the game, not the panel, which is why its rect uses screen coordinates.
		this.label_time = AppUtils.createDefaultNumberLabel(this.game, "time", rt_time, 5, 4, 0, true);
		this.spinner = SpriteUtil.makeSprite(this.panel, "pic/pic_none.png", rt_spinner, 1);
		this.stage2 = SpriteUtil.makeSprite(this.panel, "pic/pic_none.png", rt_stage2, 1);
		SpriteUtil.makeButton(this.panel, "pic_button/button_pause.png", rt_button_pause,
				new TargetSelector(this.game, "OnButtonPause(float)", new Object[] { 0f }), 1);
		
		this.combine_progress = SpriteUtil.makeSprite(this.panel, "pic_game/pic_combine_progress.png", this.combine_progress_rt, 2);
		this.combine_progress.setAlpha(200);
		// The bottom-left anchor pinned to the rect's corner keeps the bar's bottom edge fixed, so
		// refreshStatus's smaller content height shortens it from the top.
		this.combine_progress.setAnchor(0, 0);
		this.combine_progress.setPosition(this.combine_progress_rt.minX(), this.combine_progress_rt.minY());
		this.combine_progress_front = SpriteUtil.makeSprite(this.panel, "pic_game/pic_combine_progress_front.png", rt_combine_progress_front, 3);
		
		this.row_from_progress = SpriteUtil.makeSprite(this.panel, "pic_game/pic_row_from.png", this.row_from_rt, 2);
		this.row_from_progress.setAlpha(200);
		this.row_from_progress.setAnchor(0, 0);
		// Same bottom-left pinning as the combine bar.
		this.row_from_progress.setPosition(this.row_from_rt.minX(), this.row_from_rt.minY());
		this.row_from_progress_front = SpriteUtil.makeSprite(this.panel, "pic_game/pic_row_from_front.png", rt_row_from_front, 3);
		this.row_from_score = AppUtils.createDefaultNumberLabel(this.row_from_progress_front, "score", rt_row_from_score, 2, -1, 0, true);
		
		// The pulse keeps running on the spinner even though it is hidden a few lines later.
		this.spinner.runAction(RepeatForever.make(SpriteUtil.pulseAction(null, 0.1f, 0.1f)).autoRelease());
		// Must come after combine_progress is created, since refreshStatus reads its texture.
		// panel_target and panel_down may still be null here, which refreshStatus allows for.
		this.refreshStatus();
		this.label_score.setVisible(false);
		this.label_step.setVisible(false);
		this.row_from_score.setVisible(false);
		this.spinner.setVisible(false);
		this.stage2.setVisible(false);
		this.row_from_progress.setVisible(false);
		this.row_from_progress_front.setVisible(false);
		this.label_stage.setAlpha(158);
	}
	
	public final void refreshStatus(){
		this.label_stage.setText(this.data.level+"");
		this.label_time.setText(this.data.formatTime());
		Texture2D texture = this.combine_progress.getTexture();
		float w = texture.getWidth();
		float h = texture.getHeight();
		// combineCount is read as a percentage. Example: a 53-pixel-high texture at 50 gives
		// progress_h 26.5, cropped from y 26.5 at the texture's far edge, and a drawn height of
		// half the rect.
		float progress_h = this.data.combineCount * h / 100f;
		float _w = this.combine_progress_rt.size.width;
		float _h = this.combine_progress_rt.size.height * this.data.combineCount / 100f;
		this.combine_progress.setTextureRect(WYRect.make(0, h - progress_h, w, progress_h));
		this.combine_progress.setContentSize(_w, _h);
		// Either panel may not exist yet, for example when this runs from the constructor.
		if ( this.game.panel_target != null){
			this.game.panel_target.updateVisibility();
		}
		if ( this.game.panel_down != null){
			this.game.panel_down.updateView();
		}
	}
}
