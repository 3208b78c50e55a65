/*
 * Builds the bottom HUD panel for the game layer and keeps it in step with the shared GameState.
 * The constructor lays out number labels, two color symbol sprites, a pause button and progress
 * sprites on a 150-unit-tall panel, multiplying every coordinate by the layer's rx scale. It then
 * calls updateView once and hides the pause button, stage and time labels and combine sprites.
 * updateView copies the score, moves left, first visible row and active and next colors from the
 * state and its board into the sprites.
 */
package unnamed;

import com.tortador.staradventure.CollectLayerGame;
import com.wiyun.engine.actions.RepeatForever;
import com.wiyun.engine.nodes.AtlasLabel;
import com.wiyun.engine.nodes.Button;
import com.wiyun.engine.nodes.Sprite;
import com.wiyun.engine.opengl.Texture2D;
import com.wiyun.engine.types.WYRect;
import com.wiyun.engine.utils.TargetSelector;

public final class HudPanel {
   public CollectLayerGame layer;
   public GameState state;
   public Sprite panel;
   public AtlasLabel countLabel;
   public Sprite symbolLeft;
   private float scale;
   private StarSymbolAssets symbols;
   private Sprite symbolNext;
   private WYRect combineRect;
   /**
    * Kept so that updateView can scale the row sprite's height from it.
    */
   private WYRect rowFromRect;
   private AtlasLabel stageLabel;
   private AtlasLabel scoreLabel;
   private AtlasLabel timeLabel;
   private Button pauseButton;
   private Sprite combineSprite;
   private Sprite combineFront;
   private Sprite rowFromSprite;
   private Sprite rowFromFrame;
   private AtlasLabel rowFromLabel;

   public HudPanel(CollectLayerGame layer) {
      this.layer = layer;
      this.state = this.layer.gameState;
      float scaleX = this.layer.rx;
      this.scale = scaleX;
      this.symbols = this.layer.texture_symbol;
      // Each rect is in design units times scaleX, so with rx 2 the panel is 300 units tall and
      // the whole layout scales evenly.
      WYRect panelRect = WYRect.make(0.0F, 0.0F, this.layer.size.width, 150.0F * scaleX);
      WYRect stageRect = WYRect.make(127.0F * scaleX, 46.0F * scaleX, 53.0F * scaleX, 29.0F * scaleX);
      WYRect timeRect = WYRect.make(301.0F * scaleX, 46.0F * scaleX, 62.0F * scaleX, 29.0F * scaleX);
      WYRect scoreRect = WYRect.make(333.0F * scaleX, 81.0F * scaleX, 154.0F * scaleX, 23.0F * scaleX);
      WYRect countRect = WYRect.make(246.0F * scaleX, 95.0F * scaleX, 66.0F * scaleX, 23.0F * scaleX);
      WYRect symbolNextRect = WYRect.make(148.0F * scaleX, 94.0F * scaleX, 30.0F * scaleX, 29.0F * scaleX);
      WYRect symbolLeftRect = WYRect.make(192.0F * scaleX, 80.0F * scaleX, 56.0F * scaleX, 55.0F * scaleX);
      WYRect pauseRect = WYRect.make(1.0F * scaleX, 7.0F * scaleX, 70.0F * scaleX, 75.0F * scaleX);
      this.combineRect = WYRect.make(371.0F * scaleX, 25.0F * scaleX, 94.0F * scaleX, 86.0F * scaleX);
      WYRect combineFrontRect = WYRect.make(371.0F * scaleX, 9.0F * scaleX, 95.0F * scaleX, 102.0F * scaleX);
      this.rowFromRect = WYRect.make(25.0F * scaleX, 83.0F * scaleX, 37.0F * scaleX, 52.0F * scaleX);
      WYRect rowFromFrameRect = WYRect.make(23.0F * scaleX, 81.0F * scaleX, 41.0F * scaleX, 56.0F * scaleX);
      WYRect rowFromLabelRect = WYRect.make(70.0F * scaleX, 96.0F * scaleX, 44.0F * scaleX, 23.0F * scaleX);
      // Higher z values draw on top: the progress fronts and row frame (3) draw over the progress
      // sprites (2).
      this.panel = SpriteUtil.makeSprite(layer, "pic_game/panel_down.png", panelRect, 2);
      this.stageLabel = AppUtils.createDefaultNumberLabel(this.panel, "stage", stageRect, 2.0F, 1, 0, true);
      this.scoreLabel = AppUtils.createDefaultNumberLabel(this.panel, "score", scoreRect, 7.0F, 1, 0, true);
      this.countLabel = AppUtils.createDefaultNumberLabel(this.panel, "count", countRect, 3.0F, 1, 0, true);
      this.timeLabel = AppUtils.createDefaultNumberLabel(this.panel, "time", timeRect, 5.0F, 1, 0, true);
      this.symbolLeft = SpriteUtil.makeSprite(this.panel, "pic/pic_none.png", symbolLeftRect, 1);
      this.symbolNext = SpriteUtil.makeSprite(this.panel, "pic/pic_none.png", symbolNextRect, 1);
      // Both symbols share the symbol texture and show its empty rect until updateView selects a
      // color rect.
      this.symbolLeft.setTexture(this.symbols.symbolTexture);
      this.symbolLeft.setTextureRect(this.symbols.emptyRect);
      this.symbolNext.setTexture(this.symbols.symbolTexture);
      this.symbolNext.setTextureRect(this.symbols.emptyRect);
      // Pressing the button calls the layer's "OnButtonPause(float)" with 0; the button is hidden
      // at the end of the constructor.
      TargetSelector pauseSelector = new TargetSelector(layer, "OnButtonPause(float)", new Object[]{Float.valueOf(0.0F)});
      this.pauseButton = SpriteUtil.makeButton(this.panel, "pic_button/button_pause.png", pauseRect, pauseSelector, 1);
      this.combineSprite = SpriteUtil.makeSprite(this.panel, "pic_game/pic_combine_progress.png", this.combineRect, 2);
      this.combineSprite.setAlpha(200);
      this.combineSprite.setAnchor(0.0F, 0.0F);
      this.combineSprite.setPosition(this.combineRect.minX(), this.combineRect.minY());
      this.combineFront = SpriteUtil.makeSprite(this.panel, "pic_game/pic_combine_progress_front.png", combineFrontRect, 3);
      this.rowFromSprite = SpriteUtil.makeSprite(this.panel, "pic_game/pic_row_from.png", this.rowFromRect, 2);
      this.rowFromSprite.setAlpha(200);
      // The bottom-left anchor set at the rect's minimum corner keeps that corner fixed when
      // updateView shrinks the content size.
      this.rowFromSprite.setAnchor(0.0F, 0.0F);
      this.rowFromSprite.setPosition(this.rowFromRect.minX(), this.rowFromRect.minY());
      this.rowFromFrame = SpriteUtil.makeSprite(this.panel, "pic/pic_none.png", rowFromFrameRect, 3);
      this.rowFromLabel = AppUtils.createDefaultNumberLabel(this.panel, "score", rowFromLabelRect, 2.0F, 1, 0, true);
      // The current-color symbol pulses without end.
      this.symbolLeft.runAction(RepeatForever.make(SpriteUtil.pulseAction(null, 0.1F, 0.1F)).autoRelease());
      // Runs before the elements are hidden, so every label already holds a value.
      this.updateView();
      this.pauseButton.setVisible(false);
      this.stageLabel.setVisible(false);
      this.timeLabel.setVisible(false);
      this.combineSprite.setVisible(false);
      this.combineFront.setVisible(false);
   }

   public final void updateView() {
      this.scoreLabel.setText((new StringBuilder()).append(this.state.scoreTotal).toString());
      this.countLabel.setText((new StringBuilder()).append(this.state.movesLeft).toString());
      this.rowFromLabel.setText((new StringBuilder(String.valueOf(this.state.grid.visibleTop))).toString());
      int color = this.state.grid.activeColor;
      Sprite symbol;
      StarSymbolAssets assets;
      // Colors 0 to 4 index boxRects and 5 uses box33Rect; any other value, such as -1, leaves the
      // earlier rect in place.
      if(color >= 0 && color < 5) {
         symbol = this.symbolLeft;
         assets = this.symbols;
         symbol.setTextureRect(assets.boxRects[this.state.grid.activeColor]);
      }

      if(this.state.grid.activeColor == 5) {
         assets = this.symbols;
         this.symbolLeft.setTextureRect(assets.box33Rect);
      }

      color = this.state.grid.nextColor;
      if(color >= 0 && color < 5) {
         symbol = this.symbolNext;
         assets = this.symbols;
         symbol.setTextureRect(assets.boxRects[this.state.grid.nextColor]);
      }

      if(this.state.grid.nextColor == 5) {
         assets = this.symbols;
         this.symbolNext.setTextureRect(assets.box33Rect);
      }

      // When no rows above are hidden, the row sprite and its frame are hidden.
      if(this.state.grid.visibleTop <= 0) {
         this.rowFromSprite.setVisible(false);
         this.rowFromFrame.setVisible(false);
      }

      // show only the lower part of the texture, in proportion to the hidden rows
      Texture2D texture = this.rowFromSprite.getTexture();
      float textureWidth = (float)texture.getWidth();
      float textureHeight = (float)texture.getHeight();
      // Example: a 104-pixel texture, visibleTop 10 and 51 rows show about 20.4 pixels, and the
      // sprite height becomes 10/51 of the rect height.
      float shownHeight = (float)this.state.grid.visibleTop / (float)this.state.grid.rows * textureHeight;
      float rectWidth = this.rowFromRect.size.width;
      float rectHeight = this.rowFromRect.size.height * ((float)this.state.grid.visibleTop / (float)this.state.grid.rows);
      this.rowFromSprite.setTextureRect(WYRect.make(0.0F, textureHeight - shownHeight, textureWidth, shownHeight));
      this.rowFromSprite.setContentSize(rectWidth, rectHeight);
   }
}
