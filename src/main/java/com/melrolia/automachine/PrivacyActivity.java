/*
 * Shows the privacy text and closes when its button is pressed; the wording for wireless
 * networking depends on what CDAHandler.GetWiFiCharacter returns.
 */
package com.melrolia.automachine;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class PrivacyActivity extends Activity {

	private Button mDownButton;
	private TextView mTexPrivacy;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.privacy_layout);
		mTexPrivacy = (TextView) findViewById(R.id.privacy_context_text);
		mDownButton = (Button) findViewById(R.id.go_button);
		mDownButton.setOnClickListener(ClickListener);
		mDownButton.setEnabled(true);
	}

	private View.OnClickListener ClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == mDownButton) {
				try {
					finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// The wording is picked again on each resume: a result of "WLAN" selects the WLAN text,
		// and any other result selects the Wi-Fi text.
		String strWLAN = CDAHandler.GetWiFiCharacter(
				PrivacyActivity.this, "Wi-Fi");
		if (strWLAN.equals("WLAN")) {
			mTexPrivacy.setText(R.string.privacy_context_wlan);
		} else {
			mTexPrivacy.setText(R.string.privacy_context_wifi);
		}
	}
}
