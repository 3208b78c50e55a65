/*
 * Parses one help line and lays its boxes out on screen. The constructor splits the line on ';'
 * into type, touch box, hint box, image path and text; layout then scales the boxes by ratio,
 * flips Y for types 1 and 2, clamps them inside a w by h area and builds the WYRect fields. layout
 * must run after construction, and each call scales the stored fields again in place.
 */
package unnamed;

import com.wiyun.engine.types.WYRect;

public final class HelpItem {
	public String imagePath = "";
	private float touchX = -1.0F;
	private float touchY = -1.0F;
	public float touchW = -1.0F;
	public float touchH = -1.0F;
	private float hintX = -1.0F;
	private float hintY = -1.0F;
	private float hintW = -1.0F;
	private float hintH = -1.0F;
	public WYRect touchRect;
	public WYRect hintRect;
	public WYRect bounds;
	public WYRect panelRect;

	private float adjustedY;
	private float adjustedHintY;
	public int type;
	public String text = "";

	public HelpItem(HelpPanel panel, String str) {
		String[] s = str.split(";");
		// Fewer than five fields returns early, leaving type 0, empty text and empty image path,
		// and every box at -1.
		if (s.length < 5)
			return;

		this.type = Integer.parseInt(s[0]);
		this.imagePath = s[3].trim();

		if (this.imagePath.equals("")) {
			// An empty image path falls back to a per-type panel; type 2 gives
			// pic_help/help_guide_panel_2.png.
			this.imagePath = ("pic_help/help_guide_panel_" + this.type + ".png");
		}

		// Underscores in the source text stand for spaces.
		this.text = s[4].replaceAll("_", " ");

		String[] touchFields = s[1].split(",");

		// Boxes are x,y,w,h; fewer than four values keep the -1 defaults, and a bad number stops
		// parsing at that field, keeping the values read before it.
		if (touchFields.length >= 4) {
			try {
				this.touchX = Integer.parseInt(touchFields[0]);
				this.touchY = Integer.parseInt(touchFields[1]);
				this.touchW = Integer.parseInt(touchFields[2]);
				this.touchH = Integer.parseInt(touchFields[3]);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}

		String[] hintFields = s[2].split(",");

		if (hintFields.length >= 4) {
			try {
				this.hintX = Integer.parseInt(hintFields[0]);
				this.hintY = Integer.parseInt(hintFields[1]);
				this.hintW = Integer.parseInt(hintFields[2]);
				this.hintH = Integer.parseInt(hintFields[3]);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
	}

	public void layout(float ratio, float w, float h) {
		float pad = 0.0F;
		float panelX = 35.0F * ratio;
		float panelY = 88.0F * ratio;
		float panelW = 265.0F * ratio;
		float panelH = 130.0F * ratio;

		this.touchX = (this.touchX * ratio);
		this.touchY = (this.touchY * ratio);
		this.touchW = (this.touchW * ratio);
		this.touchH = (this.touchH * ratio);
		this.hintX = (this.hintX * ratio);
		this.hintY = (this.hintY * ratio);
		this.hintW = (this.hintW * ratio);
		this.hintH = (this.hintH * ratio);

		// For types 1 and 2 Y is taken from the top edge: h 480 and touchY 100 give 380.
		if ((this.type == 1) || (this.type == 2)) {
			this.adjustedY = (h - this.touchY);
			this.adjustedHintY = (h - this.hintY);
		} else {
			this.adjustedY = this.touchY;
			this.adjustedHintY = this.hintY;
		}

		if (this.touchX < pad)
			this.touchX = pad;
		if (this.adjustedY < pad)
			this.adjustedY = pad;
		// Right overflow shifts the box left, e.g. w 320, touchX 300, touchW 40 gives touchX 280;
		// a box wider than w ends at a negative x since this runs after the left clamp.
		if (this.touchX + this.touchW > w - pad)
			this.touchX = (w - pad - this.touchW);
		if (this.adjustedY + this.touchH > h - pad) {
			this.adjustedY = (h - pad - this.touchH);
		}

		if (this.hintX < pad)
			this.hintX = pad;
		if (this.adjustedHintY < pad)
			this.adjustedHintY = pad;
		if (this.hintX + this.hintW > w - pad)
			this.hintX = (w - pad - this.hintW);
		if (this.adjustedHintY + this.hintH > h - pad) {
			this.adjustedHintY = (h - pad - this.hintH);
		}

		// With pad 0 the bounds cover the whole w by h area.
		this.bounds = WYRect.make(pad, pad, w - pad, h - pad);
		this.touchRect = WYRect.make(this.touchX, this.adjustedY, this.touchW,
				this.touchH);
		this.hintRect = WYRect.make(this.hintX, this.adjustedHintY, this.hintW,
				this.hintH);

		// Types 1 and 2 place the panel at y 30 times ratio instead of 88 times ratio.
		if ((this.type == 1) || (this.type == 2))
			this.panelRect = WYRect.make(panelX, 30.0F * ratio, panelW,
					panelH);
		else
			this.panelRect = WYRect.make(panelX, panelY, panelW, panelH);
	}
}
