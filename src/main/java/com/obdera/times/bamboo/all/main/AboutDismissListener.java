/*
 * Click handler that dismisses the AboutDialog it was built with; AboutDialog.onCreate attaches it
 * to the about button.
 */
package com.obdera.times.bamboo.all.main;

import android.view.View;

class AboutDismissListener implements View.OnClickListener {

	final AboutDialog aboutDialog;
	
	AboutDismissListener(AboutDialog aboutDialog) {
		this.aboutDialog = aboutDialog;
	}
	@Override
	public void onClick(View view) {
		aboutDialog.dismiss();
	}
}
