/*
 * Shows progress toward the level targets in a strip along the top of the screen. The constructor
 * draws the label text once through updateVisibility, and later callers call it again to redraw
 * after the state changes. buildStatusText lays out one section per positive target, and pulse
 * scales the label up and back while playing a star particle at its centre.
 */
package unnamed;

import com.tortador.staradventure.CollectLayerGame;
import com.wiyun.engine.actions.ScaleTo;
import com.wiyun.engine.actions.Sequence;
import com.wiyun.engine.nodes.AtlasLabel;
import com.wiyun.engine.nodes.Sprite;
import com.wiyun.engine.types.WYPoint;
import com.wiyun.engine.types.WYRect;

public final class TargetPanel {
	public CollectLayerGame game;
	private GameState data;
	public float scale;
	private Sprite panel;
	public AtlasLabel label;

	public TargetPanel(CollectLayerGame game) {
		super();
		this.game = game;
		this.data = this.game.gameState;
		this.scale = this.game.rx;
		WYRect rt_panel = WYRect.make(0, this.game.size.height - 128 * this.scale, this.game.size.width, 128 * this.scale);
		WYRect rt_target = WYRect.make(90 * this.scale, 60 * this.scale, 233 * this.scale, 23 * this.scale);
		this.panel = SpriteUtil.makeSprite(this.game, "pic_game/panel_target.png", rt_panel, 3);
		this.label = AppUtils.createDefaultNumberLabel(this.panel, "target", rt_target, 2, 1, 0, true);
		// The label is drawn at 30/50 of its base size times the screen factor. Example: rx 1
		// gives 0.6.
		this.label.setScale(30 * this.scale / 50f, 30 * this.scale / 50f);
		
		this.updateVisibility();
	}
	
	public final void pulse(){
		// The base is whatever scale the label has when the call starts.
		float scale = this.label.getScale();
		Sequence action = (Sequence) Sequence.make( 
				(ScaleTo) ScaleTo.make(1.2f, scale, 1.5f * scale).autoRelease()
				, (ScaleTo) ScaleTo.make(1.2f, 1.5f * scale, scale).autoRelease()
				).autoRelease();
		this.label.runAction(action);
		WYPoint p = SpriteUtil.centerPoint(this.label);
		this.game.particle_manager.of_play_particle_star_light_short(p, 6);
	}

	/**
	 * Hides the panel when no target is positive. Otherwise it only rewrites the label text.
	 */
	public final void updateVisibility(){
		if ( this.data.targetScore <= 0 && this.data.target4Box <= 0 && this.data.target9Star <= 0){
			this.panel.setVisible(false);
		}else{
			this.label.setText(this.buildStatusText());
		}
	}

	/**
	 * For each positive target it appends its text, then "R" when met or "E" when unmet while
	 * game.ib_failing is set, with "N" after the score and star sections. Example: target 1000
	 * with score 1200 and star target 5 with 2 collected, not failing, gives "1000RN" followed by
	 * "S", enc(2), "/", enc(5) and "N".
	 */
	public final String buildStatusText(){
		String txt = "";
		if ( this.data.targetScore > 0){
			// The score section shows only the target value, not the current score.
			txt += this.data.targetScore;
			if ( this.data.scoreTotal >= this.data.targetScore){
				txt += "R";
			}else{
				if ( this.game.ib_failing){
					txt += "E";
				}
			}
			txt += "N";
		}
		if ( this.data.target9Star > 0){
			txt += "S" + AppUtils.encodeDigits(this.data.count9Star) + "/" + AppUtils.encodeDigits(this.data.target9Star);
			if ( this.data.count9Star >= this.data.target9Star){
				txt += "R";
			}else{
				if ( this.game.ib_failing){
					txt += "E";
				}
			}
			txt += "N";
		}
		if ( this.data.target4Box > 0){
			txt += "F" + AppUtils.encodeDigits(this.data.count4Box)  + "/" + AppUtils.encodeDigits(this.data.target4Box);
			if ( this.data.count4Box >= this.data.target4Box){
				txt += "R";
			}else{
				if ( this.game.ib_failing){
					txt += "E";
				}
			}
		}
		return txt;
	}

}
