// Stand-in for the ad SDK: shows no ad and logs what was asked.
package unnamed;

import android.app.Activity;
import android.util.Log;

public final class AdManager {
	private static final AdManager instance = new AdManager();

	public static void init(String appKey, String channel, Activity activity) {
		Log.i("AdManager", "init " + channel);
	}

	public static AdManager getInstance(Activity activity) {
		Log.i("AdManager", "getInstance");
		return instance;
	}

	public void initPopAd(Activity activity) {
		Log.i("AdManager", "initPopAd");
	}

	public void showPopAdDefault(Activity activity) {
		Log.i("AdManager", "showPopAdDefault");
	}
}
