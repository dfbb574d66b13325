/*
 * Talks to a push proxy by broadcasting register and unregister intents tagged with PUSH_ID "APR",
 * and applies setting commands from the server to the default shared preferences. Register sends
 * the device model, IMEI and software version as a condition bundle. ModifySettingCmd accepts two
 * setting types. A send type is saved and then triggers AutoSendLogService, while an interval time
 * is only saved.
 */
package com.melrolia.automachine;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

/**
 * This is the handler class that handle the C2DM push message that sent by the
 * server. We support the registration, un-registration and cmd that send by
 * server.
 */
public class ServerPush {

	private static APRFunction mAPRFunction = new APRFunction();

	public static void Register(Context context) {
		Bundle objCondition = new Bundle();
		objCondition.putString("InternalModel",
				mAPRFunction.GetDeviceModel(context));
		objCondition.putString("IMEI",
				mAPRFunction.GetImeiInfo(context, false, false));
		objCondition.putString("Version",
				mAPRFunction.GetSWVerInfo());

		Intent objRegIntent = new Intent(
				"com.melrolia.C2DMProxy.intent.REGISTER");
		// The PendingIntent wraps an empty Intent and goes out as SENDER, identifying this
		// application to the receiver.
		PendingIntent objResultCallback = PendingIntent.getBroadcast(context,
				0, new Intent(), 0);
		objRegIntent.putExtra("SENDER", objResultCallback);
		objRegIntent.putExtra("PUSH_ID", "APR");
		objRegIntent.putExtra("PUSH_CONDITION", objCondition);

		context.sendBroadcast(objRegIntent);
	}

	public static void Unregister(Context context) {
		Intent objUnRegIntent = new Intent(
				"com.melrolia.C2DMProxy.intent.UNREGISTER");
		PendingIntent objResultCallback = PendingIntent.getBroadcast(context,
				0, new Intent(), 0);
		objUnRegIntent.putExtra("SENDER", objResultCallback);
		objUnRegIntent.putExtra("PUSH_ID", "APR");

		context.sendBroadcast(objUnRegIntent);
	}

	public static void Registration(Context context, Bundle objValues) {
		if (objValues != null) {
			objValues.getString("RESULT_CODE");
		}
	}

	public static void SimpleCmdCmd(Context context, Bundle objValues) {
		if (objValues != null) {
			objValues.getString("CmdCode");
		}
	}

	public static void ModifySettingCmd(Context context, Bundle objValues) {
		if (objValues != null) {
			String strSettingType = objValues
					.getString("SettingType");
			String objTypeValue = objValues
					.getString("TypeValue");
			// A missing or empty type or value ends the command with nothing written.
			if (strSettingType == null || objTypeValue == null
					|| strSettingType.length() <= 0
					|| objTypeValue.length() <= 0) {
				return;
			}
			if (strSettingType.equals(APRFunction.SETTING_TYPE_SEND_TYPE)) {
				// Integer.parseInt throws NumberFormatException on a non-numeric value, and
				// nothing here catches it, so it reaches the caller.
				int SendType = Integer.parseInt(objTypeValue);
				// Only 0, 2 and 4 are accepted; any other send type is ignored without a write.
				if (SendType == 0
						|| SendType == 2
						|| SendType == 4) {
					SharedPreferences mAPRPrefs = PreferenceManager
							.getDefaultSharedPreferences(context);
					SharedPreferences.Editor mAPREdit = mAPRPrefs.edit();
					mAPREdit.putInt("APR_Send_Type", SendType);
					mAPREdit.putInt("APR_Setting_First_Launch", 1);
					// Committed before startService, so the new type and flag are already stored
					// when the service is started.
					mAPREdit.commit();
					
					Intent SendLog = new Intent();
					SendLog.setClass(context, AutoSendLogService.class);
					SendLog.putExtra("APR_Setting", true);
					SendLog.putExtra("APR_Type",
							APRFunction.FirstLogFromSetting);
					context.startService(SendLog);
				}
			} else if (strSettingType
					.equals(APRFunction.SETTING_TYPE_INTERVAL_TIME)) {
				int IntervalTime = Integer.parseInt(objTypeValue);
				// Range 1 to 99, the same bounds IntervalTimeSetting enforces; only the preference
				// is written here.
				if (IntervalTime > 0 && IntervalTime < 100) {
					SharedPreferences mAPRPrefs = PreferenceManager
							.getDefaultSharedPreferences(context);
					SharedPreferences.Editor mAPREdit = mAPRPrefs.edit();
					mAPREdit.putInt("Interval_time", IntervalTime);
					mAPREdit.commit();
				}
			}
		}
	}
}
