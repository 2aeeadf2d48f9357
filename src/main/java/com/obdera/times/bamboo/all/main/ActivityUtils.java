/*
 * Holds two static helpers that a launching activity calls: one may show the rate TipDialog, the
 * other sets a window flag.
 */
package com.obdera.times.bamboo.all.main;

import android.app.Activity;
import android.view.WindowManager;

public class ActivityUtils {

	/**
	 * Shows the rate prompt on about one launch in five.
	 */
	public static void init(Activity activity) {
		// The cast means the activity passed must be a MainActivity, or this throws
		// ClassCastException.
		if (((MainActivity) activity).rollChance(5)) {
			new TipDialog(activity).show();
		}
	}

	/**
	 * Keeps the screen on while the activity shows, as the main screen's wake lock does.
	 */
	public static void setup(Activity activity) {
		activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
}
