/*
 * Turns broadcast intents into work for AutoSendLogService or into preference changes. The action
 * string picks one branch in onReceive. Most branches record uptime through
 * APRFunction.saveUpTime, then start the service with boolean extras and an "APR_Type" code that
 * tell it what to do. The "Triggle_Start_Time" preference is the shared clock for timed uploads:
 * it is set at boot and reset when the interval expires. It holds seconds of elapsedRealtime, so
 * it only makes sense within one boot. Configuration broadcasts change "APR_Send_Type" and
 * "Interval_time", and a status query answers with a report broadcast built from the same
 * settings.
 */
package com.melrolia.automachine;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.DropBoxManager;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.util.Log;

@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.FROYO)
public class ExternalIntentReceiver extends BroadcastReceiver {
    private final static String TAG = "APR";
    private static final boolean isDebug = false;
    /**
     * Reassigned from the incoming context on every broadcast, so the prefs and the editor below
     * always belong to the current call.
     */
    private SharedPreferences mAPRPrefs;
    private  SharedPreferences.Editor mAPREdit;
    /**
     * Made once per receiver instance; this class only calls its saveUpTime, always with the
     * current uptime in whole seconds and false.
     */
    private APRFunction mAPRFunction = new APRFunction();

    @Override
    @SuppressLint("NewApi")
    public void onReceive(Context context, Intent intent) {

        // Initial SharedPreferences
        mAPRPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        // One editor per broadcast: branches batch several puts and write them with a single
        // commit, and puts without a later commit are not saved.
        mAPREdit = mAPRPrefs.edit();
        
        String action = intent.getAction();
    try{     
        // A null action falls through every branch, so such an intent does nothing.
        if (action != null ){
            Log.i(TAG, "onReceive: " + action);

            if (action.equals(Intent.ACTION_BOOT_COMPLETED)){
                     // elapsedRealtime restarts at zero on each boot, so the stored start is
                     // seconds since this boot; for example 45000 ms is stored as the string "45"
                     // and read back later with Long.valueOf.
                     long firstTime = SystemClock.elapsedRealtime();
                     mAPREdit.putString("Triggle_Start_Time", String.valueOf(firstTime/1000));
                     mAPREdit.commit();
                     // When GetAPREnableStatus returns 0 the service is only asked to check its
                     // data; any other value starts it with the boot flag and the BootComplete
                     // type.
                     if(CommonFunction.GetAPREnableStatus(context)==0){
                         //If APR is not enable, just check APR data
                         Intent SendLog = new Intent();
                         SendLog.setClass(context, AutoSendLogService.class);
                         SendLog.putExtra("Check_Erase_APR_Data", true);
                         context.startService(SendLog);
                     }else{
                         Intent SendLog = new Intent();
                         SendLog.setClass(context, AutoSendLogService.class);
                         SendLog.putExtra("Boot_Completed", true);
                         SendLog.putExtra("APR_Type", APRFunction.BootComplete);
                         context.startService(SendLog);
                     }
            } else if (action.equals("MDLOGGER_FINISH_MEMORY_DUMP")){ 
                /*when MD memory dump finish, should modify the time*/
                mAPRFunction.saveUpTime(context, SystemClock.elapsedRealtime()/1000, false);
                //If APR is enable, do the real action
                if(CommonFunction.GetAPREnableStatus(context)!= 0){
                    // Folder name and time stamp from the memory dump broadcast are forwarded only
                    // when present, so the service sees a missing extra rather than a null one.
                    String szModemRamDumpFolder = intent.getStringExtra("folderName");
                    String szModemRamDumpTimeStamp = intent.getStringExtra("timeStamp");
                    Intent SendLog = new Intent();
                    SendLog.setClass(context, AutoSendLogService.class);
                    SendLog.putExtra("Panic_no_reboot", true);
                    SendLog.putExtra("APR_Type", APRFunction.BootComplete);
                    if(szModemRamDumpFolder!=null)SendLog.putExtra("folderName", szModemRamDumpFolder);
                    if(szModemRamDumpTimeStamp!=null)SendLog.putExtra("timeStamp", szModemRamDumpTimeStamp);
                    context.startService(SendLog);
                }    
            } else if (action.equals("android.intent.action.APR_TIME_TICK")||action.equals("android.intent.action.APR_CHECK_TIME")){
                mAPRFunction.saveUpTime(context, SystemClock.elapsedRealtime()/1000, false);
                
                // The default "0" stands for no recorded start; that case takes the else branch,
                // which records the current uptime as the base for the next tick.
                Long Start_Time = Long.valueOf(mAPRPrefs.getString("Triggle_Start_Time", "0"));
                if(Start_Time != 0 && Start_Time != null){
                    int nIntervalTime = CommonFunction.GetIntervalTime(context);
                    // Integer division drops partial hours: a start of 1000 s and a now of 8300 s
                    // gives 7300/3600 = 2, which meets an interval of 2 but not 3.
                    if (((SystemClock.elapsedRealtime()/1000) - Start_Time)/3600 >= nIntervalTime){    
                        Intent SendLog = new Intent();
                        SendLog.setClass(context, AutoSendLogService.class);
                        SendLog.putExtra("TimeOut", true);
                        SendLog.putExtra("APR_Type", APRFunction.TimeOut);
                        context.startService(SendLog);
                        
                        // The clock restarts after a timeout upload so the next interval counts
                        // from now, and the check alarm is then set again.
                        mAPREdit.putString("Triggle_Start_Time", String.valueOf((SystemClock.elapsedRealtime()/1000)));
                        mAPREdit.commit();
                        //set next alarm
                        CommonFunction.SetCheckTimeAlarm(context);
                    }else{
                        // Before the interval is reached, the service is still started with the
                        // "Connected" flag whenever FindAllFileList returns true, as on a
                        // connectivity change.
                        if (CommonFunction.FindAllFileList(context)){
                            Intent SendLog = new Intent();
                            SendLog.setClass(context, AutoSendLogService.class);
                            SendLog.putExtra("Connected", true);
                            context.startService(SendLog);
                        }
                    }//check time out
                }else{
                    mAPREdit.putString("Triggle_Start_Time", String.valueOf(SystemClock.elapsedRealtime()/1000));
                    mAPREdit.commit();
                }
            }else if (action.equals("Alarm_Time_Out")){
              
                // Unlike the tick branch, this timeout upload neither checks the interval nor
                // resets Triggle_Start_Time.
                mAPRFunction.saveUpTime(context, SystemClock.elapsedRealtime()/1000, false);          
                Intent SendLog = new Intent();
                SendLog.setClass(context, AutoSendLogService.class);
                SendLog.putExtra("TimeOut", true);
                SendLog.putExtra("APR_Type", APRFunction.TimeOut);
                context.startService(SendLog);    
            }else if (action.equals("AP_FORCE_CLOSE_DETECTED")||
                        action.equals("AP_TOMBSTONES_DETECTED")||
                        action.equals("AP_ANR_DETECTED")){

                // The three crash actions share one handler; only the log label differs.
                if (action.equals("AP_FORCE_CLOSE_DETECTED"))
                    Log.i(TAG, "onReceive FC detected, PKG:"+intent.getStringExtra("Package") + "; process:" + intent.getStringExtra("Process"));
                else if (action.equals("AP_TOMBSTONES_DETECTED"))
                    Log.i(TAG, "onReceive TOMBSTONES detected, PKG:"+intent.getStringExtra("Package") + "; process:" + intent.getStringExtra("Process"));                
                else if (action.equals("AP_ANR_DETECTED"))
                    Log.i(TAG, "onReceive FC ANR detected, PKG:"+intent.getStringExtra("Package") + "; process:" + intent.getStringExtra("Process"));                
                
                mAPRFunction.saveUpTime(context, SystemClock.elapsedRealtime()/1000, false);          
                String szPKG = intent.getStringExtra("Package");
                String szProcess = intent.getStringExtra("Process");
                
                Intent SendLog = new Intent();
                SendLog.setClass(context, AutoSendLogService.class);
                // ANR gets its own flag, while force close and tombstone both set FC_Detected and
                // are told apart by FC_Type.
                if (action.equals("AP_ANR_DETECTED")){
                    SendLog.putExtra("ANR_Detected", true);
                    SendLog.putExtra("APR_Type", APRFunction.ApANR);
                }else{
                    SendLog.putExtra("FC_Detected", true);
                    if (action.equals("AP_FORCE_CLOSE_DETECTED")){
                        SendLog.putExtra("FC_Type", APRFunction.FC_TYPE_FC);
                        SendLog.putExtra("APR_Type", APRFunction.ApForceClose);
                    }else{
                        SendLog.putExtra("FC_Type", APRFunction.FC_TYPE_TOMBSTONES);
                        SendLog.putExtra("APR_Type", APRFunction.ApTombstones);
                    }
                }
                // Package and Process are forwarded exactly as received, null included.
                SendLog.putExtra("Package", intent.getStringExtra("Package"));
                SendLog.putExtra("Process", intent.getStringExtra("Process"));
                context.startService(SendLog);                   
            }else if (action.equals("android.intent.action.APR_exit_service")) {
                Intent SendLog = new Intent();
                SendLog.setClass(context, AutoSendLogService.class);
                // Stopping by explicit class ends the service if it is running; no extras are
                // needed.
                context.stopService(SendLog);
            }else if (action.equals("com.melrolia.C2DMProxy.intent.RETRY")) {
                // Push registration, retry and command actions are handed to ServerPush with the
                // incoming extras.
                ServerPush.Register(context);
            } else if (action.equals("com.melrolia.C2DMProxy.intent.REGISTRATION")) {
                ServerPush.Registration(context, intent.getExtras());
            } else if (action.equals("com.melrolia.C2DMProxy.intent.PUSH_APR.SimpleCmd")) {
                ServerPush.SimpleCmdCmd(context, intent.getExtras());
            } else if (action.equals("com.melrolia.C2DMProxy.intent.PUSH_APR.ModifySettingCmd")) {
                ServerPush.ModifySettingCmd(context, intent.getExtras());
            } else if (action.equals("com.melrolia.C2DMProxy.intent.PUSH_APR.SaveLogNowCmd")) {
                // Same request as the SaveNow path of the config broadcast below, but without the
                // Send_log_path flag.
                mAPRFunction.saveUpTime(context, SystemClock.elapsedRealtime()/1000, false);
                Intent SendLog = new Intent();
                SendLog.setClass(context, AutoSendLogService.class);
                SendLog.putExtra("APR_Type", APRFunction.UploadLogByUser);
                SendLog.putExtra("Upload_log_now", true);
                context.startService(SendLog);    
            }else if (action.equals("fih.apr.UPDATE_APR_CONFIG")) {
                /*
                Receive:{fih.apr.UPDATE_APR_CONFIG, Enable:TRUE/FALSE, Destination:XXX,
                         Interval:N, SaveNow:TRUE/other, SendAPRURLToLS:""//using for "Send Log Path to LS"}
                Destination: 1)TOSERVER  2)TOSDCARD
                Enable: TRUE(means Send type equal to 2 or 4)  FALSE (means send type = 0)
                SaveNow: TRUE (Save Log Now) - only used with Destination=TOSERVER
                Interval unit is hour, accepted 1-99
                */
                mAPRFunction.saveUpTime(context, SystemClock.elapsedRealtime()/1000, false);          
                // Set only when Enable is "TRUE" and Destination is "TOSERVER"; it gates the
                // SaveNow request further down.
                boolean bSendlogpath = false;
                String szEnable = intent.getStringExtra("Enable");
                String szDestination = intent.getStringExtra("Destination");
                String szSaveNow = intent.getStringExtra("SaveNow");
                String szInterval = intent.getStringExtra("Interval");
                String szSendAPRURLToLS = intent.getStringExtra("SendAPRURLToLS");
                   
                // Values are compared case-sensitively. "TRUE" with a missing or unknown
                // destination changes nothing, and values other than "TRUE" or "FALSE" are
                // ignored.
                if(szEnable!=null&&!szEnable.equals("")){
                    Log.d(TAG, "Enable is " + szEnable);
                    if(szEnable.equals("TRUE")&&szDestination!=null&&!szDestination.equals("")){
                        Log.d(TAG, "Destination is " + szDestination);
                        //If Enable apr
                        Log.d(TAG, "Enable");
                        if(szDestination.equals("TOSERVER")){
                            Log.d(TAG, "TOSERVER");
                            mAPREdit.putInt("APR_Send_Type", 2);
                            bSendlogpath = true;
                        }else if(szDestination.equals("TOSDCARD")){
                            Log.d(TAG, "TOSDCARD");
                            mAPREdit.putInt("APR_Send_Type", 4);
                         }
                    }else if(szEnable.equals("FALSE")){
                        Log.d(TAG, "FALSE");
                        mAPREdit.putInt("APR_Send_Type", 0);
                    }
                }

                if(szInterval != null && !szInterval.equals("")){
                    try{
                        Log.d(TAG, "Interval is " + szInterval);
                        // A non-numeric interval throws here and is silently dropped; only 1 to 99
                        // is stored, so "24" is kept while "0" or "100" leave the old value.
                        int IntervalTime =  Integer.parseInt(szInterval);
                        if(IntervalTime > 0 && IntervalTime < 100){
                            mAPREdit.putInt("Interval_time", IntervalTime);
                            mAPREdit.commit();    
                        }
                    }catch(Exception e){

                    }
                }
                // Writes the send-type change even when no interval was given; after a valid
                // interval this commit has nothing new to write.
                mAPREdit.commit();
                    
                if(szSendAPRURLToLS != null&&!szSendAPRURLToLS.equals("")){
                    Log.d(TAG, "SendAPRURLToLS is " + szSendAPRURLToLS);
                }else{
                    // Normalised to empty so the extra passed to the service is never null.
                    szSendAPRURLToLS = "";
                }
                    
                // SaveNow counts only together with Destination TOSERVER in the same broadcast;
                // "TRUE" alongside TOSDCARD or without Enable is ignored.
                if(szSaveNow != null&&!szSaveNow.equals("")&&bSendlogpath){
                    Log.d(TAG, "SaveNow is " + szSaveNow);
                    if(szSaveNow.equals("TRUE")){ 
                        Intent SendLog = new Intent();
                        SendLog.setClass(context, AutoSendLogService.class);
                        SendLog.putExtra("APR_Type", APRFunction.UploadLogByUser);
                        SendLog.putExtra("Upload_log_now", true);
                        SendLog.putExtra("Send_log_path", true);
                        SendLog.putExtra("SendAPRURLToLS", szSendAPRURLToLS);
                        context.startService(SendLog);    
                    }
                }
        }else if(action.equals("fih.apr.ENABLE_STATUS")){
            /* Report:{fih.apr.ENABLE_STATUS_REPORT,
                       Enable: TRUE FALSE(means Send type = 0),
                       Destination: TOSERVER/TOSDCARD/empty,
                       Interval: hours
                     }*/
                
            Intent objReportAprStatusIntent =  new Intent("fih.apr.ENABLE_STATUS_REPORT");
                
            Log.d(TAG, "Report APR status");
                
            // Send type 4 maps to TRUE/TOSDCARD, 2 to TRUE/TOSERVER, and any other value to FALSE
            // with an empty destination.
            int APR_Send_Type = CommonFunction.GetAPREnableStatus(context);
            String enableStatus = "FALSE";
            String Destination = "";
            String Interval = Integer.toString(APRFunction.DEFAUL_INTERVAL_TIME);
            int nIntervalTime = CommonFunction.GetIntervalTime(context);
            
            if(APR_Send_Type == 4){
                enableStatus = "TRUE";
                Destination = "TOSDCARD";
            }else if(APR_Send_Type == 2){
                enableStatus = "TRUE";
                Destination = "TOSERVER";
            }
            // The reported interval is the current GetIntervalTime value in whole hours, as a
            // string.
            Interval = Integer.toString(nIntervalTime);

            objReportAprStatusIntent.putExtra("Enable", enableStatus);
            objReportAprStatusIntent.putExtra("Destination", Destination);
            objReportAprStatusIntent.putExtra("Interval", Interval );
            
            
            // The answer goes out as a new broadcast rather than back to the sender, so any
            // receiver of the report action gets it.
            context.sendBroadcast(objReportAprStatusIntent);                  
        }else if(action.equals("android.net.conn.CONNECTIVITY_CHANGE")){
            //Network info changed, no matter the type
            
            if (CommonFunction.FindAllFileList(context)){
                 // Any network change, whatever its type, starts the service with "Connected" when
                 // FindAllFileList returns true.
                 Intent SendLog = new Intent();
                 SendLog.setClass(context, AutoSendLogService.class);
                 SendLog.putExtra("Connected", true);
                 context.startService(SendLog);
            }
        }else if(action.equals("com.melrolia.agree.userinfo")){
            mAPREdit.putBoolean("User_Agree", intent.getBooleanExtra("User_Agree", false));
            
            // The level is read before any puts, so the comparisons below use the stored level.
            int nAPRLevel = CommonFunction.GetAprLevel(context);
            mAPREdit.putBoolean("aggree_is_run", true);
            
            // Agreeing sets send type 2 and raises the upload level to END_USER_LEVEL only if it
            // is lower; a higher level is left alone.
            if(intent.getBooleanExtra("User_Agree", false) == true){
                //Checked  - can enable APR
                 mAPREdit.putInt("APR_Send_Type", 2);
                 Log.i(TAG, "Enable APR");
                 if (nAPRLevel < APRFunction.END_USER_LEVEL) 
                 {
                 	mAPREdit.putInt("Uplad_Level", APRFunction.END_USER_LEVEL);
                 }  
            }else{
                // Declining resets send type and level only below RD_USER_LEVEL; at or above it,
                // the current settings stay. The key names must match their readers exactly as
                // spelled.
                if (nAPRLevel < APRFunction.RD_USER_LEVEL) {
                	mAPREdit.putInt("APR_Send_Type", 99);
                	mAPREdit.putInt("Uplad_Level", APRFunction.NOT_SET_LEVEL);
                }
            }
            // This one commit writes the agreement, the aggree_is_run flag and any send type or
            // level change together.
            mAPREdit.commit();        
    
            //user select setting only to execute - upload logcat
           Intent SendLog = new Intent();
           // The service is started whatever the user chose, tagged FirstLogFromSetting.
           SendLog.setClass(context, AutoSendLogService.class);
           SendLog.putExtra("APR_Setting", true);    
           SendLog.putExtra("APR_Type", APRFunction.FirstLogFromSetting);
           context.startService(SendLog);
        }else if(action.equals("fih.dbgcfgtool.copydutinfo")){
            // The destination is forwarded as is and may be null.
            String szDest = intent.getStringExtra("dest");
            Intent SendLog = new Intent();
            SendLog.setClass(context, AutoSendLogService.class);
            SendLog.putExtra("Copy_Inof", true);    
            SendLog.putExtra("Copy_Inof_Path", szDest);
            context.startService(SendLog);        
        }else if(action.equals("melrolia.BBSYS.REPDONE")){
            
            String szBBSReport = intent.getStringExtra("RP");
            String szBBSOwner = intent.getStringExtra("owner");
             
            // Only reports whose owner is "APR" are used. They set static fields on APRFunction,
            // which every user of that class in the process shares.
            if(szBBSOwner != null && szBBSOwner.equals("APR")){
                  if(szBBSReport != null && !szBBSReport.equals("")){              
                      Log.i(TAG, "BBS path " + szBBSReport);
                      APRFunction.BBS_REPORT = szBBSReport;
                  }
                  // Support is flagged even when the report path is empty; BBS_REPORT then keeps
                  // its previous value.
                  APRFunction.SUPPORT_BBS = true;
             }    
        }else if(action.equals(DropBoxManager.ACTION_DROPBOX_ENTRY_ADDED)){    
            
               String dropboxTag = intent.getStringExtra("tag");
               // getNextEntry returns entries strictly after the given time, so time - 1 includes
               // the entry stamped with the broadcast's time; a missing time becomes -1.
               long dropboxTime = intent.getLongExtra("time", 0);
               
               String beginKeyWord = "";
               String endKeyWord = "";
               int nType = -1;
               DropBoxManager mService = (DropBoxManager) context.getSystemService(Context.DROPBOX_SERVICE);
               if (mService != null) {
                   DropBoxManager.Entry mEntry = mService.getNextEntry(dropboxTag,dropboxTime-1);
                   if(mEntry!=null){
                       Intent SendLog = new Intent();
                       SendLog.setClass(context, AutoSendLogService.class);
                       
                       String tag = mEntry.getTag();
                       // At most 3000 characters are read, and the entry is closed right after,
                       // before any parsing.
                       String strAllMessage = mEntry.getText(3000);
                       mEntry.close();
                       // Crash tags map to ForceClose, ANR tags to ANR, tombstones (marked by
                       // ">>>" and "<<<") to Tombstones, and wtf tags to Wtf; the other three use
                       // "Process:" up to the line end.
                       if ("system_app_crash".equals(tag) || 
                               "data_app_crash".equals(tag)) {
                           beginKeyWord = "Process:";
                           endKeyWord = "\n";
                           nType = APRFunction.ApForceClose;
                           SendLog.putExtra("FC_Detected", true);
                           SendLog.putExtra("FC_Type", APRFunction.FC_TYPE_FC);
                       } else if ("system_app_anr".equals(tag) ||
                           "data_app_anr".equals(tag) ||
                           "system_server_anr".equals(tag)) {
                           beginKeyWord = "Process:";
                           endKeyWord = "\n";
                           nType = APRFunction.ApANR;
                           SendLog.putExtra("ANR_Detected", true);
                       } else if ("SYSTEM_TOMBSTONE".equals(tag)) {
                           beginKeyWord = ">>>";
                           endKeyWord = "<<<";
                           nType = APRFunction.ApTombstones;
                           SendLog.putExtra("FC_Detected", true);
                           SendLog.putExtra("FC_Type", APRFunction.FC_TYPE_TOMBSTONES);
                       } else if ("system_app_wtf".equals(tag) ||
                               "data_app_wtf".equals(tag) ||
                               "system_server_wtf".equals(tag)) {
                           beginKeyWord = "Process:";
                           endKeyWord = "\n";
                           nType = APRFunction.ApWtf;
                           SendLog.putExtra("FC_Detected", true);
                           SendLog.putExtra("FC_Type", APRFunction.FC_TYPE_WTF);
                       }
                      // Any other tag leaves nType at -1, so nothing is sent and uptime is not
                      // saved.
                      if(-1 != nType){
                              mAPRFunction.saveUpTime(context, SystemClock.elapsedRealtime()/1000, false);          
                              SendLog.putExtra("APR_Type", nType);
                              // The text between the markers is used as both package and process.
                              String Porcess = APRFunction.FindWords(strAllMessage,beginKeyWord,endKeyWord);
                              SendLog.putExtra("Package", Porcess);
                              SendLog.putExtra("Process", Porcess);
                              context.startService(SendLog);
                      }
                   }else{
                      Log.i(TAG, "can't get DropBoxManager.entry....");
                   }
               }
       }
      }
    } catch (Exception e) {
        // Any Exception from any branch stops here with only a stack trace, so a bad intent never
        // crashes the receiver.
        e.printStackTrace();
   }
   }
}
