/*
 * Handles clicks on TipDialog's close button; a click only dismisses the dialog and starts
 * nothing.
 */
package com.obdera.times.bamboo.all.main;

import android.view.View;

/**
 * Closes the rate dialog when its close button is clicked.
 */
class RateCloseListener implements View.OnClickListener {

	final TipDialog tipDialog;

	RateCloseListener(TipDialog tipDialog) {
		this.tipDialog = tipDialog;
	}
	@Override
	public void onClick(View view) {
		tipDialog.dismiss();
	}
}
