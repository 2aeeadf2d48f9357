/*
 * Shows the rate layout in a dialog with a rate button handled by RateListener and a close button
 * handled by RateCloseListener, both given this dialog.
 */
package com.obdera.times.bamboo.all.main;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.obdera.times.bamboo.all.R;

public class TipDialog extends AlertDialog {

	MainActivity mainActivity;
	View rateView;
	Button rateButton;
	Button closeButton;
	
	/**
	 * Only a MainActivity context works; any other throws ClassCastException in the cast.
	 */
	protected TipDialog(Context context) {
		super(context);
		mainActivity = (MainActivity)context;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		rateView = getLayoutInflater().inflate(R.layout.rate, null);
		this.setContentView(rateView);
		rateButton = (Button)findViewById(R.id.rateBtn);
		rateButton.setOnClickListener(new RateListener(this));
		closeButton = (Button) findViewById(R.id.closeBtn);
		closeButton.setOnClickListener(new RateCloseListener(this));
	}
}
