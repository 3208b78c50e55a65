// Stand-in for the analytics SDK's agent. There is no server here: nothing is sent and no
// online parameters ever arrive.
package com.umeng.analytics;

import android.app.Activity;
import android.util.Log;

public class MobclickAgent {
	private static UmengOnlineConfigureListener listener;

	public static void onPause(Activity activity) {
		Log.i("MobclickAgent", "onPause");
	}

	public static void onResume(Activity activity) {
		Log.i("MobclickAgent", "onResume");
	}

	/** Nothing to fetch, so the listener is never called. */
	public static void updateOnlineConfig(Activity activity) {
		Log.i("MobclickAgent", "updateOnlineConfig");
	}

	/** The listener is kept. */
	public static void setOnlineConfigureListener(UmengOnlineConfigureListener l) {
		listener = l;
	}

	/** "" for every key, as before any configuration is fetched. */
	public static String getConfigParams(Activity activity, String key) {
		return "";
	}
}
