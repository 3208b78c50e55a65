/*
 * Runs AdConfigManager's work on the handler's thread, keyed by message code. 10001 from
 * ConfigPollThread refreshes the online parameters, 20001 from OnlineConfigListener re-reads them,
 * and 50001 from requestAds counts the request and shows the pop ad. Any other code reaches
 * default and is ignored.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.umeng.analytics.MobclickAgent;

final class ConfigMessageHandler extends Handler {
	private AdConfigManager owner;

	ConfigMessageHandler(AdConfigManager slf) {
		this.owner = slf;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 10001:
			MobclickAgent.updateOnlineConfig(owner.activity);
			break;
		case 20001:
			owner.loadConfig();
			break;
		case 50001:
			owner.loadCount++;

			// 应用广告配置
			owner.applyAdType();

			// Types ws and all show the pop ad whatever the date.
			if (owner.adType.equalsIgnoreCase("ws")
					|| owner.adType.equalsIgnoreCase("all")) {
				AdManager.getInstance(owner.activity)
						.showPopAdDefault(owner.activity);
			}
			if (!owner.adType.equalsIgnoreCase("gdt")) {
				owner.adType.equalsIgnoreCase("all");
			}
			// On or after startDate, any type other than gdt, ws or all also shows the pop ad.
			if (owner.dateStamp >= ConfigKeys.startDate
					&& !owner.adType.equalsIgnoreCase("gdt")
					&& !owner.adType.equalsIgnoreCase("ws")
					&& !owner.adType.equalsIgnoreCase("all")) {
				AdManager.getInstance(owner.activity)
						.showPopAdDefault(owner.activity);
			}
			break;
		default:
			break;
		}
	}
}
