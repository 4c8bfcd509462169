package de.melteza.mobilesecurity.util;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * Background thread with a message loop; runnables posted to it run one after the other.
 */
public class LooperThread extends HandlerThread {

	private Handler handler;

	public LooperThread() {
		super("LooperThread");
	}

	/**
	 * Runs the runnable on this thread after the delay. The thread must have been started.
	 */
	public synchronized boolean postDelayed(Runnable runnable, long delayMillis) {
		if (handler == null) {
			handler = new Handler(getLooper());
		}
		return handler.postDelayed(runnable, delayMillis);
	}
}
