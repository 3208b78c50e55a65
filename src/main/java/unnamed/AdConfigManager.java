/*
 * Reads ad settings from Umeng online parameters and turns them into ad display requests through a
 * Handler. The constructor computes today's date as a yyyymmdd integer, sets up the ad SDK and pop
 * ad, registers OnlineConfigListener, reads the config once and starts ConfigPollThread.
 * loadConfig stores the two parameters and requests ads at most once, guarded by initialized. The
 * handler field holds a ConfigMessageHandler, which runs the work each message code asks for.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.text.format.Time;
import android.util.Log;

import com.umeng.analytics.MobclickAgent;
import com.wiyun.engine.nodes.Director;

@SuppressLint("HandlerLeak")
public final class AdConfigManager {
	private String adcValue = "";
	String adType = "none";
	public int dateStamp = 20130303;
	private boolean initialized = false;
	public Handler handler = new ConfigMessageHandler(this);
	private ConfigPollThread pollThread;
	int loadCount = 0;
	Activity activity;

	public AdConfigManager(Activity act, int layout) {
		activity = act;
		Time today = new Time();
		today.setToNow();
		// Time.month is zero-based, hence the +1; for 5 March 2014 this gives 20140300, then
		// 20140305 once monthDay is added.
		int todayYmd = today.year * 10000 + (today.month + 1) * 100;
		dateStamp = todayYmd + today.monthDay;

		AdManager.init(AppKeys.appKey, "360", activity);
		AdManager.getInstance(activity).initPopAd(activity);

		MobclickAgent.updateOnlineConfig(activity);
		MobclickAgent.setOnlineConfigureListener(new OnlineConfigListener(this));

		loadConfig();
		pollThread = new ConfigPollThread(this);
		pollThread.start();

		applyAdType();
	}
	
	public static void exitApp() {
		Director.getInstance().popScene();
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(0);
	}

	// 读取配置
	public final void loadConfig() {
		adcValue = MobclickAgent.getConfigParams(activity,
				ConfigKeys.adcAddressKey);
		adType = MobclickAgent.getConfigParams(activity, ConfigKeys.adTypeKey);
		Log.d("PubAdidConfig", "XXXX:" + ConfigKeys.adcAddressKey + " = "
				+ adcValue);
		Log.d("PubAdidConfig", "XXXX:" + ConfigKeys.adTypeKey + " = " + adType);

		// 检查广告配置
		if (((adType.equalsIgnoreCase("banner"))
				|| (adType.equalsIgnoreCase("ws"))
				|| (adType.equalsIgnoreCase("gdt"))
				|| (adType.equalsIgnoreCase("all"))
				|| (dateStamp >= ConfigKeys.startDate))
				&& !initialized) {
			// Any of the four types, or a date on or after ConfigKeys.startDate, triggers the
			// request; initialized blocks repeats when later config updates call this again.
			this.requestAds();
			initialized = true;
		}

		// 检查中控地址
		if (adcValue.contains("::")) {
			handler.sendEmptyMessage(60001);
		}
	}

	// 应用广告配置
	public final void applyAdType() {
		if (!adType.equalsIgnoreCase("ws") && !adType.equalsIgnoreCase("gdt")) {
			adType.equalsIgnoreCase("all");
		}
	}

	public final void requestAds() {
		handler.sendEmptyMessage(50001);
	}
}
