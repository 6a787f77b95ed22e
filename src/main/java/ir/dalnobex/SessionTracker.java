package ir.dalnobex;

import android.content.Context;
import android.os.SystemClock;

/**
 * Keeps the app's usage session in memory: start and resume begin timing it, pause adds the time
 * since then to the session's active time, and stop ends it.
 */
public final class SessionTracker {
	private static boolean open = false;
	/**
	 * -1 means the session is not being timed. pause adds time only while resumedAt holds a start.
	 */
	private static long resumedAt = -1;
	private static long activeTime;

	/**
	 * Opens a session when none is open, and begins timing it.
	 */
	public static synchronized void start(Context context, int type) {
		// A second start during an open session keeps its active time; only a new session resets
		// it to 0.
		if (!open) {
			open = true;
			activeTime = 0;
		}
		resumedAt = SystemClock.elapsedRealtime();
	}

	public static synchronized void resume(Context context, int type) {
		start(context, type);
	}

	/**
	 * A second pause in a row adds nothing, because resumedAt is already -1.
	 */
	public static synchronized void pause() {
		if (resumedAt >= 0) {
			activeTime += SystemClock.elapsedRealtime() - resumedAt;
			resumedAt = -1;
		}
	}

	public static synchronized void stop() {
		pause();
		open = false;
	}
}
