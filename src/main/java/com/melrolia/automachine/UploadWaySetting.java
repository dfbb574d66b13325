/*
 * Edits the log server address and the network type used for uploads, both kept in default shared
 * preferences. A radio change is committed at once under "Use_NetWork_Type" as "ALL", "WIFI" or
 * "ONLY-WIFI". The address under "Server_Log_Ip" is saved only when OK is pressed, which also
 * closes the screen. onResume reads the stored type back through CommonFunction and checks the
 * matching button.
 */
package com.melrolia.automachine;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

/**
 * The setting class or upload the log
 */
public class UploadWaySetting extends Activity {
	private SharedPreferences mAPRPrefs;
	private SharedPreferences.Editor mAPREdit;
	private TextView mLogIPText;
	private Button mOkButton;
	private RadioGroup mRadioGroupUploadType;
	private RadioButton mRadioUploadLogByNetwork;
	private RadioButton mRadioUploadLogByWIFI;
	private RadioButton mRadioUploadInfoLogByWIFI;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// An exception here is printed, and the remaining view lookups and listener setup are
		// skipped.
		try {
			
			setContentView(R.layout.upload_way_setting);
			mAPRPrefs = PreferenceManager.getDefaultSharedPreferences(this);
			mAPREdit = mAPRPrefs.edit();
			mLogIPText = (TextView) findViewById(R.id.edit_upload_log_ip);
			// A stored address wins; the default appears only when none is saved. It is shown
			// when the screen is created, so a pause keeps unsaved text.
			mLogIPText.setText("" + mAPRPrefs.getString("Server_Log_Ip",
					"http://logserver.example/logs/"));
			mOkButton = (Button) findViewById(R.id.upload_ok);
			mOkButton.setOnClickListener(ClickListener);
			mRadioGroupUploadType = (RadioGroup) findViewById(R.id.RadioGroupUploadType);
			mRadioUploadLogByNetwork = (RadioButton) findViewById(R.id.Radiupload_log_by_network);
			mRadioUploadLogByWIFI = (RadioButton) findViewById(R.id.Radioupload_log_by_wifi);
			mRadioUploadInfoLogByWIFI = (RadioButton) findViewById(R.id.Radioupload_info_log_by_wifi);
			mRadioGroupUploadType.setOnCheckedChangeListener(mChangeRadio);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// The call back for UI state change
	private RadioGroup.OnCheckedChangeListener mChangeRadio = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			try {
				// Starts at "ALL", so an id matching none of the three buttons is saved as "ALL".
				String SendNetWrokType = "ALL";
				if (checkedId == mRadioUploadLogByNetwork.getId()) {
					SendNetWrokType = "ALL";
				} else if (checkedId == mRadioUploadLogByWIFI.getId()) {
					SendNetWrokType = "WIFI";
				} else if (checkedId == mRadioUploadInfoLogByWIFI.getId()) {
					SendNetWrokType = "ONLY-WIFI";
				}
				// Written on every change without waiting for OK, so leaving by the back key still
				// keeps the chosen type.
				mAPREdit.putString("Use_NetWork_Type", SendNetWrokType);
				mAPREdit.commit();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	// The interaction Listener that handles the OK button click
	private View.OnClickListener ClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == mOkButton) {
				if (mLogIPText.getText() != null) {
					String strLogIP = mLogIPText.getText().toString();
					// Stored exactly as typed; an empty field stores an empty string.
					mAPREdit.putString("Server_Log_Ip", strLogIP);
					mAPREdit.commit();
					// Finish setting and back to parent page
					UploadWaySetting.this.finish();
				}
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Read on every resume, so the buttons reflect the saved type even after the value was
		// changed elsewhere.
		String SendNetWrokType = CommonFunction
				.GetAPRAPRUploadWay(UploadWaySetting.this);
		// Each branch sets all three buttons explicitly; a stored value other than the three known
		// strings leaves the buttons as they are.
		if (SendNetWrokType.equals("ALL")) {
			mRadioUploadLogByNetwork.setChecked(true);
			mRadioUploadLogByWIFI.setChecked(false);
			mRadioUploadInfoLogByWIFI.setChecked(false);
		} else if (SendNetWrokType.equals("WIFI")) {
			mRadioUploadLogByNetwork.setChecked(false);
			mRadioUploadLogByWIFI.setChecked(true);
			mRadioUploadInfoLogByWIFI.setChecked(false);
		} else if (SendNetWrokType.equals("ONLY-WIFI")) {
			mRadioUploadLogByNetwork.setChecked(false);
			mRadioUploadLogByWIFI.setChecked(false);
			mRadioUploadInfoLogByWIFI.setChecked(true);
		}
	}
}
