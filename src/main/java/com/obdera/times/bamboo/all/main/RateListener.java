/*
 * Reaches MainActivity through the dialog's mainActivity field and builds the URI from the running
 * package's name. If no app handles market URIs, startActivity throws ActivityNotFoundException
 * and the dismiss after it does not run.
 */
package com.obdera.times.bamboo.all.main;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens this app's own market page, then closes the rate dialog.
 */
class RateListener implements View.OnClickListener {

	final TipDialog tipDialog;

	RateListener(TipDialog tipDialog) {
		this.tipDialog = tipDialog;
	}
	@Override
	public void onClick(View view) {
		MainActivity activity = tipDialog.mainActivity;
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
		tipDialog.dismiss();
	}
}
