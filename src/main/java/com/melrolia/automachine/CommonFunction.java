/*
 * Reads the log-upload settings, filling any missing preference from CDAHandler, and schedules or
 * cancels the two broadcast alarms that drive uploading. Each getter first reads a key in the
 * default SharedPreferences. Only when that key is absent, which a sentinel default such as 99,
 * "NoSet" or NOT_SET_LEVEL reveals, does it derive a value from the CDA data. The level from
 * GetAprLevel feeds both the enable status and the tick period. The static UserLevel is rewritten
 * on every GetAprLevel call. Each alarm setter cancels the matching PendingIntent before
 * registering it again, so only one alarm of each action stays pending.
 */
package com.melrolia.automachine;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.util.Log;

public class CommonFunction {
	private static final String TAG = "APR";
	
	private static final boolean isDebug = false;
	/**
	 * Holds the level from the latest GetAprLevel call; GetAprLevel always overwrites it before
	 * returning it.
	 */
	private static int UserLevel = APRFunction.NOT_SET_LEVEL;
	
	public static boolean GetDefaultAutoUploadInfo(Context context){
		final boolean bResult = CDAHandler.GetAutoUploadInfo(context, false); 
		
		return bResult;
	}
	
	public static boolean GetAutoUploadInfo(Context context){
		final boolean bResult = GetDefaultAutoUploadInfo(context); 
		
		SharedPreferences mAPRPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		
		// The stored User_Agree choice wins; the CDA default applies only when the key has never
		// been written.
		return mAPRPrefs.getBoolean("User_Agree", bResult);
	}

	/**Get the APR enable or disable
	 * 0: disable APR
	 * 2: enable(Save to server) APR 
	 * 4: enable(Save to SD card) APR*/
	
	public static int GetAPREnableStatus(Context context){
		SharedPreferences mAPRPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		final String APRStatus = CDAHandler.GetAPRStatus(context, "disable");
		// 99 means no stored send type; any stored int, even one other than 0, 2 or 4, is returned
		// unchanged and the CDA data is ignored.
		int nSendType = mAPRPrefs.getInt("APR_Send_Type", 99);
		
		if(nSendType == 99){	
			String APRStatus2 = APRStatus.toLowerCase(); //Change the content to lower case
			Log.i(TAG, "CDA : APRStatus2 = "+APRStatus2);

			// Matching is a case-insensitive substring test with "disable" checked first, so
			// "Enable_Server" gives 2, "enable sdcard" gives 4 and a string with neither word
			// gives 0.
			if(APRStatus2.indexOf("disable") >= 0){
				nSendType = 0;
				Log.i(TAG, "CDA : Disable APR");
			}
			else if (APRStatus2.indexOf("enable") >= 0){
				Log.i(TAG, "CDA : APRStatus3 = "+APRStatus2);
				
				if (APRStatus2.indexOf("server") >= 0){
					nSendType = 2;
					Log.i(TAG, "CDA : enable(Save to server)");
				}
				else{
					//Any other enable setting saves to the SD card
					nSendType = 4;
					Log.i(TAG, "CDA : enable(Save to SD card)");
				}
			}
			else{
				nSendType = 0;
				Log.i(TAG, "No enable setting in the CDA. User default");
			}
			
			Log.i(TAG, "nSendType : "+nSendType);
			
			// A disabled result is turned into server upload when the level is LOWEST_LEVEL.
			// GetAprLevel reads the User_Agree preference through GetAutoUploadInfo, so this
			// result depends on both the CDA data and that preference.
			if((nSendType == 0) && (GetAprLevel(context) == APRFunction.LOWEST_LEVEL)){
				nSendType = 2;
				Log.i(TAG, "Upload LOWEST_LEVEL");
			}
		}

		return nSendType;
	}
	
	public static String GetAPRAPRUploadWay(Context context){
		final boolean blDefault = false;
		SharedPreferences mAPRPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		final boolean bCDAUploadWay = CDAHandler.GetAPRUploadWay(context, blDefault);
		
		String SendNetWrokType = mAPRPrefs.getString("Use_NetWork_Type", "NoSet");
		
		// "NoSet" means the user never chose; the CDA flag then picks "WIFI" when true and "ALL"
		// when false. A stored string is returned as it is.
		if(SendNetWrokType.equals("NoSet")){
			if(bCDAUploadWay == false){
				SendNetWrokType = "ALL";
				Log.i(TAG, "CDA : Use any netwrok upload log");
			}
			else{
				SendNetWrokType = "WIFI";
				Log.i(TAG, "CDA : Use WIFI upload log");
			}
		}
		
		return SendNetWrokType;
	}
	
	public static int GetAprLevel(Context context){
		int nAprLevel = APRFunction.END_USER_LEVEL;
		SharedPreferences mAPRPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		
		int nPrefsUserLevel  = mAPRPrefs.getInt("Uplad_Level", APRFunction.NOT_SET_LEVEL);
		
		// A stored Uplad_Level overrides everything. Otherwise a CDA status containing "enable"
		// (case-sensitive here, unlike GetAPREnableStatus) gives RD_USER_LEVEL. Any other status
		// gives END_USER_LEVEL, which drops to LOWEST_LEVEL when User_Agree reads false.
		if(nPrefsUserLevel != APRFunction.NOT_SET_LEVEL){
			UserLevel = nPrefsUserLevel;
		}
		else{
			String APRStatus = CDAHandler.GetAPRStatus(context, "disable");
			if(APRStatus.indexOf("enable") >= 0){
				nAprLevel = APRFunction.RD_USER_LEVEL;
			}
			
			if((nAprLevel == APRFunction.END_USER_LEVEL) && (!GetAutoUploadInfo(context))){
				nAprLevel = APRFunction.LOWEST_LEVEL;
			}
			
			UserLevel = nAprLevel;
		}

		Log.i(TAG,"UserLevel : "+UserLevel);
					
		return UserLevel;
	}
	
	public static int GetIntervalTime(Context context){
		final int nIntervalTime = APRFunction.DEFAUL_INTERVAL_TIME;
		SharedPreferences mAPRPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		
		// The value is a count of hours; SetCheckTimeAlarm multiplies it by 3600 * 1000.
		return mAPRPrefs.getInt("Interval_time", nIntervalTime);
	}
	
	public static long GetTickTimeer(Context context){
		// The defaults are hours turned into milliseconds, so a value of 2 gives 2 * 60 * 60 *
		// 1000 = 7,200,000 ms. A stored Tick_time, already in milliseconds, overrides both
		// defaults.
		long intervalMillis = (long) (APRFunction.DEFAUL_TICK_TIME * 60.0 * 60.0 * 1000.0);
		
		final int nAprLevel = GetAprLevel(context);
		if(nAprLevel == APRFunction.RD_USER_LEVEL){
			intervalMillis = (long) (APRFunction.DEFAUL_RD_TICK_TIME * 60.0 * 60.0 * 1000.0);
		}

		SharedPreferences mAPRPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		
		return mAPRPrefs.getLong("Tick_time", intervalMillis);
	}
	
	public static void SetTimeTickAlarm(Context context){
		try{
			final long firstime = SystemClock.elapsedRealtime();  
			
	        Intent i = new Intent("android.intent.action.APR_TIME_TICK");  
	        // The same action and request code 0 make this PendingIntent match earlier ones, so
	        // cancel removes any previous tick alarm before the new one is set.
	        PendingIntent contentIntent = PendingIntent.getBroadcast(context, 0, i, 0);  
	          
	        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);  
	          
	        am.cancel(contentIntent);
	          
	        // The first time is the current elapsed time, so the first broadcast fires at once and
	        // then repeats every GetTickTimeer period, including during sleep.
	        am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstime, GetTickTimeer(context), contentIntent);
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public static void CancelTimeTickAlarm(Context context){
		try{
			Intent i = new Intent("android.intent.action.APR_TIME_TICK");  
	        // This rebuilds the same intent so that cancel matches the alarm that SetTimeTickAlarm
	        // registered.
	        PendingIntent contentIntent = PendingIntent.getBroadcast(context, 0, i, 0);  
	          
	        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);  
	          
	        am.cancel(contentIntent);  
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public static void SetCheckTimeAlarm(Context context){
		try{
			// Five minutes is the delay used when the interval has already run out since the start
			// time.
			long nTime = 5 * 60 * 1000;

			SharedPreferences mAPRPrefs = PreferenceManager.getDefaultSharedPreferences(context);
			
			// The start time is stored as a string of seconds since boot and compared with
			// elapsedRealtime / 1000. "0" means not started, and a non-numeric string throws into
			// the catch below.
			Long Start_Time = Long.valueOf(mAPRPrefs.getString("Triggle_Start_Time", "0"));
			int nIntervalTime = GetIntervalTime(context);
			
			if((Start_Time == 0) || (Start_Time == null)){
				return;
			}
			
			long lDiffTime = 0;
			// While fewer whole hours than the interval have passed, the delay is the time left
			// plus five minutes. With an interval of 24, a start of 3600 s and a current time of
			// 7,200,000 ms, the code gives 86,400,000 - 3,600,000 + 300,000 = 83,100,000 ms.
			if(((SystemClock.elapsedRealtime() / 1000) - Start_Time) / 3600 < nIntervalTime){
				long lNowTime = SystemClock.elapsedRealtime();
				lDiffTime = lNowTime - (Start_Time * 1000);
				nTime = (nIntervalTime * 3600 * 1000) - lDiffTime + (5 * 60 * 1000);
			}
					
			if(nTime > 0){
				Intent i = new Intent("android.intent.action.APR_CHECK_TIME");
		        PendingIntent contentIntent = PendingIntent.getBroadcast(context, 0, i, 0);  
		          
		        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
				
		        am.cancel(contentIntent); 
				
		        // This is a one-shot alarm; the pending one was cancelled above, so calling this
		        // again moves the alarm rather than adding another.
		        am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + nTime, contentIntent);
			}
	        
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public static void CancelCheckTimeAlarm(Context context){
		try{
			Intent i = new Intent("android.intent.action.APR_CHECK_TIME");  
	        PendingIntent contentIntent = PendingIntent.getBroadcast(context, 0, i, 0);  
	          
	        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);  
	          
	        am.cancel(contentIntent);
	        
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public static String GetServerLocation(Context context){
		final String szServerLocation = "http://upload.example/aprlog/";
		String szCDSServerLocation = szServerLocation;
		
		try{
			szCDSServerLocation = CDAHandler.GetAPRServerLocation(context, szServerLocation);
			
			PreferenceManager.getDefaultSharedPreferences(context);

			//Append the aprlog/ folder when the location doesn't have it
			if(szCDSServerLocation.indexOf("aprlog/") < 0){
				if(szCDSServerLocation.lastIndexOf("/") != szCDSServerLocation.length()-1){
					szCDSServerLocation += "/";
				}
				
				szCDSServerLocation += "aprlog/";
			}
			
			if(!szCDSServerLocation.equals("")){
				return szCDSServerLocation;
			}
		
		}catch(Exception e){
			e.printStackTrace();
		}
		
		// This fallback is reached when the CDA lookup or the string handling throws.
		return szServerLocation;
	}
	
	public static String GetSocketServerLocation(Context context){
		final String szSocketServerLocation = "upload.example";
		String szCDASocketServerLocation = szSocketServerLocation;
		
		try
        {
            szCDASocketServerLocation = CDAHandler.GetAPRServerLocation(context, szSocketServerLocation);

            //Check the szServerLocation have aprlog/
            if(szCDASocketServerLocation.indexOf("aprlog/") > 0)
            {
                szCDASocketServerLocation = szCDASocketServerLocation.substring(0, szCDASocketServerLocation.indexOf("aprlog/"));
            }

            // Check the szServerLocation start with http://
            if(szCDASocketServerLocation.indexOf("http://") >= 0)
            {
                szCDASocketServerLocation = szCDASocketServerLocation.substring(7);
            }

            if(szCDASocketServerLocation.indexOf("/") > 0)
            {
                szCDASocketServerLocation = szCDASocketServerLocation.substring(0, szCDASocketServerLocation.length() - 1);
            }

            if(!szCDASocketServerLocation.equals(""))
            {
                return szCDASocketServerLocation;
            }
        }catch(Exception e){
        	e.printStackTrace();
        }
		
		return szSocketServerLocation;
	}
	
	public static boolean FindAllFileList(Context context){
		boolean bFind = false;
		
		try{
			// The keys are checked in order and the first non-empty one stops the search, so the
			// result is true if any one of the three attachment keys holds text.
			if(!bFind){
				bFind = FindSingaleFileList(context, APRFunction.ATTACHED_FILE);
			}
			
			if(!bFind){
				bFind = FindSingaleFileList(context, APRFunction.ATTACHED_INFO_FILE);
			}
			
			if(!bFind){
				bFind = FindSingaleFileList(context, APRFunction.ATTACHED_USER_FILE);
			}
			
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return bFind;
	}
	
	public static boolean FindSingaleFileList(Context context, final String szKeyName){
		boolean bFind = false;
		String szKeyContent = "";
		
		try{
			SharedPreferences mAPRPrefs = PreferenceManager.getDefaultSharedPreferences(context);
			// A missing key reads as "", so absent and empty entries both count as not found.
			szKeyContent = mAPRPrefs.getString(szKeyName, "");
			
			if(!szKeyContent.equals("")){
				bFind = true;
			}
			
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return bFind;
	}
}
