/*
 * Builds display nodes for a scene-graph engine (buttons, labels and sprites), each sized to a
 * rectangle and centred on its midpoint, added to a parent under a tag and marked for auto-release
 * once the parent holds it. It also makes a squash-and-stretch pulse action, hands out increasing
 * ids, and sets the music and sound button textures from the SoundPlayer switches, so the buttons
 * match toggleMusic and toggleSound.
 */
package unnamed;

import com.wiyun.engine.actions.CallFunc;
import com.wiyun.engine.actions.DelayTime;
import com.wiyun.engine.actions.ScaleTo;
import com.wiyun.engine.actions.Sequence;
import com.wiyun.engine.nodes.Button;
import com.wiyun.engine.nodes.Label;
import com.wiyun.engine.nodes.Node;
import com.wiyun.engine.nodes.Sprite;
import com.wiyun.engine.opengl.Texture2D;
import com.wiyun.engine.types.WYColor3B;
import com.wiyun.engine.types.WYPoint;
import com.wiyun.engine.types.WYRect;
import com.wiyun.engine.utils.ResolutionIndependent;
import com.wiyun.engine.utils.TargetSelector;

public final class SpriteUtil {
    /**
     * Converts a density-independent size into the engine's resolution-adjusted units.
     */
    public static float toDp(float v) {
        return ResolutionIndependent.resolveDp(v);
    }

    /**
     * Ids start above 10000; the first call to nextId returns 10001, the next 10002.
     */
    private static int idCounter = 10000;

    public static int nextId() {
        idCounter++;
        return idCounter;
    }

    /**
     * Three 0.1 s scale steps chain end to start: from 1 to (1 - minFactor, 1 + maxFactor), then
     * to (1 + minFactor, 1 - maxFactor), then back to 1. A 0.1 s pause follows, and then the
     * callback. For example, with 0.1 and 0.2 the scales go 0.9/1.2, then 1.1/0.8, then 1/1, and
     * the callback fires after about 0.4 s.
     */
    public static Sequence pulseAction(TargetSelector callback, float minFactor, float maxFactor) {
        ScaleTo scale1 = (ScaleTo) ScaleTo.make(0.1f, 1, 1, 1 - minFactor, 1 + maxFactor).autoRelease();
        ScaleTo scale2 = (ScaleTo) ScaleTo.make(0.1f, 1 - minFactor, 1 + maxFactor, 1 + minFactor, 1 - maxFactor).autoRelease();
        ScaleTo scale3 = (ScaleTo) ScaleTo.make(0.1f, 1 + minFactor, 1 - maxFactor, 1, 1).autoRelease();
        DelayTime delay = (DelayTime) DelayTime.make(0.1f).autoRelease();
        CallFunc call = (CallFunc) CallFunc.make(callback).autoRelease();

        return (Sequence) Sequence.make(scale1, scale2, scale3, delay, call).autoRelease();
    }

    /**
     * Uses the same texture for the disabled state as for the other states.
     */
    public static Button makeButton(Node parent, String bgTexZone, WYRect rect, TargetSelector callback, int tag) {
        return makeButton(parent, bgTexZone, bgTexZone, rect, callback, tag);
    }

    /**
     * Three of the four state sprites use texture. Only the third argument to Button.make, the
     * disabled state, uses texDisabled.
     */
    public static Button makeButton(Node parent, String texture, String texDisabled, WYRect rect, TargetSelector callback, int tag) {
        Texture2D tex = Texture2D.make(texture);
        Texture2D texDis = Texture2D.make(texDisabled);

        Sprite spBg = Sprite.make(tex);
        // Every state sprite is forced to the rect's size with auto-fit, so the texture stretches
        // to fill the button regardless of its pixel size.
        spBg.setContentSize(rect.size.width, rect.size.height);
        spBg.setAutoFit(true);

        Sprite spBgOff = Sprite.make(tex);
        spBgOff.setContentSize(rect.size.width, rect.size.height);
        spBgOff.setAutoFit(true);

        Sprite spDisabled = Sprite.make(texDis);
        spDisabled.setContentSize(rect.size.width, rect.size.height);
        spDisabled.setAutoFit(true);

        Button btnZone = Button.make(spBg, spBgOff, spDisabled, spBgOff, callback);
        btnZone.setPosition(rect.midX(), rect.midY());
        // The button grows to 1.2 times its size while pressed.
        btnZone.setClickScale(1.2f);
        parent.addChild(btnZone, tag);

        // Auto-release is applied only after addChild, so the parent's reference keeps the sprites
        // and the button alive.
        spBg.autoRelease(true);
        spBgOff.autoRelease(true);
        spDisabled.autoRelease(true);
        btnZone.autoRelease(true);

        return btnZone;
    }

    /**
     * Delegates with a line count of 1 and tag 10.
     */
    public static Label makeLabel(Node parent, WYRect rect, int alignment, WYColor3B color, int lines) {
        return makeLabel(parent, rect, alignment, color, 1, 10);
    }

    public static Label makeLabel(Node parent, WYRect rect, int alignment, WYColor3B color, int lines, int tag) {
        // Line counts of zero or below are treated as 1, which also keeps the division below from
        // dividing by zero.
        if (lines <= 0)
            lines = 1;

        // Font size splits the rect height evenly between lines; a 60-high rect with 3 lines gives
        // size 20.
        float fontSize = rect.size.height / lines;
        // Starts with placeholder text that the caller replaces; the line width equals the rect
        // width, so text wraps inside the rect.
        Label labelNode = Label.make("label_node");
        labelNode.setFontSize(fontSize);
        labelNode.setPosition(rect.midX(), rect.midY());
        labelNode.setContentSize(rect.size.width, rect.size.height);
        labelNode.setColor(color);
        labelNode.setLineWidth(rect.size.width);
        labelNode.setAlignment(alignment);
        parent.addChild(labelNode, tag);
        labelNode.autoRelease(true);

        return labelNode;
    }

    public static Sprite makeSpriteFromTexture(Node parent, Texture2D texture, WYRect src, WYRect dest, int tag) {
        float x = dest.midX();
        float y = dest.midY();
        float width = dest.size.width;
        float height = dest.size.height;

        Sprite bg;
        // A null src uses the whole texture; otherwise only the src region is shown, and auto-fit
        // stretches it to dest's size.
        if (src == null)
            bg = Sprite.make(texture);
        else
            bg = Sprite.make(texture, src);

        bg.setPosition(x, y);
        bg.setContentSize(width, height);

        bg.setAutoFit(true);
        parent.addChild(bg, tag);

        bg.autoRelease(true);

        return bg;
    }

    public static Sprite makeSprite(Node parent, String texture, WYRect destRect, int tag) {
        float x = destRect.midX();
        float y = destRect.midY();
        float width = destRect.size.width;
        float height = destRect.size.height;

        Texture2D texObj = Texture2D.make(texture);
        Sprite bg = Sprite.make(texObj);
        bg.setPosition(x, y);
        bg.setContentSize(width, height);

        bg.setAutoFit(true);
        parent.addChild(bg, tag);

        bg.autoRelease(true);

        return bg;
    }

    /**
     * Returns null for a null node; otherwise returns the midpoint of its bounding box in world
     * coordinates, so nodes under different parents can be compared.
     */
    public static WYPoint centerPoint(Node node) {
        WYPoint point = null;

        if (node != null) {
            WYRect rect = node.getBoundingBoxRelativeToWorld();
            point = WYPoint.make(rect.midX(), rect.midY());
        }

        return point;
    }

    /**
     * The same texture is used for all four button states, so the button shows the music switch's
     * current state whether pressed, disabled or idle.
     */
    public static void setMusicTexture(Button button, String texOn, String texOff) {
        Texture2D tex;
        if (SoundPlayer.musicEnabled)
            tex = Texture2D.make(texOn);
        else
            tex = Texture2D.make(texOff);

        button.setTexture(tex, tex, tex, tex);
    }

    /**
     * Mirrors setMusicTexture but follows the sound-effects switch.
     */
    public static void setSoundTexture(Button button, String texOn, String texOff) {
        Texture2D tex;
        if (SoundPlayer.soundEnabled)
            tex = Texture2D.make(texOn);
        else
            tex = Texture2D.make(texOff);

        button.setTexture(tex, tex, tex, tex);
    }
}
