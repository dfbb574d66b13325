/*
 * Screen for editing the mail recipient and Cc addresses kept in the default preferences under
 * "Mail_To" and "Cc". onCreate fills the two fields from any stored non-empty values. Only the OK
 * button writes both fields back, with a synchronous commit, and then closes the screen. Leaving
 * any other way discards the edits.
 */
package com.melrolia.automachine;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class EmailSetting extends Activity{
	private TextView mMailTo;
	private TextView mCc;
	private Button mOkButton;

	private SharedPreferences mAPRPrefs;
	private SharedPreferences.Editor mAPREdit;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.email_setting_layout);
		
		mAPRPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		// A single editor is kept for the activity's lifetime and used only by the OK handler.
		mAPREdit = mAPRPrefs.edit();
		
		mMailTo	=(TextView)findViewById(R.id.mail_to);
		mCc		=(TextView)findViewById(R.id.cc);
		mOkButton =(Button)findViewById(R.id.ok);
		
		mOkButton.setOnClickListener(ClickListener);
		
		// The stored values are shown when the screen is created, so a pause keeps unsaved text.
		// Empty stored values leave the fields as the layout set them rather than clearing them.
		if(!mAPRPrefs.getString("Mail_To", "").equals("")){
			mMailTo.setText(mAPRPrefs.getString("Mail_To", ""));
		}
		
		if(!mAPRPrefs.getString("Cc", "").equals("")){
			mCc.setText(mAPRPrefs.getString("Cc", ""));
		}
	}
	
	private View.OnClickListener ClickListener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			if(v == mOkButton){
				if(mMailTo.getText() != null){
					mAPREdit.putString("Mail_To", mMailTo.getText().toString());
				}
				
				if(mCc.getText() != null){
					mAPREdit.putString("Cc", mCc.getText().toString());
				}
				
				// commit writes to disk before returning, so the values are stored before finish
				// closes the screen.
				mAPREdit.commit();
				finish();
			}
		}
	};
}
