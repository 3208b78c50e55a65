/*
 * Background loop that posts message 10001 every 60 seconds so the handler refreshes online
 * parameters; an interruption is printed and the loop carries on.
 */
package unnamed;

public final class ConfigPollThread extends Thread {
	private AdConfigManager owner;

	public ConfigPollThread(AdConfigManager slf) {
		this.owner = slf;
	}

	@Override
	public final void run() {
		while (true) {
			try {
				Thread.sleep(60000L);
				owner.handler.sendEmptyMessage(10001);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
