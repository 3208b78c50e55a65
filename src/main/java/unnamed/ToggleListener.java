package unnamed;

/**
 * Callback that opens the game scene: push is true to push it over the current scene, false to
 * replace that scene.
 */
public interface ToggleListener {
    public void onToggle(boolean push);
}
