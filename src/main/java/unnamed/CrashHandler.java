package unnamed;

import android.content.Context;
import android.util.Log;

/**
 * The app's default handler for uncaught exceptions. It logs the stack trace and hands the
 * exception on to the handler it replaced.
 */
public final class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static CrashHandler instance = new CrashHandler();
	private Thread.UncaughtExceptionHandler previous;

	public static CrashHandler getInstance() {
		return instance;
	}

	/**
	 * A second install keeps the first previous handler, so the chain never loops back here.
	 */
	public void install(Context context) {
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		if (current != this) {
			this.previous = current;
		}
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	/**
	 * Puts this handler back when something else has replaced it.
	 */
	public void reinstallHandler() {
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.e("XXXXX", "XXXXX uncaught exception in " + thread.getName(), ex);
		if (this.previous != null) {
			this.previous.uncaughtException(thread, ex);
		}
	}
}
