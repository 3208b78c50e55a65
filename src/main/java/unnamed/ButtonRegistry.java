/*
 * Static slots that hold the sound and music buttons for shared access.
 */
package unnamed;

import com.wiyun.engine.nodes.Button;

public final class ButtonRegistry {
    public static Button soundButton;
    public static Button musicButton;
}
