/*
 * Holds the application key that AdConfigManager passes to AdManager.init.
 */
package unnamed;

public final class AppKeys {
	public static String appKey = "YOUR_APP_KEY";
}
