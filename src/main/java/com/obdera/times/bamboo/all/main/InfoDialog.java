/*
 * Shows the info layout in a dialog with a button that dismisses it through InfoDismissListener;
 * unlike AboutDialog it accepts any Context.
 */
package com.obdera.times.bamboo.all.main;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.obdera.times.bamboo.all.R;

public class InfoDialog extends AlertDialog {

	View infoView;
	Button infoButton;
	protected InfoDialog(Context context) {
		super(context);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The view is inflated in onCreate, which runs when the dialog is first shown, so
		// infoButton is null before show().
		infoView = getLayoutInflater().inflate(R.layout.info, null);
		this.setContentView(infoView);
		infoButton = (Button) findViewById(R.id.infoBtn);
		infoButton.setOnClickListener(new InfoDismissListener(this));
	}
}
