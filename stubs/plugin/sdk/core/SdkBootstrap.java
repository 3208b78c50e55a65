// Stand-in for the channel SDK: only logs.
package plugin.sdk.core;

import android.app.Activity;
import android.util.Log;

public class SdkBootstrap {
	public static void init(Activity activity) {
		Log.i("SdkBootstrap", "init");
	}

	public static void initExit(Activity activity) {
		Log.i("SdkBootstrap", "initExit");
	}

	public static void initGame(Activity activity) {
		Log.i("SdkBootstrap", "initGame");
	}
}
