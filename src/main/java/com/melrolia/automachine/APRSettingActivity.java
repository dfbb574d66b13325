/*
 * Builds the diagnostics settings screen: a checkbox for reporting consent, an entry that picks
 * whether diagnostics upload over any network or only over Wi-Fi, and a link to a privacy
 * statement. onCreate loads the preferences and registers this activity as the click and change
 * listener for all three entries. A click on the upload entry opens a single-choice dialog, and
 * the choice is written to default shared preferences as "Use_NetWork_Type" and shown as the
 * entry's summary. Toggling the checkbox stores "User_Agree" and broadcasts the same flag.
 */
package com.melrolia.automachine;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

public class APRSettingActivity extends PreferenceActivity implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener
{
    static final boolean DBG = true;
    
    final static private int DIALOG_MODIFY_NETWORK = 1;
   
    private String[] NetwrokSetting = null;
    
    private APRSettingActivity m_objThis = null;
    
    private CheckBoxPreference mCheckBoxPreferenceDiagnosticsReport = null;
    
    private Preference mPreferenceSendDiagnostics = null;    
    
    private Preference mPreferencePrivacyStatemen = null;
    
    private SharedPreferences mAPRPrefs;
    
    private SharedPreferences.Editor mAPREdit;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Theme_Holo is read by reflection, so a platform without that field throws, and the catch
        // keeps the default theme. This has to run before super.onCreate and setContentView to
        // take effect.
        try
        {
            // Application theme : Holo
            setTheme(android.R.style.class.getField("Theme_Holo").getInt(null));
        }
        catch(Exception e)
        {
            // Application theme : default
        }
        super.onCreate(savedInstanceState);  
        try
        {
            // The editor is fetched once and shared by onPreferenceChange and
            // updateUserSelectedNumber, which each commit right after writing.
            mAPRPrefs = PreferenceManager.getDefaultSharedPreferences(this);
            
            mAPREdit = mAPRPrefs.edit();
            
            m_objThis = this;
            
            /*
             * setting a layout when show preference
             */
            setContentView(R.layout.apr_setting_activity);
            
            // The rest of setup shares one catch, so a missing key in the XML makes findPreference
            // return null, and the exception skips every step after it.
            addPreferencesFromResource(R.xml.apr_setting);
        
            mCheckBoxPreferenceDiagnosticsReport = (CheckBoxPreference) findPreference("diagnostics_report_key");
            mCheckBoxPreferenceDiagnosticsReport.setOnPreferenceChangeListener(this);
            mCheckBoxPreferenceDiagnosticsReport.setOnPreferenceClickListener(this);
            // The checkbox state comes from CommonFunction.GetAutoUploadInfo rather than the XML
            // default.
            mCheckBoxPreferenceDiagnosticsReport.setChecked(CommonFunction.GetAutoUploadInfo(this));
            
            mPreferenceSendDiagnostics = findPreference("send_diagnostics_key");
            mPreferenceSendDiagnostics.setOnPreferenceChangeListener(this);
            mPreferenceSendDiagnostics.setOnPreferenceClickListener(this);
            
            // Any stored way other than "ALL" is shown as the Wi-Fi choice. When CDAHandler
            // reports the character "WLAN", the WLAN label replaces the Wi-Fi one.
            if (CommonFunction.GetAPRAPRUploadWay(this).equals("ALL"))
            {
                mPreferenceSendDiagnostics.setSummary(R.string.send_diag_dialog_any_network);	
            }
            else
            {
            	mPreferenceSendDiagnostics.setSummary(R.string.send_diag_dialog_wifi);
            	
            	if (CDAHandler.GetWiFiCharacter(this, "Wi-Fi").equals("WLAN"))
            	{
            		mPreferenceSendDiagnostics.setSummary(R.string.send_diag_dialog_wlan);
            	}
            }
            
            mPreferencePrivacyStatemen = findPreference("privacy_statement_key");
            mPreferencePrivacyStatemen.setOnPreferenceChangeListener(this);
            mPreferencePrivacyStatemen.setOnPreferenceClickListener(this);
        }
        catch (Exception e) 
        {
            e.printStackTrace();        
        }
    }
    
    @Override
    protected void onResume()
    {
        // onResume also runs right after onCreate, so on first start the summary is computed
        // twice. This pass repeats the onCreate logic.
        super.onResume();
        
        // reset the status at resume state
        if (CommonFunction.GetAPRAPRUploadWay(this).equals("ALL"))
        {
        	mPreferenceSendDiagnostics.setSummary(R.string.send_diag_dialog_any_network);
        }
        else
        {
        	mPreferenceSendDiagnostics.setSummary(R.string.send_diag_dialog_wifi);
        	
        	if (CDAHandler.GetWiFiCharacter(this, "Wi-Fi").equals("WLAN"))
        	{
        		mPreferenceSendDiagnostics.setSummary(R.string.send_diag_dialog_wlan);
        	}
        }
    }
        
	//============================================================
	// UI
	//============================================================
    public boolean onPreferenceClick(Preference pref)
    {
        // Returning true marks the click as handled. Keys not listed here return false, which
        // leaves the click to default handling.
        boolean bRet = true;
        
        if (pref.getKey().equals("send_diagnostics_key"))
        {
            // The dialog is removed first so that onCreateDialog builds it again with the current
            // labels and preselection. Without this, showDialog would reuse the instance it cached
            // on the first click.
            removeDialog(DIALOG_MODIFY_NETWORK);
            
            showDialog(DIALOG_MODIFY_NETWORK);
        }
        else if (pref.getKey().equals("diagnostics_report_key"))
        {   
        }
        else if (pref.getKey().equals("privacy_statement_key"))
        {
            Intent PrivacyActivitySetting = new Intent();        
            PrivacyActivitySetting.setClass(this, PrivacyActivity.class);       
            startActivity(PrivacyActivitySetting);
        }
        else
        {
            bRet = false;
        }
        
        return bRet;
    }

    public boolean onPreferenceChange(Preference pref, Object newValue)
    {
        // Only the consent checkbox accepts a change. Returning false for any other key rejects
        // the new value.
        boolean bRet = false;
        
        if (pref.getKey().equals("diagnostics_report_key"))
        {       
            try
            {
                // A CheckBoxPreference delivers its new state as a Boolean.
                boolean bCehck = (Boolean) newValue;
                
                mAPREdit.putBoolean("User_Agree", bCehck);
                mAPREdit.commit();
                
                // The broadcast carries the same flag that was just committed, so receivers of
                // this action see the new consent.
                Intent userinfointert = new Intent("com.melrolia.agree.userinfo");
                userinfointert.putExtra("User_Agree", bCehck);
                sendBroadcast(userinfointert);
            }
            catch (Exception e) 
            {
                e.printStackTrace();        
            }    
            
            // This is set even when the block above threw, so the checkbox still takes the new
            // state.
            bRet = true;
        }
        
        return bRet;
    }
    
	//============================================================
	// Dialog
	//============================================================
    @Override
    protected Dialog onCreateDialog(int id)
    {
        Dialog showdialog = null;
        
        switch (id)
        {
            case DIALOG_MODIFY_NETWORK:
            {
            	String strWifi = (String) getResources().getText(R.string.send_diag_dialog_wifi);
            	
            	if (CDAHandler.GetWiFiCharacter(this, "Wi-Fi").equals("WLAN"))
            	{
            		strWifi = (String) getResources().getText(R.string.send_diag_dialog_wlan);
            	}
            	
                // The array order must match updateUserSelectedNumber: index 0 is any network
                // ("ALL") and index 1 is Wi-Fi or WLAN ("ONLY-WIFI").
                NetwrokSetting = new String[] {
                        (String) getResources().getText(R.string.send_diag_dialog_any_network),
                        strWifi
                };
    
                int nIndex;
                
                // "ALL" preselects item 0, and any other stored value preselects item 1.
                if (CommonFunction.GetAPRAPRUploadWay(this).equals("ALL"))
                {
                    nIndex = 0;
                }
                else       
                {
                    nIndex = 1;                       
                }
    
                AlertDialog.Builder dialog = new AlertDialog.Builder(APRSettingActivity.this);
                
                dialog.setTitle(R.string.send_diag_dialog_title);
                
                dialog.setSingleChoiceItems(NetwrokSetting, nIndex, new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // The listener reads the field when the click happens, and the field then
                        // holds the array built for this dialog.
                        String selectedNumber = NetwrokSetting[which];
                        
                        updateUserSelectedNumber(which, selectedNumber);
                        dialog.dismiss();
                    }
                    
                });
                
                // A null listener makes Cancel only close the dialog, so nothing is stored and the
                // summary stays as it was.
                dialog.setNeutralButton(android.R.string.cancel, null);
                
                showdialog = dialog.create();
                // Only the Cancel button or a list choice closes the dialog.
                showdialog.setCanceledOnTouchOutside(false); 
            }
                break;
            default:
                break;
        }
        
        // Ids other than DIALOG_MODIFY_NETWORK return null.
        return showdialog;
    }

    protected void updateUserSelectedNumber(int which, String selectedNumber)
    {
        // An empty type means no valid choice was made, so a which outside 0 and 1 leaves both the
        // stored value and the summary untouched.
        String SendNetWrokType = "";
        
        if (which == 0)
        {
            SendNetWrokType = "ALL";
            
            mPreferenceSendDiagnostics.setSummary(R.string.send_diag_dialog_any_network);
        }
        else if (which == 1)
        {
            SendNetWrokType = "ONLY-WIFI";
           
            mPreferenceSendDiagnostics.setSummary(R.string.send_diag_dialog_wifi);
            
            if (CDAHandler.GetWiFiCharacter(this, "Wi-Fi").equals("WLAN"))
        	{
            	mPreferenceSendDiagnostics.setSummary(R.string.send_diag_dialog_wlan);
        	}
        }
        
        if (!SendNetWrokType.equals(""))
        {
            // For example, choosing item 1 with a WLAN character stores "ONLY-WIFI" and shows the
            // WLAN summary.
            mAPREdit.putString("Use_NetWork_Type", SendNetWrokType);
            mAPREdit.commit();
        }    
    }
}
