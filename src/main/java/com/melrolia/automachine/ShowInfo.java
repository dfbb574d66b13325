/*
 * Shows device details that APRFunction.ShowDUTInfo writes into a text view, refreshed on every
 * resume.
 */
package com.melrolia.automachine;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Shows the DUT information.
 */
public class ShowInfo extends Activity {

	private TextView mShowInfo = null;
	private APRFunction mAPRFunction = new APRFunction();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_info);
		mShowInfo = (TextView) findViewById(R.id.show_info);
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// Cleared first so each resume starts blank; if an exception occurs, it is printed and
			// whatever was already written stays.
			mShowInfo.setText("");
			mAPRFunction.ShowDUTInfo(ShowInfo.this, mShowInfo);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
