/*
 * Base activity that records the display size when it is created, routes the hardware volume keys
 * to music playback, and can switch its window between fullscreen and titled modes.
 */
package com.obdera.times.bamboo.all;

import android.app.Activity;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

public class CandroidActivity extends Activity {
	private DisplayMetrics displayMetrics;
	public boolean fullscreen = true;

	public DisplayMetrics getDisplayMetrics() {
		return displayMetrics;
	}

	/**
	 * requestFeature only works before the activity's content view is set, so call this in a
	 * subclass's onCreate before setContentView; each branch sets one fullscreen flag and clears
	 * the other so both never hold at once.
	 */
	public void setFullscreen(boolean f) {
		if (f) {
			this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		}
		else {
			this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			this.getWindow().requestFeature(Window.FEATURE_CUSTOM_TITLE);
		}

		this.fullscreen = f;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		displayMetrics = new DisplayMetrics();
		// Filled only here, so getDisplayMetrics returns null until onCreate has run.
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

		Log.d("Candroid", "CandroidActivity created(" + displayMetrics.widthPixels
				+ "x" + displayMetrics.heightPixels + ")");

		// Makes the volume keys adjust the music stream while this activity is in front.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		try {
			this.finalize();
		} catch (Throwable e) {}
		super.onDestroy();
	}
}
