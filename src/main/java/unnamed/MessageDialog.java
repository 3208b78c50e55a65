package unnamed;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * Shows a message in an alert with an OK button. Post it with runOnUiThread.
 */
public final class MessageDialog implements Runnable {
	private Activity activity;
	private String message;

	public MessageDialog(Activity activity, String message) {
		this.activity = activity;
		this.message = message;
	}

	@Override
	public void run() {
		new AlertDialog.Builder(this.activity).setMessage(this.message)
				.setPositiveButton(android.R.string.ok, null).show();
	}
}
