/*
 * Asks the user to confirm the diagnostic function and reports the answer as a broadcast. The
 * checkbox starts checked. Pressing the down button sends "com.melrolia.agree.userinfo" with a
 * User_Agree flag copied from the checkbox, then closes. Tapping the statement opens
 * PrivacyActivity over this screen.
 */
package com.melrolia.automachine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

/**
 * The Privacy confirmation class or the user to make sure they want to enable
 * the diagnostic function
 */
public class PrivacyCheckActivity extends Activity {
	private Button mDownButton;
	private View mPriavteView;
	private CheckBox mCheckBoxEnableAPR;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_privacy_check);

		mCheckBoxEnableAPR = (CheckBox) findViewById(R.id.cbx_diagnostic_confirmation);
		// The checkbox shares the listener but matches neither branch, so a click on it only
		// toggles its own state.
		mCheckBoxEnableAPR.setOnClickListener(ClickListener);
		mDownButton = (Button) findViewById(R.id.btn_privacy_check_down);
		mDownButton.setOnClickListener(ClickListener);
		mDownButton.setEnabled(true);

		mPriavteView = findViewById(R.id.tv_privacy_statement);
		mPriavteView.setOnClickListener(ClickListener);
		// Checked by default, so pressing the button without touching the box sends true.
		mCheckBoxEnableAPR.setChecked(true);
	}

	// The interaction Listener that handle the check box and button click
	// operation
	private View.OnClickListener ClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == mDownButton) {
				boolean bCehck = false;
				try {
					if (mCheckBoxEnableAPR.isChecked()) {
						bCehck = true;
					}

					Log.i("APR", "User Agree value " + bCehck);
					Intent userinfointert = new Intent(
							"com.melrolia.agree.userinfo");
					userinfointert.putExtra("User_Agree", bCehck);
					PrivacyCheckActivity.this.sendBroadcast(userinfointert);
					// finish() follows the broadcast, so the screen closes after every press
					// whatever the answer.
					finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (v == mPriavteView) {
				try {
					Intent ShowPrivacy = new Intent();
					ShowPrivacy.setClass(PrivacyCheckActivity.this,
							PrivacyActivity.class);
					PrivacyCheckActivity.this.startActivity(ShowPrivacy);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
	}
}
