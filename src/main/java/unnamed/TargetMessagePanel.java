/*
 * Builds a panel sprite with a level title and a target summary label, reading the game's
 * GameState once at construction. The panel is hidden when the level has no score, star or box
 * target. The text is set only here and is not refreshed afterwards.
 */
package unnamed;

import com.tortador.staradventure.CollectLayerGame;
import com.wiyun.engine.nodes.AtlasLabel;
import com.wiyun.engine.nodes.Sprite;
import com.wiyun.engine.types.WYRect;

public final class TargetMessagePanel {
	private CollectLayerGame game;
	private GameState data;
	private float scale;
	public Sprite panel;
	private AtlasLabel title, label;

	public TargetMessagePanel(CollectLayerGame game) {
		super();
		this.game = game;
		this.data = this.game.gameState;
		this.scale = this.game.rx;
		WYRect rt_panel = WYRect.make(0, this.game.size.height, 480 * this.scale, 480 * this.scale);
		WYRect rt_level = WYRect.make(280 * this.scale, 210 * this.scale, 105 * this.scale, 41 * this.scale);
		WYRect rt_target = WYRect.make(47 * this.scale, 87 * this.scale, 386 * this.scale, 50 * this.scale);
		this.panel = SpriteUtil.makeSprite(this.game, "pic_game/panel_target_msg.png", rt_panel, 8);
		this.label = AppUtils.createDefaultNumberLabel(this.panel, "target", rt_target, 2, 1, 0, true);
		this.label.setScale(50 * this.scale / 50f, 50 * this.scale / 50f);
		this.title = AppUtils.createDefaultNumberLabel(this.panel, "level", rt_level, 3, 1, 0, true);
		
		// Only positive targets count. Zero or negative values for all three hide the panel and
		// leave both labels empty.
		if ( this.data.targetScore <= 0 && this.data.target4Box <= 0 && this.data.target9Star <= 0){
			panel.setVisible(false);
		}else{
			// 目标标题
			this.title.setText(this.data.level+"");
			// 目标详情
			String target_v = "";
			// Sections are the score target, then the star target and then the box target, each
			// with its letter codes. Example: targetScore 500, target9Star 3 and target4Box 0 give
			// "500N" followed by "S", encodeDigits(3) and "N".
			if ( this.data.targetScore > 0){
				target_v += this.data.targetScore+"";
				target_v += "N";
			}
			if ( this.data.target9Star>0){
				target_v += "S" + AppUtils.encodeDigits(this.data.target9Star);
				target_v += "N";
			}
			if ( this.data.target4Box>0){
				target_v += "F" + AppUtils.encodeDigits(this.data.target4Box);
			}
			this.label.setText(target_v);
		}
	}
}
