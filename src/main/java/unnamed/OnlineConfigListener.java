/*
 * Umeng callback that posts 20001 when online parameters arrive, so AdConfigManager re-reads them
 * on the handler's thread; the received data itself is not read.
 */
package unnamed;

import com.umeng.analytics.UmengOnlineConfigureListener;

import org.json.JSONObject;

final class OnlineConfigListener implements UmengOnlineConfigureListener {
	private AdConfigManager owner;

	OnlineConfigListener(AdConfigManager slf) {
		this.owner = slf;
	}

	@Override
	public final void onDataReceived(JSONObject data) {
		owner.handler.sendEmptyMessage(20001);
	}
}
