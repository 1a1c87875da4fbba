/*
 * Shows centred toasts from any thread. Calls made off the main thread are posted to a main-looper
 * Handler, so show() and the shared toast field are only touched on the main thread. Each new
 * toast cancels the previous one, so only the latest stays on screen.
 */
package com.renrevia.app.folk.common.utils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.renrevia.app.folk.common.BesafeApplication;

public class MyToastUtils {
	public static Handler mHandler = new Handler(Looper.getMainLooper());

	public static void showToast(String text) {
		showToast(text, Toast.LENGTH_SHORT);
	}

	public static void showToast(int resId) {
		// The resource id is looked up through the application instance, so no Activity context is
		// needed.
		showToast(BesafeApplication.getInstance().getResources().getString(resId));
	}

	public static void showToast(final String text, final int duration) {
		// Null or empty text is dropped without showing anything.
		if (TextUtils.isEmpty(text))
			return;
		if (Looper.myLooper() == Looper.getMainLooper()) {
			show(text, duration);
		} else {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					show(text, duration);
				}
			});
		}
	}

	private static Toast toast;
	
	private static void show(String text, int duration) {
		// Cancelling first keeps toasts from queueing up when the calls come quickly.
		if (toast != null)
			toast.cancel();
		toast = Toast.makeText(BesafeApplication.getInstance(), text, duration);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

}
