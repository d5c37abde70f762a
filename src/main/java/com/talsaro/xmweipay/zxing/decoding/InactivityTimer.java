package com.talsaro.xmweipay.zxing.decoding;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Finishes the scanning activity when nothing has been scanned for five minutes, so an idle
 * scanner does not keep the camera on.
 */
public class InactivityTimer {

	/**
	 * 300000 ms.
	 */
	private static final long INACTIVITY_DELAY_MS = 5 * 60 * 1000L;

	private final Activity activity;
	/**
	 * Uses the main looper, so finish runs on the UI thread whichever thread builds the timer.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable finishTask = new Runnable() {
		@Override
		public void run() {
			activity.finish();
		}
	};

	public InactivityTimer(Activity activity) {
		this.activity = activity;
		onActivity();
	}

	/**
	 * Starts the five minutes again.
	 */
	public void onActivity() {
		// The old task is removed first, so only one finish is ever pending.
		handler.removeCallbacks(finishTask);
		handler.postDelayed(finishTask, INACTIVITY_DELAY_MS);
	}

	public void shutdown() {
		// Without this, a pending finish could still fire after the activity has gone.
		handler.removeCallbacks(finishTask);
	}
}
