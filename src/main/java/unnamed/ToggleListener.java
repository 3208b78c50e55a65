package unnamed;

/**
 * Callback receiving a toggle's selected state as a boolean.
 */
public interface ToggleListener {
    public void onToggle(boolean selected);
}
