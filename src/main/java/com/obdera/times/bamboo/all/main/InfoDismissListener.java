/*
 * Click handler that dismisses the InfoDialog it holds; InfoDialog.onCreate attaches it to the
 * info button.
 */
package com.obdera.times.bamboo.all.main;

import android.view.View;

class InfoDismissListener implements View.OnClickListener {

	final InfoDialog infoDialog;
	
	InfoDismissListener(InfoDialog infoDialog) {
		this.infoDialog = infoDialog;
	}
	@Override
	public void onClick(View view) {
		infoDialog.dismiss();
	}
}
