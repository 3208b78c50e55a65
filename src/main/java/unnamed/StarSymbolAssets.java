/*
 * Loads one texture plus its atlas of named sub-rectangles, parsed by TextureAtlas from an asset
 * text file, into WYRect fields that callers read. All loading happens inside the constructor, so
 * both paths must name existing assets when the object is built. The default paths in the fields
 * are always replaced by the constructor arguments.
 */
package unnamed;

import android.app.Activity;

import com.wiyun.engine.opengl.Texture2D;
import com.wiyun.engine.types.WYRect;

public final class StarSymbolAssets {
	public Texture2D symbolTexture;
	private String texture_name = "symbol/symbol001.png";
	private String string_res_rects = "config/star_symbol_rect";
	WYRect[] boxRects;
	WYRect bigBoxRect, starHatRect, floorRect, emptyRect, box33Rect;
	public WYRect[] starRects;
	private TextureAtlas rectsResource;
	private Activity activity;

	public StarSymbolAssets(Activity activity,String texturePath, String rectsPath) {
		super();
		this.activity = activity;
		this.texture_name = texturePath;
		this.string_res_rects = rectsPath;
		this.loadAssets();
	}

	private void loadAssets() {
		this.symbolTexture = Texture2D.make(this.texture_name);
		this.rectsResource = new TextureAtlas(AppUtils.readAssetText(this.activity, this.string_res_rects));
		// Indices 0 to 4 take box0 to box4 and 5 to 13 take star0 to star8, the same 0 to 13 span
		// that GameBoard cell values use.
		this.boxRects = new WYRect[14];
		for (int i = 0; i < 5; i++) {
			this.boxRects[i] = this.rectsResource.getRect("box" + i + ".png");
		}
		for (int i = 0; i < 9; i++) {
			this.boxRects[i + 5] = this.rectsResource.getRect("star" + i + ".png");
		}
		this.starRects = new WYRect[9];
		for (int i = 0; i < 9; i++) {
			// The name is "star2" followed by the index, so i=0 looks up "star20" and i=8 looks up
			// "star28".
			this.starRects[i] = this.rectsResource.getRect("star2" + i + ".png");
		}
		this.rectsResource.getRect("star_hat.png");
		this.bigBoxRect = this.rectsResource.getRect("big_box.png");
		this.starHatRect = this.rectsResource.getRect("star_hat.png");
		this.floorRect = this.rectsResource.getRect("game_floor.png");
		// Zero-sized rectangle that covers no part of the texture.
		this.emptyRect = WYRect.make(0, 0, 0, 0);
		this.box33Rect = this.rectsResource.getRect("box33.png");
	}

}
