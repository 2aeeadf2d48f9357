/*
 * Positive-button handler of the exit dialog: it records the close time, starts RemindService and
 * ends the process.
 */
package com.obdera.times.bamboo.all.main;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;

class ExitConfirmListener implements DialogInterface.OnClickListener {

	final MainActivity mainActivity;
	
	ExitConfirmListener(MainActivity mainActivity) {
		this.mainActivity = mainActivity;
	}
	
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		SharedPreferences prefs = this.mainActivity.getSharedPreferences("Bamboo", Context.MODE_PRIVATE);
		long thisTime = System.currentTimeMillis();
		SharedPreferences.Editor editor = prefs.edit();
		editor.putLong("closeTime", thisTime);
		// commit writes synchronously, so "closeTime" is stored before System.exit;
		// RemindService.onDestroy measures the absence from it.
		editor.commit();
		Intent intent = new Intent(this.mainActivity, RemindService.class);
		// RemindService.onStart reads this extra into startedByActivity.
		intent.putExtra("isStartActivity",true);
		mainActivity.startService(intent);
		System.exit(0);
	}
}
