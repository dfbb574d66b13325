/*
 * Settings screen that turns automatic log handling on or off and chooses between uploading logs
 * and saving them to the SD card. Choices from the checkbox and the radio group are written to the
 * default shared preferences through one editor and then sent to AutoSendLogService with an
 * intent. After each change, ShowBaseInfo redraws the screen from CommonFunction's enable status.
 * ShowBaseInfo also runs on every resume, and each of its calls starts the service. The other
 * buttons open the info, interval and upload-way screens or ask the service for an immediate
 * upload.
 */
package com.melrolia.automachine;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

public class AutoSendLogSetting extends Activity{
	private Button				mShowInfoButton;
	private Button				mModifyIntervalTimeButton;
	private Button				mUploadLogNowButton;
	private Button				mUploadButton;
	private Button				mStopButton;
	private Button				mModifyUploadSettingButton;
	private CheckBox			mCheckBoxEnableAPR;
	private TextView			mPowerOnCause;
	private TextView			mAutoSendType;
	private TextView			mIsServiceRunning;
	
	/**
	 * Used only to read the power-on cause and, when that is empty, the power-off cause for
	 * display.
	 */
	private APRFunction			mAPRFunction = new APRFunction();
	private SharedPreferences	mAPRPrefs;
	/**
	 * One editor is shared by both listeners and ShowBaseInfo, and each writer commits its own
	 * puts.
	 */
	private SharedPreferences.Editor	mAPREdit;
	
	public RadioGroup			mRadioGroupSaveLogType;
	public RadioButton			mRadioUploadLog;
	public RadioButton			mRadioSaveToSDcard;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);

        // A failure while inflating or wiring views is only printed, and the activity still opens.
        try {
        	
        	setContentView(R.layout.setting_activity_layout);

        	mAPRPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        	mAPREdit = mAPRPrefs.edit();

        	//View Button
        	mShowInfoButton = (Button) findViewById(R.id.show_info);
        	// All buttons and the checkbox share one listener, which tells them apart by comparing
        	// the clicked view with these fields.
        	mShowInfoButton.setOnClickListener(ClickListener);   
        	
        	mUploadLogNowButton = (Button) findViewById(R.id.save_log_now);
        	mUploadLogNowButton.setOnClickListener(ClickListener); 
        	
        	mModifyIntervalTimeButton = (Button) findViewById(R.id.modify_interval_time);
        	mModifyIntervalTimeButton.setOnClickListener(ClickListener); 
        	
        	mModifyUploadSettingButton = (Button) findViewById(R.id.modify_upload_setting);
        	mModifyUploadSettingButton.setOnClickListener(ClickListener); 
        	
        	//Enable Button
        	mCheckBoxEnableAPR = (CheckBox) findViewById(R.id.enable_aprg_check);
        	mCheckBoxEnableAPR.setOnClickListener(ClickListener); 
        	
        	//Radio Button
        	mRadioGroupSaveLogType = (RadioGroup) findViewById(R.id.RadioGroupSendType);
        	mRadioUploadLog = (RadioButton) findViewById(R.id.Radiupload_log);
        	mRadioSaveToSDcard = (RadioButton) findViewById(R.id.Radiosave_log_sd);
        	// mChangeRadio is a field initializer, so it already exists when onCreate runs even
        	// though it is declared further down.
        	mRadioGroupSaveLogType.setOnCheckedChangeListener(mChangeRadio);	// register listener
        	
        	mPowerOnCause = (TextView) findViewById(R.id.power_on_cause);
        	mAutoSendType = (TextView) findViewById(R.id.auto_send_type);
        	mIsServiceRunning = (TextView) findViewById(R.id.is_service_running);
        	
        } catch (Exception e) {
        	e.printStackTrace();
        }
    }  
 // Radio Button listener start
    private RadioGroup.OnCheckedChangeListener mChangeRadio = new RadioGroup.OnCheckedChangeListener(){

         @Override

         public void onCheckedChanged(RadioGroup group, int checkedId) {
        	 
	        	 // Runs when a radio is picked while the listener is attached; ShowBaseInfo
	        	 // detaches it before its own setChecked calls, so those calls do not arrive here.
	        	 Log.i("APR", "APR onCheckedChanged and set RD level");
	        	 // Maps the checked radio to a send type: upload is 2 and SD card is 4. Any other
	        	 // id, such as -1 when the group is cleared, leaves it at 0.
	        	 int SendType=0;
	        	 try {
	        		if(checkedId==mRadioUploadLog.getId()){
	        			SendType=2;
	        			Log.i("APR", "APR mRadioUploadLog");
	        		}else if(checkedId==mRadioSaveToSDcard.getId()){
	        			SendType=4;
	        			Log.i("APR", "APR mRadioSaveToSDcard");
	        		}
	        			
		        	// Picking either radio also sets the upload level to the user level.
		        	mAPREdit.putInt("Uplad_Level", APRFunction.RD_USER_LEVEL);
		        	
		        	mAPREdit.putInt("APR_Send_Type", SendType);
		        	// Records that the settings have been saved at least once.
		        	mAPREdit.putInt("APR_Setting_First_Launch", 1);
		    		mAPREdit.commit();
	        	    // Redraws from the stored status so the labels and visible buttons follow the
	        	    // new choice.
	        	    ShowBaseInfo();

		    		// Notifies the service of the change, tagged with APR_Setting and
		    		// FirstLogFromSetting.
		    		Intent SendLog = new Intent();
		    		SendLog.setClass(AutoSendLogSetting.this,AutoSendLogService.class);
		    	    SendLog.putExtra("APR_Setting", true);
		    	    SendLog.putExtra("APR_Type", APRFunction.FirstLogFromSetting);
		    	    startService(SendLog);

	            } catch (Exception e) {
	            	e.printStackTrace();
	            }
          }
    };
 // Radio Button listener end
    @Override
    protected void onDestroy() 
    {
    	super.onDestroy();   	
    }
    
    @Override
    protected void onResume()
    {
    	super.onResume();
    	
    	try {
        	// Refreshes on every return to the screen, so changes made in the sub-screens opened
        	// from here are shown.
        	ShowBaseInfo();
    	} catch (Exception w) {
    		w.printStackTrace();
    	}
    }
    
    @Override
    protected void onPause()
    {
    	super.onPause();
    }
    
    /**
     * Rebuilds the labels, checkbox, radio selection and button visibility from
     * CommonFunction.GetAPREnableStatus, then starts AutoSendLogService. It is called from
     * onResume and after each setting change in both listeners.
     */
    protected void ShowBaseInfo()
    {    	
    	try {
    		String sPowerOnCause = mAPRFunction.CheckPowerOnCause();
    		
    		// An empty power-on cause falls back to the power-off cause.
    		if (sPowerOnCause.equals("")) {
    			sPowerOnCause = mAPRFunction.CheckPowerOffCause(this, false);
    		}
    		mPowerOnCause.setText("Power on cause: " + sPowerOnCause);
    		
    		String APRType;
    		// The radios are set from the stored status, not by the user, so the listener is off.
    		mRadioGroupSaveLogType.setOnCheckedChangeListener(null);
    		
    		// Status 0 means off: the checkbox is cleared, and the interval, upload-now,
    		// upload-way buttons and both radios are hidden.
    		if (CommonFunction.GetAPREnableStatus(this) == 0) {
    			APRType = "APR do not save and upload log.";
    			mCheckBoxEnableAPR.setChecked(false);
    			mModifyIntervalTimeButton.setVisibility(View.GONE);
    			mUploadLogNowButton.setVisibility(View.GONE);
    			mRadioUploadLog.setVisibility(View.GONE);
    			mRadioSaveToSDcard.setVisibility(View.GONE);
    			mModifyUploadSettingButton.setVisibility(View.GONE);
    		} else {
    			mCheckBoxEnableAPR.setChecked(true);
    			mModifyIntervalTimeButton.setVisibility(View.VISIBLE);
    			mUploadLogNowButton.setVisibility(View.VISIBLE);
    			mRadioUploadLog.setVisibility(View.VISIBLE);
    			mRadioSaveToSDcard.setVisibility(View.VISIBLE);
    			
    			// Status 4 selects the SD card radio and hides the upload-way button. Any other
    			// non-zero status, such as 2, is shown as upload to server.
    			if (CommonFunction.GetAPREnableStatus(this) == 4) {
    				APRType = "APR will save log to SD card.";
    				mRadioSaveToSDcard.setChecked(true);
    				mRadioUploadLog.setChecked(false);
    				mModifyUploadSettingButton.setVisibility(View.GONE);
    			} else {
    				APRType = "APR will upload log to server.";
    				mRadioSaveToSDcard.setChecked(false);
    				mRadioUploadLog.setChecked(true);
    				
    				if (CommonFunction.GetAPREnableStatus(this) == 0) {
    					mAPREdit.putInt("APR_Send_Type", 2);
    					mAPREdit.commit();
    				}
    				mModifyUploadSettingButton.setVisibility(View.VISIBLE);
    			}
    		}
    		// Reattached only after both radios are set, so the setChecked calls above write
    		// nothing and start no service on their own.
    		mRadioGroupSaveLogType.setOnCheckedChangeListener(mChangeRadio);
    		mAutoSendType.setText("Send type: " + APRType);
    		
    		// Cleared on each refresh; nothing in this class fills it.
    		mIsServiceRunning.setText("");
    		// Started with no extras, unlike the starts in the listeners, so here the service
    		// receives neither APR_Setting nor APR_Type.
    		Intent SendLog = new Intent();
	    	SendLog.setClass(AutoSendLogSetting.this,AutoSendLogService.class);
	    	startService(SendLog);
    	} catch (Exception w) {
    		w.printStackTrace();
    	}

    }
    
    /**
     * Handles the four buttons and the enable checkbox. Only the final branch saves settings.
     */
    private View.OnClickListener ClickListener = new View.OnClickListener() {    	
        public void onClick(View v) {
        	try {
        		int SendType=0;
			        // Views are matched by identity against the fields set in onCreate.
			        if (v == mShowInfoButton) {
			        	// Show Info 
			        	Intent ShowInfo = new Intent();
			        	ShowInfo.setClass(AutoSendLogSetting.this,ShowInfo.class);		        	
			        	startActivity(ShowInfo);        
		            } else if (v == mModifyIntervalTimeButton) {
		            	// Modify interval time
		            	Intent IntervalTimeSetting = new Intent();
		            	IntervalTimeSetting.setClass(AutoSendLogSetting.this,IntervalTimeSetting.class);
		            	startActivity(IntervalTimeSetting);	            	
		        	} else if (v == mModifyUploadSettingButton) {
		        		Intent InterUploadWaySetting = new Intent();
		            	InterUploadWaySetting.setClass(AutoSendLogSetting.this,UploadWaySetting.class);
		            	startActivity(InterUploadWaySetting);
		        	} else if (v == mUploadLogNowButton) {
		        		// Save log now 
	            		Intent SendLog = new Intent();
		            	SendLog.setClass(AutoSendLogSetting.this,AutoSendLogService.class);
		            	SendLog.putExtra("APR_Type", APRFunction.UploadLogByUser);
		            	SendLog.putExtra("Upload_log_now", true);
				    	startService(SendLog);
				    	// The screen closes right after requesting the upload, so ShowBaseInfo
				    	// does not run for this button.
				    	finish();
		        	}	else {
		        	// Any view not matched above reaches this branch. Only the checkbox sets
		        	// SendType, so any other view would store 0.
		        	if (v == mCheckBoxEnableAPR) {		
		        		if (mCheckBoxEnableAPR.isChecked()) {
		        			// Commit change in preference file
		        			mModifyIntervalTimeButton.setVisibility(View.VISIBLE);
			        		mUploadLogNowButton.setVisibility(View.VISIBLE);
			        		mRadioUploadLog.setVisibility(View.VISIBLE);
			    			mRadioSaveToSDcard.setVisibility(View.VISIBLE);
			    			
			        		// Enabling keeps the radio choice already on screen: upload gives 2
			        		// and SD card gives 4.
			        		if (mRadioUploadLog.isChecked()) {
			        			SendType=2;
			        			mModifyUploadSettingButton.setVisibility(View.VISIBLE);
			        		}else if(mRadioSaveToSDcard.isChecked()){
			        			SendType=4;
			        			mModifyUploadSettingButton.setVisibility(View.GONE);
			        		} else {
			        			// With no radio checked, upload becomes the default and its radio
			        			// is checked to match.
			        			SendType=2;
			        			mRadioUploadLog.setChecked(false);
			        			mRadioUploadLog.setChecked(true);
			        		}
			        		
			        		// The level is committed here; the send type is stored below for both
			        		// checkbox states.
			        		mAPREdit.putInt("Uplad_Level", APRFunction.RD_USER_LEVEL);
		        			mAPREdit.commit();
		        		} else {
		        			// Commit change in preference file
		        			mModifyIntervalTimeButton.setVisibility(View.GONE);
			        		mUploadLogNowButton.setVisibility(View.GONE);
			        		mRadioUploadLog.setVisibility(View.GONE);
			    			mRadioSaveToSDcard.setVisibility(View.GONE);
			    			mModifyUploadSettingButton.setVisibility(View.GONE);
			    			SendType = 0;
			    			// Disabling stores send type 0 together with the NOT_SET level.
			    			mAPREdit.putInt("Uplad_Level", APRFunction.NOT_SET_LEVEL);
			        		mAPREdit.commit();
		        		}	
		        	}

		    		// Saves the send type with the first-launch flag, then redraws and notifies
		    		// the service in the same order as the radio listener.
		    		mAPREdit.putInt("APR_Send_Type", SendType);
		    		mAPREdit.putInt("APR_Setting_First_Launch", 1);
		    		mAPREdit.commit();
	            	
	            	// ShowBaseInfo starts the service itself, so this path sends two start
	            	// requests: one plain and one with APR_Setting.
	            	ShowBaseInfo();
		    		Intent SendLog = new Intent();
		    		SendLog.setClass(AutoSendLogSetting.this,AutoSendLogService.class);
		    	    SendLog.putExtra("APR_Setting", true);
		    	    SendLog.putExtra("APR_Type", APRFunction.FirstLogFromSetting);
		    	    startService(SendLog);
		        	}
        	} catch (Exception e) {
        		e.printStackTrace();
        	}
        } 
    };
}
