/*
 * Shows the about layout in a dialog whose button closes it, keeping the MainActivity that opened
 * it.
 */
package com.obdera.times.bamboo.all.main;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.obdera.times.bamboo.all.R;

public class AboutDialog extends AlertDialog {

	MainActivity mainActivity;
	View aboutView;
	Button aboutButton;

	/**
	 * The context is cast to MainActivity, so any other context throws ClassCastException.
	 */
	protected AboutDialog(Context context, int theme) {
		super(context);
		mainActivity = (MainActivity) context;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Inflation and the button lookup happen in onCreate, which runs when the dialog is first
		// shown, so aboutButton is null before show().
		aboutView = getLayoutInflater().inflate(R.layout.about, null);
		this.setContentView(aboutView);
		aboutButton = (Button) findViewById(R.id.aboutBtn);
		aboutButton.setOnClickListener(new AboutDismissListener(this));
	}
}
