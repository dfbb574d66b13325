/*
 * Collects diagnostics for a problem-report service and keeps its counters and file lists in the
 * default SharedPreferences. It reads kernel proc nodes, system properties and the telephony,
 * Wi-Fi and connectivity services, and report builders such as MakeDUTInfo, ShowDUTInfo,
 * MakeAPRInfo and MakeMailBody join those readers into text. Power-on causes come from the hex
 * value after "0x" in /proc/poweroncause, tested against the single-bit mask fields. The gathering
 * helpers TmpLogFile and the Tmp*ForZip family append "path:targetDir" lines to Logist.txt and add
 * file sizes to "File_Size"; SaveLog later copies the listed files when free storage allows.
 * SetContext must run first so TmpLogFile can record anything, and FIHSTATISTICS_FOLDER is fixed
 * once, when the instance is built.
 */
package com.melrolia.automachine;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.StatFs;
import android.os.SystemClock;
import android.os.SystemProperties;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.format.Time;
import android.util.Log;
import android.widget.TextView;

import dalvik.system.DexClassLoader;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@SuppressLint("SimpleDateFormat")
public class APRFunction {
	private static final boolean isDebug = false;
	/**
	 * Written as the first line of DUTInfo.txt by MakeDUTInfo, wrapped as "==version==", and shown
	 * first by ShowDUTInfo.
	 */
	public String APRVersion = "2.0450.01";
	
	/**
	 * Category codes compared with the result of APRTYPE.GetAPRType in setupFCLog, which turns
	 * each into a count-file prefix such as "GMS%" or "FIH_3RD%". Any other value, including 0 and
	 * -1, takes the default branch and gets "ANDROID%".
	 */
	public static final int GMS_TYPE = 1;
	public static final int PLAYSTORE_TYPE = 2;
	public static final int ANDROID_TYPE = 3;
	public static final int FIH_TYPE = 4;
	public static final int FIH_3RD_TYPE = 5;
	public static final int FATAL_ERRPR_TYPE = 0;
	public static final int ERROR_TYPE = -1;
	/**
	 * System service name passed to getSystemService in GetStroagePath, which then calls
	 * getVolumeList on the returned object through reflection.
	 */
	static final String STORAGE_SERVICE = "storage";
	
	public static boolean isThreadRunning = false;
	public static boolean UploadToServerRunning = false;
	
	/**
	 * Single-bit masks tested against the hex value read from /proc/poweroncause. A cause matches
	 * when OR-ing its mask into the value leaves the value unchanged, that is, when every bit of
	 * the mask is already set. These are instance fields, but nothing here ever assigns them.
	 */
	private long PM_PWR_ON_EVENT_KEYPAD = 0x0001;
	private long PM_PWR_ON_EVENT_RTC = 0x0002;
	private long PM_PWR_ON_EVENT_CABLE = 0x0004;
	private long PM_PWR_ON_EVENT_SMPL = 0x0008;
	private long PM_PWR_ON_EVENT_WDOG = 0x0010;
	private long PM_PWR_ON_EVENT_USB_CHG = 0x0020;
	private long PM_PWR_ON_EVENT_WALL_CHG = 0x0040;
	private long FIH_PWR_ON_EVENT_SD_RAM_DUMP_SUCCESS = 0x00010000;
	private long FIH_PWR_ON_EVENT_SD_RAM_DUMP_FAIL = 0x00020000;
	private long PM_PWR_ON_EVENT_CHARGING = 0x00100000;
	private long FIH_PWR_ON_EVENT_SD_RAM_DUMP_TRIGGER = 0x00200000;
	private long PWR_ON_EVENT_ABNORMAL_POWER_RESET = 0x02000000;
	private long PM_PWR_ON_EVENT_ARM9_FATAL = 0x10000000;
	private long PM_PWR_ON_EVENT_ARM11_PANIC = 0x20000000;
	private long PM_ABNORMAL_POWER_CUT = 0x01000000;
	private long PM_UNKNOW_HW_RESET = 0x40000000;
	/**
	 * The L suffix matters: without it 0x80000000 is the int -2147483648, which sign-extends to
	 * 0xFFFFFFFF80000000 when widened to long and would then need 33 set bits to match. With the
	 * suffix it is bit 31 alone.
	 */
	private long FIH_PWR_ON_SYSTEM_EXCEPTION = 0x80000000L;
	
	public static final String ServerLocation = "logserver.example";
	/**
	 * Reset to "" at the start of every CheckSendListFile call, then set to the URL half of the
	 * matching SendFileList entry, if that entry has one.
	 */
	public String szLogServerUrl = "";
	public static final String ServerIP = "http://" + ServerLocation + "/aprlog/";
	/**
	 * Filled only by SetContext. TmpLogFile passes it to AddLogList and AddNoPermissionList, so
	 * SetContext has to run before any Tmp*ForZip helper on this instance.
	 */
	private Context mycontext = null;

	/**
	 * Action of the broadcast built by SendAPRExitIntent; the same string must be used on the
	 * receiving side.
	 */
	public static final String EXIT_APR_SERVICE = "android.intent.action.APR_exit_service";
	
	public static int BootComplete = 0;
	public static int TimeOut = 1;
	public static int ApForceClose = 2;
	public static int FirstLogFromSetting = 3;
	public static int UploadLogByUser = 4;
	public static int ApANR = 5;
	public static int ApTombstones = 6;
	public static int ApWtf = 7;
	
	/**
	 * Values returned by getDeviceType. PHONE_TYPE_UNKNOWN (0) is also the preference default that
	 * makes getDeviceType probe system properties.
	 */
	public static int PHONE_TYPE_UNKNOWN = 0;
	public static int PHONE_TYPE_QUALCOMM = 1;
	public static int PHONE_TYPE_NVIDIA = 2;
	
	public static final String DIAG_REPORT = "diagnostics_report_key";
	public static final String SEND_DIAG = "send_diagnostics_key";
	public static final String PRIVACY_STATMENT = "privacy_statement_key";
	
	public static int DEFAUL_INTERVAL_TIME = 24;
	public static double DEFAUL_TICK_TIME = 8.00;
	public static double DEFAUL_RD_TICK_TIME = 0.5;
	
	public static String SETTING_TYPE_SEND_TYPE = "Send_Type";
	public static String SETTING_TYPE_INTERVAL_TIME = "Interval_time";
	/**
	 * SharedPreferences keys that hold comma-separated attachment paths. ClearZipFile resets the
	 * literal "AttachedFileList", which equals ATTACHED_FILE.
	 */
	public static String ATTACHED_FILE = "AttachedFileList";
	public static String ATTACHED_INFO_FILE = "AttachedInfoFileList";
	public static String ATTACHED_USER_FILE = "AttachedUserFileList";
	
	/**
	 * REBOOT_PANIC, POWER_OFF_PANIC, RAM_DUMP_SUCCESS and RAM_DUMP_FAIL serve as int preference
	 * keys for counters. CheckPowerOffCause also returns POWER_OFF_PANIC as its cause text.
	 */
	public static String REBOOT_PANIC = "reboot_panic";
	public static String POWER_OFF_PANIC = "power_off_panic";
	public static String RAM_DUMP_SUCCESS = "ram_dump_success";
	public static String RAM_DUMP_FAIL = "ram_dump_fail";
	/**
	 * Labels that CheckPowerOnCause joins into its result. GetQcPanicType compares its Cause
	 * argument with MODEM_PANIC to decide code "1" without reading /proc/poweroncause.
	 */
	public static String MODEM_PANIC = "Modem_Panic";
	public static String EVENT_WDOG_PWR_ON = "PM_PWR_ON_EVENT_WDOG";
	public static String KERNEL_PANIC = "Kernel_Panic";
	public static String POWER_CUT = "Power_Cut";
	public static String UNKNOWN_RESET = "Unknown_Reset";
	public static String FRAMEWORK_REBOOT = "Framework_Reboot";
	public static String ABNORMAL_POWER_RESET = "abnormal_power_reset";
	/**
	 * Set during construction by calling the static getFIHStatisticsFolder, so the folder is
	 * chosen once per instance. It can call that method before the two constants below because
	 * compile-time String constants are inlined. Both candidate paths end in "/", so callers
	 * append file names directly.
	 */
	public String FIHSTATISTICS_FOLDER = getFIHStatisticsFolder();
	public static final String FIHSTATISTICS_FOLDER_7SERIES = "/misc/fih_statistics/";
	public static final String FIHSTATISTICS_FOLDER_8SERIES = "/data/fih_statistics/";
	
	/**
	 * Exception-log locations. GetAeeCount and TmpMtkAeeForZip use MTK_AEEEXP on user builds and
	 * SD_MTK_AEEEXP on any other build, as decided by CheckBuildtype.
	 */
	public static String MTK_AEEEXP = "/data/aee_exp/";
	public static String SD_MTK_AEEEXP = "/mnt/sdcard/mtklog/aee_exp/";
	public static String SD_MTK_LOG_FOLDER = "/mnt/sdcard/mtklog";
	public static String SD_MTK_AEEEXP_BACKUP_FOLDER = "/mnt/sdcard/mtklog/mobilelog/";
	/**
	 * Separate preference keys per build type, so the user-build and engineer-build counts never
	 * overwrite each other.
	 */
	public static String USER_AEE_EXP_COUNT = "USER_AEE_EXP_COUNT";
	public static String ENGINEER_AEE_EXP_COUNT = "ENGINEER_AEE_EXP_COUNT";
	
	/**
	 * Preference key for the ID built by GeneratorDeviceSerialNumber. ClearOldData blanks it,
	 * which makes the next call generate a new ID.
	 */
	public static String DEVICE_SERIAL_NUMBER = "device_serial_number";
	/**
	 * Preference key for the ';'-separated paths that could not be read while gathering logs;
	 * AddNoPermissionListToDutInfo writes this list into the report.
	 */
	public static String NO_PERMISSION_LIST = "no_permission_list";
	public static int USER_BUILD = 0;
	public static int ENGINEER_BUILD = 1;
	
	/**
	 * Levels compared against an APR level value. Anything above LOWEST_LEVEL adds optional
	 * sections in MakeDUTInfo. At or above RD_USER_LEVEL, HandleZipFile keeps every attachment,
	 * and above it CheckFihSetupWizard does nothing.
	 */
	public static int NOT_SET_LEVEL = -1;
	public static int LOWEST_LEVEL = 1;
	public static int END_USER_LEVEL = 16;
	public static int RD_USER_LEVEL = 32;
	//fetch dropbox logs
	public static long DROPBOX_CHECK_TIME = 15*60*1000;
    //BBS Report
    public static boolean SUPPORT_BBS = false;
    /**
     * Static, so every instance shares them. GetBBSReport clears both, then polls SUPPORT_BBS once
     * a second and returns BBS_REPORT once the flag turns true, which has to happen on another
     * thread during the wait.
     */
    public static String BBS_REPORT = "";
    
    /**
     * Selects the file-name parser in TmpDropboxLogForZip: CheckDropboxLogTime for 0,
     * CheckLastAlogLogTime for 1.
     */
    public static int TIME_LOG_TYPE_DROPBOX = 0;
    public static int TIME_LOG_TYPE_LAST_ALOG = 1;

    /**
     * Preference keys caching the last good device ID, serial number and dual-SIM ID pair, so a
     * later failed lookup can return the cached value.
     */
    public static String DEVICE_ID_VALUE = "DEVICE_ID_VALUE";
    public static String SERILA_NUMBER_VALUE = "SERILA_NUMBER_VALUE";
    public static String DUAL_DEVICE_ID_VALUE = "DUAL_DEVICE_ID_VALUE";
    /**
     * Tags that setupFCLog puts into FC entries. For example, a TOMBSTONES crash of process p with
     * category FIH becomes "FIH%TOMBSTONES@p".
     */
    public static String FC_TYPE_FC = "FC";
    public static String FC_TYPE_TOMBSTONES = "TOMBSTONES";
    public static String FC_TYPE_WTF = "WTF";
	
	public void SetContext(Context Acontext){
		// Keep a Context here before gathering logs; TmpLogFile reads this field instead of taking
		// a Context argument.
		mycontext = Acontext;		
	}
	
	//pad to two digits
	private String pad(int c) {
        // Numbers 0 to 9 get a leading zero, so 7 gives "07" and 42 stays "42".
        if (c >= 10)
            return String.valueOf(c);
        else
            return "0" + String.valueOf(c);
    }

    public String TimeConvertForHour(long s) {
        // Whole hours by integer division, so 7199 seconds gives "1".
        int h = (int) (s / 3600);
        return String.valueOf(h);
    }
	//return time format
	public String convert(long Dura) {

        // Splits a count of seconds into h:mm:ss without wrapping the hours. For example, 90061
        // gives 25 hours, 1 minute and 1 second, written "25:01:01".
        int s = (int) (Dura % 60);
        int m = (int) (Dura / 60 % 60);
        int h = (int) (Dura / 3600);
        return new StringBuilder().append(h).append(":").append(pad(m))
                .append(":").append(pad(s)).toString();
    }
	
	/**
	 * Returns every line joined with "\n" and no trailing newline. An empty file gives "", and a
	 * path that is not a regular file, or any read error, gives null. Leading empty lines
	 * disappear, because Content stays "" until the first non-empty line replaces it.
	 */
	public String getFileContent(String fileUrl)
    { 
		try{
	    	File mFile = new File(fileUrl);
	    	if (mFile.isFile() && mFile.exists())
	    	{
	    		BufferedReader inReader = new BufferedReader(new FileReader(mFile));
	    		String Content = "";
	    		while(true)
	    		{
	    			String line = inReader.readLine();
	    			if (line == null)
	    				break;
	    			else
	    			{
	    				if (Content.equals(""))
	    		    		Content = line;
	    		    	else
	    		    		Content = Content + "\n" + line;
	    			}
	    		}
	    		inReader.close();
	    		return Content;
	    	}
	    	
	    	return null;
	    }
	    catch(Exception e)
	    {
	    	e.printStackTrace();
	    }
    	return null;
    }

    /**
     * Builds the report on screen by appending sections to mText. Each statistics section appears
     * only when its source file or counter exists. Any exception, such as a non-numeric uptime or
     * call-time file, stops the remaining sections without a message.
     */
    public void ShowDUTInfo(Context context, TextView mText) {
        try {
            String MailBody = "";

            // Refreshes Up_Time.log as a non-boot update before reading it, so the shown uptime
            // includes the current session.
            saveUpTime(context, SystemClock.elapsedRealtime() / 1000, false);

            //save version
            MailBody = MailBody + "APR Version: " + APRVersion + "\n";
            MailBody = MailBody + "DUT Info:\n";
            MailBody = MailBody + "HW Version: " + GetHWVerInfo() + "\n";
            MailBody = MailBody + "Device model: " + GetDeviceModel(context) + "\n";
            MailBody = MailBody + GetImeiInfo(context, true, false) + "\n";
            MailBody = MailBody + GetSerialInfo(context, true, false) + "\n";
            MailBody = MailBody + "SW Version: " + GetSWVerInfo() + "\n";
            MailBody = MailBody + GetLinuxVerInfo() + "\n";

            String szDataFolder = GetPackageDataFolder(context);
            String Up_Time;
            // Up_Time.log holds "base:total" in seconds, and only the total is shown. For example,
            // "3600:7265" is displayed as 2:01:05.
            String FileContent = getFileContent(szDataFolder + "Up_Time.log");

            if (FileContent != null) {
                String[] TimeTmp = FileContent.split(":");
                if (TimeTmp.length == 2)
                    Up_Time = TimeTmp[1];
                else
                    Up_Time = "0";
                long totalTime = Long.parseLong(Up_Time);
                MailBody = MailBody + "DUT up time: " + convert(totalTime) + "\n";
            } else {
                // Reached only when FileContent is null, so the line reads "DUT up time: null".
                MailBody = MailBody + "DUT up time: " + FileContent + "\n";
            }

            //save Time
            Time time = new Time();
            time.setToNow();
            String strTime = time.format2445();

            Date date2 = new Date();
            // The "Z" pattern gives the zone offset, for example +0800, so the time ends in "
            // GMT+0800".
            SimpleDateFormat simpleDate = new SimpleDateFormat("Z");
            strTime = strTime + " GMT" + simpleDate.format(date2);

            MailBody = MailBody + "DUT time: " + strTime + "\n\n";
            mText.append(MailBody + "\n\n");
            // Devices of type PHONE_TYPE_NVIDIA keep their kernel panic count in preferences; all
            // others read abnormal_power_on.log from the statistics folder.
            int nDeviceType = getDeviceType(context);
            if (nDeviceType == PHONE_TYPE_NVIDIA) {
                SharedPreferences mAPRPrefs = PreferenceManager.getDefaultSharedPreferences(context);
                Editor mAPREdit = mAPRPrefs.edit();
                int reboot_panic_count = mAPRPrefs.getInt(REBOOT_PANIC, 0);
                File mFile = new File("/proc/last_kmsg");
                // Counts only while the stored count is still 0, so the presence of
                // /proc/last_kmsg can raise it to 1 here but never higher.
                if (mFile.exists() && mFile.isFile() && reboot_panic_count == 0) {
                    reboot_panic_count++;
                    mAPREdit.putInt(REBOOT_PANIC, reboot_panic_count);
                    mAPREdit.commit();
                }
                if (reboot_panic_count != 0) {
                    // add abnormal power on count to list
                    MailBody = "Abnormal Power On Count:\n";
                    MailBody = MailBody + "Kernel_Panic_Count:" + reboot_panic_count;
                    mText.append(MailBody + "\n\n");
                }
            } else {
                //Check abnormal power on
                FileContent = getFileContent(FIHSTATISTICS_FOLDER + "abnormal_power_on.log");
                if (FileContent != null) {
                    MailBody = "Abnormal Power On Count:\n";
                    MailBody = MailBody + FileContent;
                    mText.append(MailBody + "\n\n");
                }
            }

            // Counters written by CheckPowerOffCause and CheckRamDump and reset by ClearOldData; a
            // section is shown only when its count is non-zero.
            SharedPreferences mAPRPrefs = PreferenceManager.getDefaultSharedPreferences(context);
            int power_off_panic_count = mAPRPrefs.getInt(POWER_OFF_PANIC, 0);
            if (power_off_panic_count != 0) {
                //add abnormal power off count to list
                MailBody = "Abnormal Power Off Count:\n";
                MailBody = MailBody + "Power_off_Panic_Count:" + power_off_panic_count;
                mText.append(MailBody + "\n\n");
            }

            //RAM dump
            mAPRPrefs = PreferenceManager.getDefaultSharedPreferences(context);
            int ram_dump_success_count = mAPRPrefs.getInt(RAM_DUMP_SUCCESS, 0);
            int ram_dump_fail_count = mAPRPrefs.getInt(RAM_DUMP_FAIL, 0);

            if (ram_dump_success_count != 0 || ram_dump_fail_count != 0) {
                //Add ram dump count to list
                MailBody = "RAM dump Count:\n";
                MailBody = MailBody + "RAM_Dump_Success_Count:" + ram_dump_success_count + "\n";
                MailBody = MailBody + "RAM_Dump_Fail_Count:" + ram_dump_fail_count + "\n";
                mText.append(MailBody + "\n\n");
            }

            //SD Check
            FileContent = getFileContent(FIHSTATISTICS_FOLDER + "SD_Insert_count.log");
            if (FileContent != null) {
                MailBody = "SD Insert Count:\n";
                MailBody = MailBody + FileContent;
                mText.append(MailBody + "\n\n");
            }
            //USB Check
            FileContent = getFileContent(FIHSTATISTICS_FOLDER + "USB_PLUG_count.log");
            if (FileContent != null) {
                MailBody = "USB PLUG Count:\n";
                MailBody = MailBody + FileContent;
                mText.append(MailBody + "\n\n");
            }

            FileContent = getFileContent(FIHSTATISTICS_FOLDER + "Battery_info.log");
            if (FileContent != null) {
                MailBody = "Battery Info:\n";
                MailBody = MailBody + FileContent;
                mText.append(MailBody + "\n\n");
            }

            FileContent = getFileContent(FIHSTATISTICS_FOLDER + "GPS_Counter.log");
            if (FileContent != null) {
                MailBody = "GPS Count:\n";
                MailBody = MailBody + FileContent;
                mText.append(MailBody + "\n\n");
            }
            FileContent = getFileContent(FIHSTATISTICS_FOLDER + "Headset_insert_count.log");
            if (FileContent != null) {
                MailBody = "Headset Insert Count:\n";
                MailBody = MailBody + "Headset Insert: " + FileContent;
                mText.append(MailBody + "\n\n");
            }

            FileContent = getFileContent(FIHSTATISTICS_FOLDER + "camera_statistic.log");
            if (FileContent != null) {
                MailBody = "Camera Info:\n";
                MailBody = MailBody + FileContent;
                mText.append(MailBody + "\n\n");
            }

            // FC and ANR counts live in the app's own files folder, kept up by setupFCLog, and not
            // in the statistics folder.
            FileContent = getFileContent(szDataFolder + "FC_count.log");
            if (FileContent != null) {
                MailBody = "Force close count:\n";
                MailBody = MailBody + FileContent;
                mText.append(MailBody + "\n\n");
            }

            FileContent = getFileContent(szDataFolder + "ANR_count.log");
            if (FileContent != null) {
                MailBody = "ANR count:\n";
                MailBody = MailBody + FileContent;
                mText.append(MailBody + "\n\n");
            }

            FileContent = getFileContent(FIHSTATISTICS_FOLDER + "Keypad_info.log");
            if (FileContent != null) {
                MailBody = "Keypad Info:\n";
                MailBody = MailBody + FileContent;
                mText.append(MailBody + "\n\n");
            }

            FileContent = getFileContent(FIHSTATISTICS_FOLDER + "Total_Call_Time.log");
            if (FileContent != null) {
                MailBody = "Total Call Time:\n";
                // Total_Call_Time.log must hold nothing but a number of seconds. Anything else
                // makes parseLong throw, and the catch ends the output here.
                MailBody = MailBody + "Total Call Time: " + convert(Long.parseLong(FileContent));
                mText.append(MailBody + "\n\n");
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	/**
	 * Writes DUTInfo.txt in infoFolder, or writes to infoFolder itself as the file path when bPath
	 * is true, replacing any earlier content. Sections are framed by a "====Name====" header and
	 * an "End Name" footer. When nAprLevel is above LOWEST_LEVEL it adds kernel version, cell,
	 * Wi-Fi, contact and device-statistics sections. An exception stops writing and leaves the
	 * file partly written.
	 */
	public void MakeDUTInfo(Context context, String infoFolder, String Cause, 
			                int nAprLevel, boolean bPath) {
		try {

			//Get Time
			Time time = new Time();
	        time.setToNow();
	        String strTime = time.format2445();
	        Date date2 = new Date();
		    SimpleDateFormat simpleDate = new SimpleDateFormat("Z");
		    // Builds the report time once, before any file work, as the iCalendar-style local time
		    // plus the " GMT" zone offset.
		    strTime = strTime + " GMT" + simpleDate.format(date2);
		    
		    String FileContent;

			String MailBody = "";
			String szPath = infoFolder + "DUTInfo.txt";
			if(bPath)
				szPath = infoFolder;
		    File log = new File(szPath);

		    // The file is created if missing and written only when it is writable. When it is not
		    // writable nothing happens and no error is reported.
		    if(!log.exists()){
			    log.createNewFile();
		    }
		    
		    boolean flag = log.canWrite();
		    if(flag){
			    // FileWriter with append false truncates, so AddNoPermissionListToDutInfo must run
			    // after this method if its section is to stay in the file.
			    BufferedWriter outBuffer = new BufferedWriter(
			    		   new FileWriter(log, false));
			    //save version
			    MailBody = MailBody + "==" + APRVersion + "==\n";
			    MailBody = MailBody + "============DUT Info============\n";
			    MailBody = MailBody + "HW Version: " + GetHWVerInfo() + "\n";
			    MailBody = MailBody + "Device model: " + GetDeviceModel(context) + "\n";
			    MailBody = MailBody + GetImeiInfo(context, true, false) + "\n";
			    MailBody = MailBody + GetSerialInfo(context, true, false) + "\n";
			    MailBody = MailBody + "SW Version: " + GetSWVerInfo() + "\n";
			    if (nAprLevel > LOWEST_LEVEL){
			    	MailBody = MailBody + GetLinuxVerInfo() + "\n";
			    }
			    String szDataFolder = GetPackageDataFolder(context);
			    String Up_Time;
			    FileContent = getFileContent(szDataFolder + "Up_Time.log");
			    if (FileContent != null) {
			            String[] TimeTmp = FileContent.split(":");
			            if (TimeTmp.length == 2){
			            	Up_Time = TimeTmp[1];
			            }
			            else{
			            	Up_Time = "0";
			            }
			            long totalTime = Long.parseLong(Up_Time);
			            MailBody = MailBody + "DUT up time: " + convert(totalTime) + "\n";
			    } else {
			            MailBody = MailBody + "DUT up time: " + FileContent + "\n";
			    }

			    //save Time
			    MailBody = MailBody + "DUT time: " + strTime + "\n";
			    // Generates and stores a random ID on its first call, then returns the same stored
			    // value until ClearOldData clears it.
			    MailBody = MailBody + "Device serial number: " + GeneratorDeviceSerialNumber(context) + "\n";
			    if (nAprLevel > LOWEST_LEVEL){
			    	MailBody = MailBody + GetMccMncLacCid(context) + "\n";
			    	MailBody = MailBody + "WIFI AP:" + GetWiFiInfoMin(context) + "\n";
			    	MailBody = MailBody + getContenInfo(context) + "\n";
			    }
			    MailBody = MailBody + "APR level: " + nAprLevel + "\n";
			    MailBody = MailBody + "============PowerOnCause============\n";
			    MailBody = MailBody + "PowerOnCause: " + Cause + "\n";
			    // Raw first line of /proc/poweroncause, or "" when the file is missing; the
			    // following write adds the newline.
			    MailBody = MailBody + "PowerOnCauseValue: " + GetPowerOnCauseValue();

			    // The length passed is one more than MailBody's length so the write also covers
			    // the '\n' appended to it; the same pattern follows each later write.
			    outBuffer.write(
						      MailBody+'\n',0, MailBody.length()+1);

			    int nDeviceType = getDeviceType(context);
			    if(nDeviceType == PHONE_TYPE_NVIDIA){
			    	SharedPreferences mAPRPrefs = PreferenceManager.getDefaultSharedPreferences(context);
			    	int reboot_panic_count = mAPRPrefs.getInt(REBOOT_PANIC, 0);	    					    	
			    	if (reboot_panic_count != 0){
			    		//add abnormal power on count to list
			    		MailBody = "============Abnormal Power On Count============\n";
		    			MailBody = MailBody + "Kernel_Panic_Count:" + reboot_panic_count + "\nEnd Abnormal Power On Count";
		    			outBuffer.write(
								      MailBody+'\n',0, MailBody.length()+1);
			    	}
			    }else{
				    //Check abnormal power on
				    FileContent = getFileContent(FIHSTATISTICS_FOLDER + "abnormal_power_on.log");
				    if (FileContent != null){
				    	MailBody = "============Abnormal Power On Count============\n";
				    	MailBody = MailBody + FileContent + "\nEnd Abnormal Power On Count";
				    	outBuffer.write(
								           MailBody+'\n',0, MailBody.length()+1);
				    }
			    }
			    
			    SharedPreferences mAPRPrefs = PreferenceManager.getDefaultSharedPreferences(context);
			    int power_off_panic_count = mAPRPrefs.getInt(POWER_OFF_PANIC, 0);
			    if (power_off_panic_count != 0){
			    		//add abnormal power off count to list
					    MailBody = "============Abnormal Power Off Count============\n";
		    			MailBody = MailBody + "Power_off_Panic_Count:" + power_off_panic_count + "\nEnd Abnormal Power Off Count";
		    			outBuffer.write(
											           MailBody+'\n',0, MailBody.length()+1);
			    }
				
			    mAPRPrefs = PreferenceManager.getDefaultSharedPreferences(context);
			    int ram_dump_success_count = mAPRPrefs.getInt(RAM_DUMP_SUCCESS, 0);
			    int ram_dump_fail_count = mAPRPrefs.getInt(RAM_DUMP_FAIL, 0);
			    
			    if (ram_dump_success_count != 0 || ram_dump_fail_count != 0){
				    	//Add ram dump count to list
			    		MailBody = "============RAM Dump Count============\n";
				    	MailBody = MailBody + "RAM_Dump_Success_Count:" + ram_dump_success_count + "\n";
				    	MailBody = MailBody + "RAM_Dump_Fail_Count:" + ram_dump_fail_count + "\n";
				    	MailBody = MailBody + "\nEnd RAM Dump Count";
				    	outBuffer.write(
										           MailBody+'\n',0, MailBody.length()+1);
				}
				    
				// Device-usage statistics from the shared statistics folder are written only above
				// LOWEST_LEVEL; FC and ANR counts below are written at every level.
				if (nAprLevel > LOWEST_LEVEL){
					    //SD Check
					    FileContent = getFileContent(FIHSTATISTICS_FOLDER + "SD_Insert_count.log");
					    if (FileContent!=null){
					    	MailBody = "============SD Insert Count============\n";
					    	MailBody = MailBody + FileContent + "\nEnd SD Insert Count";
					    	outBuffer.write(
											           MailBody+'\n',0, MailBody.length()+1);
					    }
					    //USB Check
					    FileContent = getFileContent(FIHSTATISTICS_FOLDER + "USB_PLUG_count.log");
					    if (FileContent!=null){
					    	MailBody = "============USB PLUG Count============\n";
					    	MailBody = MailBody + FileContent + "\nEnd USB PLUG Count";
					    	outBuffer.write(
												           MailBody+'\n',0, MailBody.length()+1);
					    }
					    
					    FileContent = getFileContent(FIHSTATISTICS_FOLDER + "Battery_info.log");
					    if (FileContent!=null){
					    	MailBody = "============Battery Info============\n";
					    	MailBody = MailBody + FileContent + "\nEnd Battery Info";
					    	outBuffer.write(
											               MailBody+'\n',0, MailBody.length()+1);
					    }
					    
					    FileContent = getFileContent(FIHSTATISTICS_FOLDER + "GPS_Counter.log");
					    if (FileContent!=null){
					    	MailBody = "============GPS Count============\n";
					    	MailBody = MailBody + FileContent + "\nEnd GPS Count";
					    	outBuffer.write(
										               MailBody+'\n',0, MailBody.length()+1);
					    }
					    
					    FileContent = getFileContent(FIHSTATISTICS_FOLDER + "Headset_insert_count.log");
					    if (FileContent!=null){
					    	MailBody = "============Headset Insert Count============\n";
					    	MailBody = MailBody + "Headset Insert: " + FileContent + "\nEnd Headset Insert Count";
					    	outBuffer.write(
										               MailBody+'\n',0, MailBody.length()+1);
					    }
					    
					    FileContent = getFileContent(FIHSTATISTICS_FOLDER + "camera_statistic.log");
					    if (FileContent!=null){
					    	MailBody = "============Camera Info============\n";
					    	MailBody = MailBody + FileContent + "\nEnd Camera Info";
					    	outBuffer.write(
										               MailBody+'\n',0, MailBody.length()+1);
					    }
				}
				    
				FileContent = getFileContent(szDataFolder + "FC_count.log");
				if (FileContent != null){
				    MailBody = "============Force close count============\n";
				    MailBody = MailBody + FileContent + "\nEnd Force close count";
				    outBuffer.write(
									               MailBody+'\n',0, MailBody.length()+1);
				 }
				    
				FileContent = getFileContent(szDataFolder + "ANR_count.log");
				if (FileContent != null){
				    MailBody = "============ANR count============\n";
				    MailBody = MailBody + FileContent + "\nEnd ANR count";
				    outBuffer.write(
									               MailBody+'\n',0, MailBody.length()+1);
				}
				
				if (nAprLevel > LOWEST_LEVEL){    
					FileContent = getFileContent(FIHSTATISTICS_FOLDER + "Keypad_info.log");
					if (FileContent != null){
					    	MailBody = "============Keypad Info============\n";
					    	MailBody = MailBody + FileContent + "\nEnd Keypad Info";
					    	outBuffer.write(
										               MailBody+'\n',0, MailBody.length()+1);
					}
					    
					FileContent = getFileContent(FIHSTATISTICS_FOLDER + "Total_Call_Time.log");
					if (FileContent != null){
					    	MailBody = "============Total Call Time============\n";
					    	MailBody = MailBody + "Total Call Time: " + convert(Long.parseLong(FileContent)) + "\nEnd Total Call Time";
					    	outBuffer.write(
										               MailBody+'\n',0, MailBody.length()+1);
					}
				}
			    // Reached only when no exception occurred; otherwise the writer is not closed and
			    // the buffered text may never reach the file.
			    outBuffer.flush();
			    outBuffer.close();
		    }
			
			
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Removes every entry equal to fileName from the comma list stored under keyName, optionally
	 * deleting the file itself, and writes back the rest. For example, the list "a,b,a" with
	 * fileName "a" becomes "b" and the result is 2. The result is the index of the last match, and
	 * 0 both when nothing matched and on error.
	 */
	public int CleanFinishFile(Context context, String fileName, String keyName, boolean bRemovefile){
		try{
    		SharedPreferences mAPRPrefs = PreferenceManager.getDefaultSharedPreferences(context);
    		Editor mAPREdit = mAPRPrefs.edit();
    		// An empty or missing key splits into one empty entry, so the loop still runs once and
    		// stores "" again.
    		String[] LogList = mAPRPrefs.getString(keyName, "").split(",");
    		
    		String TmpLogList = "";
    		int i = 0;
    		for (int index = 0; index < LogList.length; index ++){
    			if (fileName.equals(LogList[index]))
    			{
    				i = index;
    				File DeleteFile = new File(fileName);
    				if(DeleteFile.isFile() && DeleteFile.exists() && bRemovefile)
    					DeleteFile.delete();
    			}
    			else
    			{
    				if (TmpLogList.equals(""))
    					TmpLogList = LogList[index];
    				else
    					TmpLogList = TmpLogList + "," + LogList[index];
    			}
    		}
    		mAPREdit.putString(keyName, TmpLogList);
    		mAPREdit.commit();
    		
    		return i;
    	}
    	catch(Exception e)
    	{
    		e.printStackTrace();
    	}
		return 0;
	}
	
	/**
	 * Prepares the log folders. The /sdcard folders are handled only while external storage is
	 * mounted; the /data/APR folders are handled every time. /sdcard/APR and /sdcard/APR/APR_Zip
	 * lose their regular files only when they hold more than 4 entries, subfolders included in
	 * that count but never deleted. Both log subfolders are always emptied of regular files.
	 */
	public void SetupLogFolder()
	{
		try{
			if(Environment.getExternalStorageState().equals(
			         android.os.Environment.MEDIA_MOUNTED))
			{
				  File loog = new File("/sdcard/APRST/");
				  loog.mkdirs();
				  
				  File DIR = new File("/sdcard/APR/");
				  if(!DIR.isDirectory() || !DIR.exists())
					  DIR.mkdirs();
				  String LogList [] = DIR.list();
				  // For example, with the log and APR_Zip subfolders plus three zip files the
				  // count is 5, so the three files are deleted and the two subfolders remain.
				  if (LogList.length > 4)
				  {
					  for (int i = 0 ; i < LogList.length ; i++)
					  {
						  File log = new File(DIR, LogList[i]);
						  if (log.exists() && log.isFile())
						      log.delete();
					  }
				  }
				  
				  File logDir = null;
				  /////build folder for APR/log//////
				  logDir = new File("/sdcard/APR/log/");
				  if(!logDir.isDirectory() || !logDir.exists())
					  logDir.mkdirs();
				  // Emptied every time with no count check; File.list gives null on a listing
				  // failure, and the resulting exception skips the rest of the method.
				  LogList = logDir.list();
				  {
				      for (int i = 0 ; i < LogList.length ; i++)
				      {
					      File log = new File(logDir, LogList[i]);
						  if (log.exists() && log.isFile())
				              log.delete();
				      }
				  }
				  
				  File ziplogDir = new File("/sdcard/APR/APR_Zip/");
				  if(!ziplogDir.isDirectory() || !ziplogDir.exists())
					  ziplogDir.mkdirs();
				  LogList = ziplogDir.list();
				  if (LogList.length > 4)
				  {
					  for (int i = 0 ; i < LogList.length ; i++)
					  {
						  File log = new File(ziplogDir, LogList[i]);
						  if (log.exists() && log.isFile())
							  log.delete();
					  }
				  }
				  /////end build folder for APR/log//////
			}
			File log = new File("/data/APR/");
			if (log.isDirectory() && log.exists()){
				String[] fileList = log.list();
				// Same more-than-4 rule as the /sdcard folder. A null listing leads to a mkdir
				// attempt on the existing path.
				if((fileList != null) && (fileList.length > 4)){
					for (int i = 0; i < fileList.length; i++){
						File deleteFile = new File(log, fileList[i]);
						if(deleteFile.exists() && deleteFile.isFile())
							deleteFile.delete();		
					}
				}
				else if (fileList == null){
					log.mkdir();
				}
			}
			else
				log.mkdir();
			
			File log2 = new File("/data/APR/log/");
			if (log2.isDirectory() && log2.exists()){
				String[] fileList = log2.list();
				if((fileList != null)){
					for (int i = 0; i < fileList.length; i++){
						File deleteFile = new File(log2, fileList[i]);
						if(deleteFile.exists() && deleteFile.isFile())
							deleteFile.delete();		
					}
				}
				else{
					log2.mkdir();
				}
			}
			else
				log2.mkdir();
			}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Lists every cause in the full table, including normal ones such as keypad, RTC and charger,
	 * each followed by "\n". For example, "0x0011" has bits 0x1 and 0x10 set and gives
	 * "PM_PWR_ON_EVENT_KEYPAD\nPM_PWR_ON_EVENT_WDOG\n". A missing file, a line without the "0x"
	 * prefix, or any error gives "".
	 */
	public String CheckPowerOnCauseForService()
	{
		String causes = "";
		String[]		TotalPowerOnCauseTableStr ;
		try
		{	  
			int i;
			// Parallel to TotalPowerOnCauseTableStr: the mask at index i is reported under the
			// name at index i, so both arrays must keep the same order and length.
			long[] TotalPowerOnCauseTable = { 
					PM_PWR_ON_EVENT_KEYPAD,
					PM_PWR_ON_EVENT_RTC,
					PM_PWR_ON_EVENT_CABLE,
					PM_PWR_ON_EVENT_SMPL,
					PM_PWR_ON_EVENT_WDOG,
					PM_PWR_ON_EVENT_USB_CHG,
					PM_PWR_ON_EVENT_WALL_CHG,
					FIH_PWR_ON_EVENT_SD_RAM_DUMP_SUCCESS,
					FIH_PWR_ON_EVENT_SD_RAM_DUMP_FAIL,
					PM_PWR_ON_EVENT_CHARGING,
					FIH_PWR_ON_EVENT_SD_RAM_DUMP_TRIGGER,
					PM_PWR_ON_EVENT_ARM9_FATAL,
					PM_PWR_ON_EVENT_ARM11_PANIC,
					PM_ABNORMAL_POWER_CUT,
					PM_UNKNOW_HW_RESET,
					FIH_PWR_ON_SYSTEM_EXCEPTION,
					PWR_ON_EVENT_ABNORMAL_POWER_RESET
					};
			TotalPowerOnCauseTableStr = new String[] {
					"PM_PWR_ON_EVENT_KEYPAD",
					"PM_PWR_ON_EVENT_RTC",
					"PM_PWR_ON_EVENT_CABLE",
					"PM_PWR_ON_EVENT_SMPL",
					EVENT_WDOG_PWR_ON,
					"PM_PWR_ON_EVENT_USB_CHG",
					"PM_PWR_ON_EVENT_WALL_CHG",
					"FIH_PWR_ON_EVENT_SD_RAM_DUMP_SUCCESS",
					"FIH_PWR_ON_EVENT_SD_RAM_DUMP_FAIL",
					"PM_PWR_ON_EVENT_CHARGING",
					"FIH_PWR_ON_EVENT_SD_RAM_DUMP_TRIGGER",
					"PM_PWR_ON_EVENT_ARM9_FATAL",
					"PM_PWR_ON_EVENT_ARM11_PANIC",
					"PM_ABNORMAL_POWER_CUT",
					"PM_UNKNOW_HW_RESET",
					"FIH_PWR_ON_SYSTEM_EXCEPTION",
					"PWR_ON_EVENT_ABNORMAL_POWER_RESET"
					};
		    File mFile = new File("/proc/poweroncause");
		    if (mFile.exists() && mFile.isFile())
		    {
		    	BufferedReader inReader = new BufferedReader(new FileReader(mFile));
		    	String mFlagForCompare = "";
		    	// An empty file makes readLine return null, and a one-character line makes
		    	// charAt(1) throw; either way the catch returns "".
		    	String mPowerOnFlag = inReader.readLine();
		    	inReader.close();
		    	if (String.valueOf(mPowerOnFlag.charAt(0)).equals("0") &&
		    		String.valueOf(mPowerOnFlag.charAt(1)).equals("x"))
		    	{
		    		// Copies every character after "0x"; the result equals
		    		// mPowerOnFlag.substring(2).
		    		for (i = 2 ; i < mPowerOnFlag.length(); i++)
		    		{
		    			if (i == 2)
		    				mFlagForCompare = String.valueOf(mPowerOnFlag.charAt(i));
		    			else
		    				mFlagForCompare += String.valueOf(mPowerOnFlag.charAt(i));
		    		}
		    			
		    		if (!mFlagForCompare.equals(""))
		    		{
		    			for (i = 0 ; i < TotalPowerOnCauseTable.length ; i ++)
		    			{
		    				// Long.parseLong with radix 16 takes up to 0x7FFFFFFFFFFFFFFF. Any
		    				// non-hex character, or a larger value, throws, and the method then
		    				// returns "" even when earlier masks matched.
		    				if (Long.parseLong(mFlagForCompare, 16) == (Long.parseLong(mFlagForCompare, 16) | TotalPowerOnCauseTable[i]))
		    				{
		    					causes = causes + TotalPowerOnCauseTableStr[i] + "\n" ;
			    			}
		    			}
		    		}
		    	}
		    }
		   return causes;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return "";
	}
	
	/**
	 * For PHONE_TYPE_NVIDIA the model comes from ro.product.fih_device, falling back to
	 * ro.product.device. Other devices use the first line of /proc/devmodel. A missing value or an
	 * error gives the text "null", not a Java null.
	 */
	public String GetDeviceModel(Context context)
	{
		String szDeviceModel = "null";
		try
		{	
			int nDeviceType = getDeviceType(context);
			if(nDeviceType == PHONE_TYPE_NVIDIA){
				szDeviceModel = SystemProperties.get("ro.product.fih_device","null");
				if(0 == szDeviceModel.compareTo("null")){
					szDeviceModel = SystemProperties.get("ro.product.device","null");
				}
			}else{
				File DeviceModel = new File("/proc/devmodel");
			    if (DeviceModel.isFile() && DeviceModel.exists())
			    {
			    	BufferedReader inReader = new BufferedReader(new FileReader(DeviceModel));
			    	szDeviceModel = inReader.readLine();
			    	inReader.close();
			    	if(szDeviceModel == null){
			    		szDeviceModel = "null";
			    	}
			    }
			}
			return szDeviceModel;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return "null";
	}
	
	/**
	 * Asks TelephonyManager for the device ID and retries up to five times one second apart while
	 * the answer is null, empty or "null", so this can block the calling thread for about five
	 * seconds. A good answer is cached under DEVICE_ID_VALUE. On failure the cached value is
	 * returned, or "null" when nothing is cached.
	 */
	public String GetDeviceId(Context context){
		String szDeviceId = "null";
		try{
			SharedPreferences mAPRPrefs = PreferenceManager.getDefaultSharedPreferences(context);
    		Editor mAPREdit = mAPRPrefs.edit();
			
			TelephonyManager operator = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
			String szTempDeviceId = operator.getDeviceId();
			int nCount = 0;
			while( szTempDeviceId == null || szTempDeviceId.equals("") || 
				   szTempDeviceId.equals("null") )
			{
				if(nCount < 5)
				{
					Thread.sleep(1000);
					szTempDeviceId = operator.getDeviceId();
					nCount++;
				}
				else{
					break;
				}
			}
			
			if(szTempDeviceId == null || szTempDeviceId.equals("") || 
			   szTempDeviceId.equals("null") ){
				szTempDeviceId = mAPRPrefs.getString(DEVICE_ID_VALUE, "null");
				if(!szTempDeviceId.equals("null")){
					szDeviceId = szTempDeviceId;
				}
			}
			else{
				// Every good answer overwrites the cache, so the cache always holds the last ID
				// actually read.
				szDeviceId = szTempDeviceId;
				mAPREdit.putString(DEVICE_ID_VALUE, szTempDeviceId);
				mAPREdit.commit();
			}
			
			return szDeviceId;
		}
		catch (Exception e){
			e.printStackTrace();
		}
		return "null";
	}
	
	/**
	 * Returns the ro.serialno property, defaulting to "null", and stores it under
	 * SERILA_NUMBER_VALUE on every call, "null" included.
	 */
	public String GetSerialNo(Context context){
		String szSerialNo = "null";
		try{
			SharedPreferences mAPRPrefs = PreferenceManager.getDefaultSharedPreferences(context);
    		Editor mAPREdit = mAPRPrefs.edit();
			String serialno = SystemProperties.get("ro.serialno", "null");
			szSerialNo = serialno;
			mAPREdit.putString(SERILA_NUMBER_VALUE, serialno);
			mAPREdit.commit();
		}
		catch (Exception e){
			e.printStackTrace();
		}
		return szSerialNo;
	}
	
	/**
	 * Calls getDeviceId(int) through reflection for slots 0 and 1 and caches "first,second" under
	 * DUAL_DEVICE_ID_VALUE when neither is the text "null". If either call returns a Java null,
	 * compareTo throws and the method returns "null" without reading the cache.
	 */
	public String GetQcDualIMEI(Context context, boolean bError){
		String szDualImei = "null";
		try{
			SharedPreferences mAPRPrefs = PreferenceManager.getDefaultSharedPreferences(context);
    		Editor mAPREdit = mAPRPrefs.edit();
			Object objTelephony= context.getSystemService(Context.TELEPHONY_SERVICE);
			Class<?> classTelephony= objTelephony.getClass();
			Method md = classTelephony.getMethod("getDeviceId", int.class);
			String IMEI1 = (String) md.invoke(objTelephony, 0);
			String IMEI2 = (String) md.invoke(objTelephony, 1);
			if(0 != IMEI2.compareTo("null") 
					&& 0 != IMEI1.compareTo("null"))
			{
				mAPREdit.putString(DUAL_DEVICE_ID_VALUE, IMEI1 + "," + IMEI2);
				mAPREdit.commit();
				szDualImei = IMEI1 + "," + IMEI2;
			}
			else{
				//fall back to the stored value
				String szTempDualImei = mAPRPrefs.getString(DUAL_DEVICE_ID_VALUE, "null");
				if(szTempDualImei.equals("null")){
					szDualImei = "null";
				}
				else{
					szDualImei = szTempDualImei;
				}
			}
			
			return szDualImei;
		}
		catch (Exception e){
			e.printStackTrace();
		}
		return szDualImei;
	}
	
	/**
	 * Same flow and cache key as GetQcDualIMEI, but through the getDeviceIdGemini(int) method.
	 */
	public String GetMtkDualIMEI(Context context, boolean bError){
		String szDualImei = "null";
		try{
			SharedPreferences mAPRPrefs = PreferenceManager.getDefaultSharedPreferences(context);
    		Editor mAPREdit = mAPRPrefs.edit();
			Object objTelephony= context.getSystemService(Context.TELEPHONY_SERVICE);
			Class<?> classTelephony= objTelephony.getClass();
			Method md = classTelephony.getMethod("getDeviceIdGemini", int.class);
			String IMEI1 = (String) md.invoke(objTelephony, 0);
			String IMEI2 = (String) md.invoke(objTelephony, 1);
			if(0 != IMEI2.compareTo("null") 
					&& 0 != IMEI1.compareTo("null"))
			{
				mAPREdit.putString(DUAL_DEVICE_ID_VALUE, IMEI1 + "," + IMEI2);
				mAPREdit.commit();
				szDualImei = IMEI1 + "," + IMEI2;
			}
			else{
				//fall back to the stored value
				String szTempDualImei = mAPRPrefs.getString(DUAL_DEVICE_ID_VALUE, "null");
				if(szTempDualImei.equals("null")){
					szDualImei = "null";
				}
				else{
					szDualImei = szTempDualImei;
				}
			}
			
			return szDualImei;
		}
		catch (Exception e){
			e.printStackTrace();
		}
		return szDualImei;
	}
	
	/**
	 * Gives "Serial NO: X" with showTitle alone, "s:X" with both flags, and the bare serial when
	 * showTitle is false.
	 */
	public String GetSerialInfo(Context context, boolean showTitle, boolean showShortTitle){
		String szSerialInfo = "null";
		try{
			String info = GetSerialNo(context);
			szSerialInfo = info;
			if (showTitle){
				if (!showShortTitle)
					szSerialInfo = "Serial NO: " + info;
				else
					szSerialInfo = "s:" + info;
			}
			return szSerialInfo;
		}catch (Exception e){
			e.printStackTrace();
		}
		return szSerialInfo;
	}
	
	/**
	 * Devices of type PHONE_TYPE_NVIDIA report the serial number, with serial titles, in place of
	 * an IMEI. Others use GetDeviceId with the "IMEI: " or "i:" title chosen the same way as in
	 * GetSerialInfo.
	 */
	public String GetImeiInfo(Context context, boolean showTitle, boolean showShortTitle){
		String szImeiInfo = "null";
		try{
			int nDeviceType = getDeviceType(context);
			if(nDeviceType == PHONE_TYPE_NVIDIA){
				szImeiInfo = GetSerialInfo(context, showTitle, showShortTitle);
			}
			else{
				String szDeviceId = GetDeviceId(context);
				szImeiInfo = szDeviceId;
				if (showTitle){
					if (!showShortTitle)
						szImeiInfo = "IMEI: " + szDeviceId;
					else
						szImeiInfo = "i:" + szDeviceId;
				}
			}
			return szImeiInfo;
		}catch(Exception e){
			e.printStackTrace();
		}
		return szImeiInfo;
	}
	
	public String GetHWVerInfo()
	{
		String szHwVer = "null";
		try
		{		
			// First line of /proc/baseband, or "null" when the file is missing, empty or
			// unreadable.
			File DeviceModel = new File("/proc/baseband");
		    if (DeviceModel.isFile() && DeviceModel.exists())
		    {
		    	BufferedReader inReader = new BufferedReader(new FileReader(DeviceModel));
		        szHwVer = inReader.readLine();
		        inReader.close();
		        if(szHwVer == null){
		        	szHwVer = "null";
		        }
		    }
			return szHwVer;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return szHwVer;
	}
	
	public String GetLinuxVerInfo()
	{
		String szLinuxVerInfo = "null";
		try
		{		
			// First line of /proc/version, or "null" when that line cannot be read.
			File DeviceModel = new File("/proc/version");
		    if (DeviceModel.isFile() && DeviceModel.exists())
		    {
		    	BufferedReader inReader = new BufferedReader(new FileReader(DeviceModel));
		        szLinuxVerInfo = inReader.readLine();
		        inReader.close();
		        if(szLinuxVerInfo == null){
		        	szLinuxVerInfo = "null";
		        }
		    }
			return szLinuxVerInfo;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return szLinuxVerInfo;
	}
	
	/**
	 * Tries three sources in order and returns the first that gives a line: /proc/fver, then
	 * /build_id, then /system/build_id; otherwise "null". An exception at any step returns the
	 * value held at that moment and skips the remaining sources.
	 */
	public String GetSWVerInfo()
	{
		String szVersion = "null";
		try{
			
			File fileFver = new File("/proc/fver");
			if (fileFver.isFile() && fileFver.exists())
		    {
		    	BufferedReader inReader = new BufferedReader(new FileReader(fileFver));
		    	String szMlfName = inReader.readLine();
		        inReader.close();
		        if(szMlfName != null){
		        	// The fver line must split on '-' into at least 5 parts, and parts 1 and 3
		        	// plus the first three characters of part 4 are joined with '_'. For example,
		        	// "a-B1-c-D2-E3456" gives "B1_D2_E34". A part 4 shorter than three characters
		        	// throws before any assignment, so the result is "null".
		        	String[] szArray = szMlfName.split("-");
		        	if(szArray.length >= 5)
		        	{
		        		szVersion = szArray[1] + "_" + szArray[3] + "_" + szArray[4].substring(0, 3);
		        		if(szVersion != null)
		        			return szVersion;
		        	}
		        }
		    }
			
			File buildIdFile = new File("/build_id");
	        if (buildIdFile.isFile() && buildIdFile.exists())
	            {
	            	BufferedReader inReader = new BufferedReader(new FileReader(buildIdFile));
	                szVersion = inReader.readLine();
	                inReader.close();
	                if(szVersion != null)
	                    return szVersion;
	            }
			
			File systemBuildIdFile = new File("/system/build_id");
	        if (systemBuildIdFile.isFile() && systemBuildIdFile.exists())
	            {
	            	BufferedReader inReader = new BufferedReader(new FileReader(systemBuildIdFile));
	                szVersion = inReader.readLine();
	                inReader.close();
	                if(szVersion != null)
	                    return szVersion;
	            }
	        szVersion = "null";
		}
		catch (Exception e){
			e.printStackTrace();	
		}
		return szVersion;
	}
	
	/**
	 * Up_Time.log holds "base:total" in seconds. A boot call (isBoot true) folds the previous
	 * total plus time into both fields; any other call keeps the base and sets total to base plus
	 * time, so repeated calls in one boot do not add up. For example, "100:150" becomes "170:170"
	 * on a boot call with time 20, and then "170:230" on a later call with time 60.
	 */
	public void saveUpTime(Context context, long time, boolean isBoot){
    	try{
    		String szDataFolder = GetPackageDataFolder(context);
    		File UpTime = new File(szDataFolder + "Up_Time.log");

    		if (!UpTime.exists())
    			UpTime.createNewFile();

    		String BaseTime = "0", TotalTime = "0";
    		BufferedReader inReader = new BufferedReader(new FileReader(UpTime));
    		String s = inReader.readLine();
            // On a boot call an empty first read is retried once after one second, using the same
            // reader.
            if(UpTime.exists() && s == null && isBoot)
            {
                Thread.sleep(1000);
                Log.i("APR", "s is null. read again");
                s = inReader.readLine();
            }
    		inReader.close();
    		if (isBoot)
        	{
                Log.i("APR", "in saveUpTime isBoot==true");
                if (s != null)
    			{
    				String[] TimeTmp = s.split(":");
    			
    				// A line without ':' is treated as no history, so both fields restart at time.
    				if (TimeTmp.length < 2)
    				{
    					BaseTime = String.valueOf(time);
    					TotalTime = String.valueOf(time);
    				}
    				else
    				{
    					BaseTime = String.valueOf(Long.parseLong(TimeTmp[1]) + time);
    					TotalTime = String.valueOf(Long.parseLong(TimeTmp[1]) + time);
    				}
    			}
    			else
    			{
    				BaseTime = String.valueOf(time);
    				TotalTime = String.valueOf(time);
    			}
        	}
    		else
    		{
    			if (s != null)
    			{
    				String[] TimeTmp = s.split(":");
    				if (TimeTmp.length < 2)
    				{
    					BaseTime = String.valueOf(time);
    					TotalTime = String.valueOf(time);
    				}
    				else
    				{
    					BaseTime = TimeTmp[0];
    					TotalTime = String.valueOf(Long.parseLong(TimeTmp[0]) + time);
    				}
    			}
    			else
    			{
    				BaseTime = String.valueOf(time);
    				TotalTime = String.valueOf(time);
    			}

    		}
    		s = BaseTime + ":" + TotalTime;
    		// Overwrites the file with the single line and no trailing newline.
    		BufferedWriter outBuffer = new BufferedWriter(
    				   new FileWriter(UpTime, false));
    		outBuffer.write(s, 0, s.length());
    		
    		outBuffer.flush();
    		outBuffer.close();
    	}
    	catch(Exception e){
    		e.printStackTrace();
    	}
    }
	
	/**
	 * CurrentFlag is a 1-based position in the comma list stored under keyName. For example, with
	 * "a.zip,b.zip" a flag of 2 gives "b.zip", and 3, 0 or a negative flag gives "". An empty key
	 * also gives "".
	 */
	public String getCurrentAttachFile(Context context, int CurrentFlag, String keyName)
	{
		try
		{
			String attachFile = "";
    		SharedPreferences mAPRPrefs = PreferenceManager.getDefaultSharedPreferences(context);
    		if (mAPRPrefs.getString(keyName, "").equals(""))
    			return attachFile;
    		
    		String[] LogList = mAPRPrefs.getString(keyName, "").split(",");
    		if (CurrentFlag == 1)
    			attachFile = LogList[0];
    		else if(CurrentFlag >= 2)
    		{
    			if (LogList.length >= CurrentFlag)
    				attachFile = LogList[CurrentFlag-1];
    		}
    		return attachFile;
		}
    	catch(Exception e)
    	{
    		e.printStackTrace();
    	}
		return "";
	}
	
	/**
	 * Keeps <ErrorType>_count.log in the app files folder: a "Latest <ErrorType> AP:<process>"
	 * line, one "<process>:<count>" line per process, and a final "Total count:<n>" line that
	 * leaves out the "Unknown" entry. Each call rewrites the file through
	 * <ErrorType>_count_tmp.log and renames it over the original. For example, "Latest FC AP:A /
	 * A:2 / B:1 / Total count:3" with process B becomes "Latest FC AP:B / A:2 / B:2 / Total
	 * count:4". Process names must not contain ':'.
	 */
	public void setupFCLog(Context context, String Process, String ErrorType, String FcType){
    	try{
    		SharedPreferences mAPRPrefs = PreferenceManager.getDefaultSharedPreferences(context);
    		Editor mAPREdit = mAPRPrefs.edit();
    		
            String szDataFolder = GetPackageDataFolder(context);
    		File FC = new File(szDataFolder + ErrorType + "_count.log");
    		File FC_tmp = new File(szDataFolder + ErrorType + "_count_tmp.log");
    		String line;
    		if (!FC.exists())
    			FC.createNewFile();
    		if (!FC_tmp.exists())
    			FC_tmp.createNewFile();
    		
    		BufferedReader inReader = new BufferedReader(new FileReader(FC));
    		BufferedWriter outBuffer = new BufferedWriter(new FileWriter(FC_tmp, false));
    		int lines = 1;
    		int totalCount = 0;
    		boolean modifyFlag = false;
    		// An empty process name is counted as "Unknown" and gets no category prefix.
    		if (Process.equals(""))
    			Process = "Unknown";
    		else
    		{
    			try{
    				APRTYPE objAPRType = new APRTYPE();
    				int nAPRType = objAPRType.GetAPRType(context, Process);
    				String szType = "";
    				// The category prefix becomes part of the stored process name, and
    				// GetOriTotalFroceCount later sorts counts by these prefixes.
    				switch(nAPRType){
    					case GMS_TYPE:
    						szType = "GMS%";
    						Log.i("APR", "Process APR type : GMS");
    						break;
    					case PLAYSTORE_TYPE:
    						szType = "PLAYSTORE%";
    						Log.i("APR", "Process APR type : PLAYSTORE");
    						break;
    					case ANDROID_TYPE:
    						szType = "ANDROID%";
    						Log.i("APR", "Process APR type : ANDROID");
    						break;
    					case FIH_TYPE:
    						szType = "FIH%";
    						Log.i("APR", "Process APR type : FIH");
    						break;
    					case FIH_3RD_TYPE:
    						szType = "FIH_3RD%";
    						Log.i("APR", "Process APR type : FIH_3RD");
    						break;
    					default:
    						Log.i("APR", "APR type : " + nAPRType + ". and is not in define");
    						szType = "ANDROID%";
    						break;
    				}
    				// The TOMBSTONES and WTF tags apply only when ErrorType is "FC"; ANR entries
    				// carry the category prefix alone.
    				if(ErrorType.equals("FC") && FcType.equals(FC_TYPE_TOMBSTONES)){
    					Process = szType + FC_TYPE_TOMBSTONES + "@" + Process;
    				}
    				else if(ErrorType.equals("FC") && FcType.equals(FC_TYPE_WTF)){
    					Process = szType + FC_TYPE_WTF + "@" + Process;
    				}
    				else{
    					Process = szType + Process;
    				}
    			}catch (Exception e){
    				Log.i("APR", "Fail. Get " + Process + " in the PackageManager");
    			}
    		}

    		while(true)
    		{	
    			line = inReader.readLine();
    			if (line == null)
    				break;
    			String[] FC_count = line.split(":");
    			// The header line is rewritten to name the current process, whatever it named
    			// before.
    			if (FC_count[0].equals("Latest " + ErrorType +" AP"))
        		{	
    				line = FC_count[0] + ":" + Process;
        		}
    			else if (FC_count[0].equals(Process))
    			{
    				// Adds one to the matching process. If that match is on the first line, the
    				// file had no header, so a header is put in front of it.
    				FC_count[1] = String.valueOf(Integer.parseInt(FC_count[1]) + 1);
    				if (lines == 1)
    				{
    					line = "Latest " + ErrorType + " AP:" + Process + "\n";
    					line = line + FC_count[0] + ":" +  FC_count[1];
    				}
    				else
    					line = FC_count[0] + ":" +  FC_count[1];
    		    	modifyFlag = true;
    			}
    			// The header is copied only from the first line. Any old "Total count" line falls
    			// through both branches, so it is dropped and rewritten at the end.
    			if (lines == 1 && FC_count[0].equals("Latest " + ErrorType +" AP"))
    			{
    				outBuffer.write(
    						   line+'\n',0, line.length()+1);
    			}
    			else if (!FC_count[0].equals("Total count"))
    			{
    				// The existing Total count line is skipped here and written fresh at the end.
    				// Every other count is summed, except the "Unknown" one.
    				if (!FC_count[0].equals("Unknown"))
    					totalCount = totalCount + Integer.parseInt(FC_count[1]);
    				outBuffer.write(
    						   line+'\n',0, line.length()+1);
    			}
    			lines++;
    		}
    		// A process not yet in the file is appended with count 1. If the file was empty, lines
    		// is still 1 and a header goes first.
    		if(!modifyFlag)
        	{
    			String temp = "";
    			if (lines == 1)
    			{
    				temp = "Latest " + ErrorType + " AP:" + Process + "\n";
    			}
    			temp = temp + Process + ":" + 1;
    			if (!Process.equals("Unknown"))
    				totalCount ++;
    			
    			outBuffer.write(
    					   temp+'\n',0, temp.length()+1);
        	}
    		
    		line = "Total count:" + totalCount;
			outBuffer.write(
					   line+'\n',0, line.length()+1);
    		outBuffer.flush();
    		outBuffer.close();
    		inReader.close();
    		// Moves the rewritten temp file over the count file. Both streams are closed just
    		// before, so the data is complete when the rename happens.
    		FC_tmp.renameTo(FC);
    		// Also keeps the latest process, prefix included, under the preference key
    		// "Latest_<ErrorType>_AP".
    		mAPREdit.putString("Latest_" + ErrorType + "_AP", Process);
    		mAPREdit.commit();
    	}
    	catch (Exception e){
    		e.printStackTrace();
    	}
    }
	
	/**
	 * Plain-text header for a report: the caller's MailHead, the power-on cause, device identity
	 * and versions, and the current time in Date.toString form.
	 */
	public String MakeMailBody(Context context, String MailHead, String Caurse) {
        Calendar mCalendar = Calendar.getInstance();
        String MailBody = MailHead;

        MailBody = MailBody + "PowerOnCause:\n" + Caurse + "\n\n";
        MailBody = MailBody + "HW Version: " + GetHWVerInfo() + "\n";
        MailBody = MailBody + "Device model: " + GetDeviceModel(context) + "\n";
        MailBody = MailBody + GetImeiInfo(context, true, false) + "\n";
        MailBody = MailBody + GetSerialInfo(context, true, false) + "\n";
        MailBody = MailBody + "SW Version: " + GetSWVerInfo() + "\n";
        MailBody = MailBody + GetLinuxVerInfo() + "\n\n";

        MailBody = MailBody + "DUT time: " + mCalendar.getTime().toString() + "\n";
        return MailBody;
    }
	
	/**
	 * Deletes a single file given directly. For a directory it deletes every file below it
	 * recursively; the directories themselves are removed only when bDelFolder is true, and a
	 * directory still holding entries is not removed by delete.
	 */
	public void IniModemLog(File mModemLog, boolean bDelFolder){
		if (mModemLog.isFile() && mModemLog.exists())
    	{
			mModemLog.delete();
    		return;
    	}
		else if (mModemLog.isDirectory())
    	{
			int i = 0;
    		String[] fileNames = mModemLog.list();
            if(fileNames != null)
            {
                while(i < fileNames.length)
                {
                	IniModemLog(new File(mModemLog, fileNames[i]),bDelFolder);
                    i++;
                }
            }
            if(bDelFolder)
            	mModemLog.delete();
    	}
	}
	
	/**
	 * Records AttachedFile in the comma list under keyName. An empty list simply stores it, and at
	 * RD_USER_LEVEL or above it is appended. At lower levels every file already listed is deleted
	 * from disk, each followed by a MediaStorage.ScanFile call and a three-second sleep, and the
	 * list is replaced by AttachedFile alone.
	 */
	public void HandleZipFile(String AttachedFile, Context context, String keyName, int nAPRLevel)
	{
		try
		{
    		SharedPreferences mAPRPrefs = PreferenceManager.getDefaultSharedPreferences(context);
    		Editor mAPREdit = mAPRPrefs.edit();
			if (mAPRPrefs.getString(keyName, "").equals(""))
			{
				mAPREdit.putString(keyName, AttachedFile);
				mAPREdit.commit();
			}
			else if (nAPRLevel >= RD_USER_LEVEL)
			{
				String finalList = mAPRPrefs.getString(keyName, "");
				finalList = finalList + "," + AttachedFile;
				mAPREdit.putString(keyName, finalList);
				mAPREdit.commit();
			}
			else
			{
				String finalList = mAPRPrefs.getString(keyName, "");
				// A list with no comma holds a single path and is handled without splitting.
				if (finalList.indexOf(",") < 0 ){
					try{

							File fileDelete = new File(finalList);
							if(fileDelete.exists())
							{
									fileDelete.delete();		
									try{
										 MediaStorage.ScanFile(context, finalList);
										 Thread.sleep(3000);
									} catch (Exception e){
										e.printStackTrace();
									}
									
							}
					} catch (Exception e){
						e.printStackTrace();
					}
				}
				else{
					String[] szFileArray = finalList.split(",");
					for(int i = 0; i < szFileArray.length; i++ ){
						try{
							File fileDelete = new File(szFileArray[i]);
							if(fileDelete.exists())
							{
								fileDelete.delete();
								try{
									 MediaStorage.ScanFile(context, szFileArray[i]);
									 Thread.sleep(3000);
								} catch (Exception e){
									e.printStackTrace();
								}
							}
						} catch (Exception e){
							e.printStackTrace();
						}
					}
				}
				
				mAPREdit.putString(keyName, AttachedFile);
				mAPREdit.commit();
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * For each path in logList that is a directory, records every direct entry whose name ends in
	 * ".bin". Non-directory paths are ignored, and this method has no catch, so a null listing
	 * throws to the caller.
	 */
	public void TmpQXDMLogFileForZip(String Dir, String[] logList){

		File DIR = new File(Dir);
		  if(!DIR.exists() || !DIR.isDirectory())
			  DIR.mkdirs();
		  for(int i = 0; i < logList.length; i++)
		  {
			  File log = new File(logList[i]);
			  if (log.exists() && log.isDirectory())
			  {
				  String DirList[] = log.list();
				  for(int j = 0; j < DirList.length; j++)
				  {
					  if (DirList[j].endsWith(".bin")){
						  TmpLogFile(Dir, log.getAbsolutePath() + File.separator + DirList[j]);
					  }
				  }
			  }
		  }
	
	}
	/**
	 * fileFilter names a folder plus a name prefix: every entry of that folder whose name starts
	 * with the prefix is recorded. For example, "/sdcard/logs/main" matches "main.txt" and
	 * "main_1". A path with no parent folder throws inside the try and records nothing.
	 */
	public void TmpSdCardFileForZip(String Dir, String fileFilter){
		try{

			File DIR = new File(Dir);
			if(!DIR.exists() || !DIR.isDirectory()){
				DIR.mkdirs();
			}
			
			File fileF = new File(fileFilter);
			File DirLog = fileF.getParentFile();
			String[] logList = DirLog.list();
			for (int i = 0; i < logList.length; i++){
				if(logList[i].startsWith(fileF.getName())){
					 TmpLogFile(Dir, DirLog.toString() + "/"  + logList[i]);
				}
			}

		}catch(Exception e){
			e.printStackTrace();
		}
		  
	}

	/**
	 * Records each listed path in turn. Any exception ends the loop silently, so later paths are
	 * skipped.
	 */
	public void TmpLogFileForZip(String Dir, String[] logList)
	{
		try
		{
			File DIR = new File(Dir);
			  if(!DIR.exists() || !DIR.isDirectory())
				  DIR.mkdirs();
			  for(int i = 0; i < logList.length; i++)
			  {
				 TmpLogFile(Dir, logList[i]);
			 }
		}
		catch(Exception e)
		{
			
		}
	}
	/**
	 * Regular files are recorded with AddLogList, which itself skips unreadable files; an
	 * unreadable file also goes on the no-permission list. Directories are walked recursively. A
	 * directory whose listing is null is put on the no-permission list, unless it is both
	 * executable and readable.
	 */
	private void TmpLogFile(String Dir, String logPath){
		try{
			File log = new File(logPath);
			if(log.isFile() && log.exists())
			{
				if (!log.canRead() && mycontext != null)
				{
					AddNoPermissionList(mycontext, log.getAbsolutePath());
				}
				
				AddLogList(mycontext, Dir, log.getAbsolutePath());
			}
			else if (log.exists() && log.isDirectory())
			{
				String[] DirList = log.list();
				if(DirList != null)
				{
					for(int j = 0; j < DirList.length; j++)
					{
						TmpLogFile(Dir, log.getAbsolutePath() + File.separator + DirList[j]);				
					}
				}
				else if (log.canExecute() && log.canRead()); 
				else
				{
					if (mycontext != null)
					{
						AddNoPermissionList(mycontext, log.getAbsolutePath());
					}
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Deletes the direct entries of FileDir, where a subfolder still holding entries is not
	 * removed. It then resets "AttachedFileList" to "", even when FileDir does not exist.
	 */
	public void ClearZipFile(String FileDir, Context context)
	{
		try
		{
			SharedPreferences mAPRPrefs = PreferenceManager.getDefaultSharedPreferences(context);
			Editor mAPREdit = mAPRPrefs.edit();
			File DeleteDir = new File(FileDir);
			if(DeleteDir.exists() && DeleteDir.isDirectory())
			{
				String[] fileList = DeleteDir.list();
				for(int i = 0 ; i < fileList.length; i++)
				{
					File DeleteLog = new File(DeleteDir, fileList[i]);
					DeleteLog.delete();
				}
			}
			mAPREdit.putString("AttachedFileList", "");
	    	mAPREdit.commit();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	/**
	 * Clears the files under /data/efslog, keeping its folders, and then makes up to three
	 * attempts to trigger a dump. Each attempt writes "1" to the efs2sd sysfs node, around a pair
	 * of chmod commands run through the execute method of a class loaded from Runit_Socket.jar.
	 * When the result node reads "1" the loop stops; any other value waits 5 seconds before
	 * retrying; a missing result node waits 10 seconds and stops. A missing efs2sd node ends the
	 * loop at once.
	 */
	public void DumpModemLog(Context context)
	{
		try
		{
            IniModemLog(new File("/data/efslog"),false);
			int trialcount = 0;
		    while(trialcount < 3)
		    {
		    	File mModemLog = new File("/sys/devices/platform/DIAG.0/efs2sd");
		    	if (mModemLog.isFile() && mModemLog.exists())
		    	{
		    		try
		    		{
		    			File jarFile = new File("/system/framework/Runit_Socket.jar");
	
		                if(!jarFile.exists()) {
		                    return;
		                }
	
		                // The app files folder is the output folder for optimized dex, and there
		                // is no native library path; the system class loader is the parent.
		                DexClassLoader cl = new DexClassLoader(jarFile.toString(), GetPackageDataFolder(context), null, ClassLoader.getSystemClassLoader());
	
		                Class<?> classRunitSocket= cl.loadClass("com.fih.Runit_Socket");

		                Object objRunitSocket = classRunitSocket.newInstance();
		                Method md = classRunitSocket.getMethod("execute", String.class);
		    			md.invoke(objRunitSocket, "/system/bin/chmod 777 /sys/devices/platform/DIAG.0/efs2sd");
	
		    			BufferedWriter bufferedWriter = new BufferedWriter(
							     new FileWriter("/sys/devices/platform/DIAG.0/efs2sd"));
		    			bufferedWriter.write("1");
		    			bufferedWriter.close();
					    
					    md.invoke(objRunitSocket, "/system/bin/chmod 775 /sys/devices/platform/DIAG.0/efs2sd");
		    		}
		    		catch (Exception e)
		    		{
		    			// Any failure in the trigger sequence, including a missing class or
		    			// method, returns without checking the result node.
		    			return;
		    		}
	
		    		
		    		File mEFSResult = new File("/sys/module/diagchar/parameters/efslog_result");
		    		if (mEFSResult.isFile() && mEFSResult.exists())
		    		{
		    			BufferedReader inReader = new BufferedReader(new FileReader(mEFSResult));
		    			String EFSResult = inReader.readLine();
		    			inReader.close();
		    			// An empty result node makes readLine return null, and the outer catch
		    			// then ends the method.
		    			if (EFSResult.equals("1"))
		    			{
		    				break;
		    			}
		    			Thread.sleep(5000);
		    			trialcount++;
		    		}
		    		else
		    		{
		    			Thread.sleep(10000);
		    			break;
		    		}
		    	}
		    	else
		    	{
		    		break;
		    	}
		    }
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Any existing archive at TargetZip is deleted first, so the zip always holds only the given
	 * sources.
	 */
	public void ZipFile(String[] SourceList, String TargetZip)
	{
		try
		{
			File mZip = new File(TargetZip);
		    
		    if(mZip.exists())
		    	mZip.delete();

			makeZip(SourceList,mZip);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
		
	/**
	 * Writes every source file or directory tree into one archive; the stream is closed in finally
	 * even when one source fails.
	 */
	private void makeZip(String[] logFile, File targetZip)  
		    throws IOException, FileNotFoundException  
	{  
		  ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(targetZip));  
		  String dir = "";
		  try {
			  for (int i = 0; i < logFile.length; i++) 
			  {  
				   File mLog = new File(logFile[i]);  
				   recurseFiles(mLog, zos, dir);  
			  }  
		  } finally {
			  zos.close();  
		  }
	}  
		  
	/**
	 * Entry names drop the first folder component of dir, so the top-level folder's own name never
	 * appears. For example, zipping folder "logs" that holds "x.txt" and "a/b.txt" gives entries
	 * "x.txt" and "a/b.txt". A file passed directly gets dir "", indexOf returns -1, and the file
	 * sits at the root. Empty folders produce no entries. Two sources giving the same entry name
	 * make putNextEntry throw, which ends the archive early.
	 */
	private  void recurseFiles(File file, ZipOutputStream zos, String dir)  
		    throws IOException, FileNotFoundException  
		{  
		  byte[] buf = new byte[1024];   
		  
		  if (file.exists() && file.isFile())   
		  {  
			   int len;  
			   String entryDir = dir.substring(dir.indexOf(File.separator)+1);
			   ZipEntry zipEntry = new ZipEntry(entryDir + file.getName());  
			   FileInputStream fin = new FileInputStream(file);  
			   BufferedInputStream in = new BufferedInputStream(fin);  
			   try {
				   zos.putNextEntry(zipEntry);  
				   // read returns -1 only at end of stream, so the loop copies the whole file in
				   // 1024-byte chunks.
				   while ((len = in.read(buf)) >= 0)   
				   {  
						zos.write(buf, 0, len);  
				   }   
			   } finally {
				   in.close();  
			   }
			   zos.closeEntry();  
		  }   
		  else if (file.exists() && file.isDirectory())  
		  {  
			   String subDir = dir+file.getName()+File.separator;   
			   String fileNames[] = file.list();  
			   if(fileNames != null)
			   {
				   int i = 0;    
				   while(i < fileNames.length)  
				   {  
						File F = new File(file, fileNames[i]);  
						recurseFiles(F, zos, subDir);  
						i++;  
				   }  
			   }
		  }   
	}  
	
	/**
	 * Reports only the abnormal causes, comma-separated and in table order, with one trailing
	 * "\n", or "" when none match. For example, "0x10000010" matches the ARM9 fatal and watchdog
	 * bits and gives "Modem_Panic,PM_PWR_ON_EVENT_WDOG\n".
	 */
	public String CheckPowerOnCause() {
        String causes = "";

        try {
            int i;
            // Index i of PowerOnCauseTable is reported as index i of PowerOnCauseTableStr, so the
            // two arrays must stay aligned.
            long[] PowerOnCauseTable = {
                    PM_PWR_ON_EVENT_ARM9_FATAL,
                    PM_PWR_ON_EVENT_WDOG,
                    PM_PWR_ON_EVENT_ARM11_PANIC,
                    PM_ABNORMAL_POWER_CUT,
                    PM_UNKNOW_HW_RESET,
                    FIH_PWR_ON_SYSTEM_EXCEPTION,
                    FIH_PWR_ON_EVENT_SD_RAM_DUMP_SUCCESS,
                    FIH_PWR_ON_EVENT_SD_RAM_DUMP_FAIL,
                    PWR_ON_EVENT_ABNORMAL_POWER_RESET
            };
            String[] PowerOnCauseTableStr = {
                    MODEM_PANIC,
                    EVENT_WDOG_PWR_ON,
                    KERNEL_PANIC,
                    POWER_CUT,
                    UNKNOWN_RESET,
                    FRAMEWORK_REBOOT,
                    RAM_DUMP_SUCCESS,
                    RAM_DUMP_FAIL,
                    ABNORMAL_POWER_RESET
            };
            File mFile = new File("/proc/poweroncause");
            if (mFile.exists() && mFile.isFile()) {
                BufferedReader inReader = new BufferedReader(new FileReader(mFile));
                String mFlagForCompare = "";
                String mPowerOnFlag = inReader.readLine();
                inReader.close();
                // Only the exact text "0x00" returns early here; "0x0" and other zero spellings go
                // through parsing and also end up with "".
                if (mPowerOnFlag.equals("0x00")) {
                    return causes;
                }
                if (String.valueOf(mPowerOnFlag.charAt(0)).equals("0") &&
                        String.valueOf(mPowerOnFlag.charAt(1)).equals("x")) {
                    for (i = 2; i < mPowerOnFlag.length(); i++) {
                        if (i == 2)
                            mFlagForCompare = String.valueOf(mPowerOnFlag.charAt(i));
                        else
                            mFlagForCompare += String.valueOf(mPowerOnFlag.charAt(i));
                    }

                    if (!mFlagForCompare.equals("")) {
                        for (i = 0; i < PowerOnCauseTable.length; i++) {
                            if (Long.parseLong(mFlagForCompare, 16) == (Long.parseLong(mFlagForCompare, 16) | PowerOnCauseTable[i])) {
                                if (!causes.equals(""))
                                    causes = causes + "," + PowerOnCauseTableStr[i];
                                else
                                    causes = PowerOnCauseTableStr[i];
                            }
                        }
                    }
                }
            }
            if (!causes.equals(""))
                causes = causes + "\n";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return causes;
    }

    /**
     * The raw first line of /proc/poweroncause; "" when the file is missing, and null when it is
     * empty.
     */
    public String GetPowerOnCauseValue() {
        String value = "";
        try {
            File mFile = new File("/proc/poweroncause");
            if (mFile.exists() && mFile.isFile()) {
                BufferedReader inReader = new BufferedReader(new FileReader(mFile));
                value = inReader.readLine();
                inReader.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Chooses the 7-series folder when it exists and the 8-series folder otherwise; an exception
     * falls back to the 7-series path.
     */
    public static String getFIHStatisticsFolder() {
        String strStattisticsFolder = FIHSTATISTICS_FOLDER_7SERIES;
        try {
            File dirStatistics7 = new File(FIHSTATISTICS_FOLDER_7SERIES);
            if (dirStatistics7.exists()) {
                strStattisticsFolder = FIHSTATISTICS_FOLDER_7SERIES;
            } else {
                strStattisticsFolder = FIHSTATISTICS_FOLDER_8SERIES;
            }
        } catch (Exception e) {
            strStattisticsFolder = FIHSTATISTICS_FOLDER_7SERIES;
            e.printStackTrace();
        }

        return strStattisticsFolder;
    }
	
	
	/**
	 * A non-zero "Phone_Type" preference wins. Otherwise ro.product.fih_platform is read, with
	 * ro.product.manufacturer as fallback. Exactly "NVIDIA", case-sensitive, gives
	 * PHONE_TYPE_NVIDIA, and any other value, empty included, gives PHONE_TYPE_QUALCOMM. The probe
	 * result is not stored, so it repeats on every call while the preference is unset.
	 */
	public int getDeviceType(Context context){
		int nDeviceType = 0;
		SharedPreferences mAPRPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		nDeviceType = mAPRPrefs.getInt("Phone_Type", PHONE_TYPE_UNKNOWN);
		if(nDeviceType == PHONE_TYPE_UNKNOWN){
			String platform = SystemProperties.get("ro.product.fih_platform","");
			if(0 == platform.compareTo("")){
				platform = SystemProperties.get("ro.product.manufacturer","");
			}
			if( 0 == platform.compareTo("NVIDIA")){
				nDeviceType = PHONE_TYPE_NVIDIA;
			}else{
				nDeviceType = PHONE_TYPE_QUALCOMM;
			}
		}
		return nDeviceType;
	}
	
	/**
	 * Runs only when FIHSTATISTICS_FOLDER is the 8-series path. It deletes the uptime, FC, ANR and
	 * abnormal-power-on logs, zeroes the panic and RAM-dump counters, and blanks the generated
	 * device ID so a new one is made.
	 */
	public void ClearOldData(Context context){
		try{
	    		String szDataFolder = GetPackageDataFolder(context);
	    		if(FIHSTATISTICS_FOLDER.compareTo(FIHSTATISTICS_FOLDER_8SERIES) == 0){
	    			File upTimeLogFile = new File(szDataFolder + "Up_Time.log");
	    			if(upTimeLogFile.exists()){
	    				upTimeLogFile.delete();
	    				// Restarts the uptime file as a boot record, so base and total both equal
	    				// the current seconds since boot.
	    				saveUpTime(context, SystemClock.elapsedRealtime()/1000, true);
	    			}
	    			
	    			File fcCountFile = new File(szDataFolder + "FC_count.log");
		    		if(fcCountFile.exists()){
		    			fcCountFile.delete();
		    		}

	    			File anrCountFile = new File(szDataFolder + "ANR_count.log");
		    		if(anrCountFile.exists()){
		    			anrCountFile.delete();
		    		}
		    		
		    		File abnormalLogFile = new File(FIHSTATISTICS_FOLDER + "abnormal_power_on.log");
		    		if(abnormalLogFile.exists()){
		    			abnormalLogFile.delete();
		    		}
		    		
		    		int nDeviceType = getDeviceType(context);
		    		
		    		SharedPreferences mAPRPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		    		Editor mAPREdit = mAPRPrefs.edit();
		    		
		    		if(nDeviceType == PHONE_TYPE_NVIDIA){
		    			mAPREdit = mAPRPrefs.edit();
			    		mAPREdit.putInt(REBOOT_PANIC, 0);
			    		mAPREdit.commit();
		    		}
		    		
		    		mAPREdit = mAPRPrefs.edit();
		    		mAPREdit.putInt(POWER_OFF_PANIC, 0);
		    		mAPREdit.putInt(RAM_DUMP_SUCCESS, 0);
		    		mAPREdit.putInt(RAM_DUMP_FAIL, 0);
		    		mAPREdit.putString(DEVICE_SERIAL_NUMBER, "");
			    	mAPREdit.commit();
	    		}
			}
			catch(Exception e){
				e.printStackTrace();
			}
			return;
	}
	
	/**
	 * True only when an active network exists and reports both connected and available.
	 */
	public boolean checkIfNetworkConnected(Context context) {
		boolean bRet = false;
		ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connManager.getActiveNetworkInfo();
		
		if (info == null) {
			bRet = false;
		} else {
			if (!info.isConnected()) {
				bRet = false;
			} else if (!info.isAvailable()) {
				bRet = false;
			} else {
				bRet = true;
			}
		}
		return bRet;
	}
	
	/**
	 * The active network's type name, such as "WIFI" or "MOBILE", when connected and available;
	 * otherwise "NO", with the reason logged.
	 */
	public String GetNetworkType(Context context) {
		String strNetworkType = "NO";
		ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connManager.getActiveNetworkInfo();
		
		if (info == null) {
			Log.i("APR", "[APRService] checkIfNetworkConnected() network info is null");
			
		} else {
			if (!info.isConnected()) {
				Log.i("APR", "[APRService] checkIfNetworkConnected() network is not connected");
			} else if (!info.isAvailable()) {
				Log.i("APR", "[APRService] checkIfNetworkConnected() network is not available");
			} else {
				strNetworkType = info.getTypeName();
			}
		}
		return strNetworkType;
	}
	
	/**
	 * Compares the current software version with the stored "SW_Version" and, when they differ,
	 * stores the new one and calls ClearOldData. It then runs CheckRamDump whenever
	 * /proc/poweroncause exists, so each call counts the same boot's RAM dump again; call it once
	 * per boot. The result is always true.
	 */
	public boolean checkIsEraseAprData(Context context){
		try {
			String szSwVersion = GetSWVerInfo();
			SharedPreferences mAPRPrefs = PreferenceManager.getDefaultSharedPreferences(context);
			Editor mAPREdit = mAPRPrefs.edit();
			mAPREdit.commit();
			String szOldSwVersion = mAPRPrefs.getString("SW_Version", "");
			if(szOldSwVersion.compareTo(szSwVersion) != 0){
				mAPREdit = mAPRPrefs.edit();
				mAPREdit.putString("SW_Version", szSwVersion);
				mAPREdit.commit();
				Log.i("APR", "Version is different. Clear old data.");
				ClearOldData(context);
			}
			
			File mFile = new File("/proc/poweroncause");
			if (mFile.exists()){
				CheckRamDump(context);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}
	
	/**
	 * Among the prefix matches of fileFilter that end in ".iom", records only the one with the
	 * greatest name by String order. For example, "log_2.iom" beats "log_10.iom" because '2' sorts
	 * after '1'. A matching name shorter than four characters makes substring throw, and nothing
	 * is recorded.
	 */
	public void TmpMiaLogForZip(String Dir, String fileFilter){
		try{
			File DIR = new File(Dir);
			if(!DIR.exists() || !DIR.isDirectory()){
				DIR.mkdirs();
			}
			File fileF = new File(fileFilter);
			File DirLog = fileF.getParentFile();
			String[] logList = DirLog.list();
			String MiaLogFile = "";
			for (int i = 0; i < logList.length; i++){
				if(logList[i].startsWith(fileF.getName()) && logList[i].substring(logList[i].length()-4).equals(".iom")){
					 if(MiaLogFile.equals("") || MiaLogFile.compareTo(logList[i]) < 0){
					 	MiaLogFile = logList[i];
					 }
				}
			}
			if(!MiaLogFile.equals("")){
				TmpLogFile(Dir, DirLog.toString() + "/"  + MiaLogFile);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Records the files of OriDir whose time, parsed from the file name, lies within
	 * DROPBOX_CHECK_TIME of now in either direction; 15*60*1000 is 900000 ms, or 15 minutes.
	 * OriDir must end with a separator because names are appended directly. An nType matching
	 * neither constant selects nothing, and TmpLogFileForZip then gets an empty array.
	 */
	public void TmpDropboxLogForZip(String DscDir, String OriDir, int nType){
		try{
			File DIR = new File(DscDir);
			if(!DIR.exists() || !DIR.isDirectory()){
				DIR.mkdirs();
			}
			
			File ORIDIR = new File(OriDir);
			if(ORIDIR.exists() && ORIDIR.isDirectory()){
				String[] fileList = ORIDIR.list();
				if(fileList.length > 0){
					// Now is taken once, at whole-second precision, so every file is compared
					// against the same moment.
					String time_Now = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(System.currentTimeMillis()));
					List<String> where = new ArrayList<String>();
					for(int i = 0; i < fileList.length; i++) {
						if(TIME_LOG_TYPE_DROPBOX == nType){
							if(CheckDropboxLogTime(fileList[i], DROPBOX_CHECK_TIME, time_Now))
							{
								where.add(OriDir + fileList[i]);
							}
						}
						else if(TIME_LOG_TYPE_LAST_ALOG == nType){
							if(CheckLastAlogLogTime(fileList[i], DROPBOX_CHECK_TIME, time_Now))
							{
								where.add(OriDir + fileList[i]);
							}
						}
					}
					String[] DropFileArray = new String[where.size()];
					where.toArray(DropFileArray);
					TmpLogFileForZip(DscDir, DropFileArray);
				}
			}
		
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public boolean CheckDropboxLogTime(String szFileName, long lnMaxTime, String time_Now){
		boolean bRet = false;
		try{
			long d = 0;
			int begin = szFileName.indexOf("@") + 1;
			int end =  szFileName.indexOf(".txt");
			if(end >= 0 && begin >= 0){
				String middle = szFileName.substring(begin, end);
				d = Long.parseLong(middle);
				String time_logfilesFetch = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(d));
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
				Date x = dateFormat.parse(time_Now);
				Date y = dateFormat.parse(time_logfilesFetch);
					
				long diff = x.getTime() - y.getTime();
				if(diff < 0){
					diff = 0 - diff;
				}
				if(diff <= lnMaxTime){
					bRet = true;
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return bRet;
	}
	
	/**
	 * Joins underscore-separated parts 3 and 4 and reads them as epoch milliseconds. It returns
	 * false only when that parse succeeds and the gap exceeds lnMaxTime, so names with fewer than
	 * five parts, or that fail to parse, are kept.
	 */
	public boolean CheckLastAlogLogTime(String szFileName, long lnMaxTime, String time_Now){
		boolean bRet = true;
		try{

			String[] szArray = szFileName.split("_");
			if(szArray.length >= 5){
				long d = 0;
				String middle = szArray[3] + szArray[4];
				d = Long.parseLong(middle);
				String time_logfilesFetch = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(d));
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
				Date x = dateFormat.parse(time_Now);
				Date y = dateFormat.parse(time_logfilesFetch);
					
				long diff = x.getTime() - y.getTime();
				if(diff < 0){
					diff = 0 - diff;
				}
				if(diff > lnMaxTime){
					bRet = false;
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return bRet;
	}
	
	/**
	 * Among the entries of the parent folder that start with the fileFilter prefix and are
	 * folders, records only the one with the greatest name by String order, walking it
	 * recursively.
	 */
	public void TmpMtkLogForZip(String Dir, String fileFilter){
		try{
			File DIR = new File(Dir);
			if(!DIR.exists() || !DIR.isDirectory()){
				DIR.mkdirs();
			}
			File fileF = new File(fileFilter);
			File DirLog = fileF.getParentFile();
			String[] logList = DirLog.list();
			String MTKLogDir = "";
			for (int i = 0; i < logList.length; i++){
				if(logList[i].startsWith(fileF.getName())){
					File ApLogDir = new File(DirLog.toString() + "/"  + logList[i]);
					if(ApLogDir.isDirectory()){
						if(MTKLogDir.equals("") || MTKLogDir.compareTo(logList[i]) < 0){
							MTKLogDir = logList[i];
					 	}
					}
				}
			}
			if(!MTKLogDir.equals("")){
				TmpLogFile(Dir, DirLog.toString() + "/" + MTKLogDir);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * The broadcast carries APR_exit=true and is limited by setPackage to this app's own package,
	 * so only receivers in that package get it.
	 */
	public static void SendAPRExitIntent(Context context){
		try{
			Intent exitintert = new Intent(EXIT_APR_SERVICE);
	        exitintert.putExtra("APR_exit", true);
	        exitintert.setPackage("com.melrolia.automachine");
	        context.sendBroadcast(exitintert);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * The app's files folder with a trailing "/", created if it is missing. On any exception the
	 * statistics folder is used instead, which also ends in "/".
	 */
	public String GetPackageDataFolder(Context context){
		String szDataDir = FIHSTATISTICS_FOLDER;
		try{
			File fileDataDir = context.getFilesDir();
			szDataDir = fileDataDir.getPath();
			if(!fileDataDir.exists())
				fileDataDir.mkdir();
			szDataDir = szDataDir.concat("/");
			
		}catch(Exception e){
			szDataDir = FIHSTATISTICS_FOLDER;
			e.printStackTrace();
		}
		return szDataDir;
	}
	/**
	 * Appends an entry "<path>q;q<url>" to the comma list "SendFileList". Splitting and rejoining
	 * gives back the old list plus the new entry, except that trailing empty segments are dropped.
	 * Path and URL must not contain ',' or "q;q", or later lookups will misread the entry.
	 */
	public void AddSendLogPath(Context context, String szFilePath, String szSendAPRURLToLS){
		try{
			SharedPreferences mAPRPrefs = PreferenceManager.getDefaultSharedPreferences(context);
    		Editor mAPREdit = mAPRPrefs.edit();
			String szFilePathUrlMap = szFilePath + "q;q" + szSendAPRURLToLS;
    		if (mAPRPrefs.getString("SendFileList", "").equals(""))
			{
    			mAPREdit.putString("SendFileList", szFilePathUrlMap);
    			mAPREdit.commit();
			}
			else
			{
				String[] LogList = mAPRPrefs.getString("SendFileList", "").split(",");
				String finalList = "";
				if(LogList.length == 1){
					finalList = LogList[0] + "," + szFilePathUrlMap;	
				}
				else if(LogList.length >= 2){
					finalList = LogList[0];
					for(int i = 1; i < LogList.length; i++){
						finalList = finalList + "," + LogList[i];
					}
					finalList = finalList + "," + szFilePathUrlMap;
				}
				mAPREdit.putString("SendFileList", finalList);
				mAPREdit.commit();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public int ClearSendLogPath(Context context, String szFilePath){
		try{
    		SharedPreferences mAPRPrefs = PreferenceManager.getDefaultSharedPreferences(context);
    		Editor mAPREdit = mAPRPrefs.edit();
    		String[] LogList = mAPRPrefs.getString("SendFileList", "").split(",");
    		
    		String TmpLogList = "";
    		int i = 0;
    		for (int index = 0; index < LogList.length; index ++){
    			// Matches by substring, so removing "a.zip" also removes any entry whose path or
    			// URL contains "a.zip". The result is the index of the last match, or 0 when
    			// nothing matched.
    			if (LogList[index].indexOf(szFilePath) >= 0)
    			{
    				i = index;
    			}
    			else{
    				if (TmpLogList.equals(""))
    					TmpLogList = LogList[index];
    				else
    					TmpLogList = TmpLogList + "," + LogList[index];
    			}
    		}
    		mAPREdit.putString("SendFileList", TmpLogList);
    		mAPREdit.commit();
    		return i;
    	}
    	catch(Exception e)
    	{
    		e.printStackTrace();
    	}
		return 0;
	}
	
	/**
	 * Finds the first entry containing szFilePath, copies the text after its first "q;q" into
	 * szLogServerUrl when there is one, and returns true even when there is no URL part.
	 */
	public boolean CheckSendListFile(Context context, String szFilePath){
		try{
			szLogServerUrl = "";
    		SharedPreferences mAPRPrefs = PreferenceManager.getDefaultSharedPreferences(context);

    		if (!mAPRPrefs.getString("SendFileList", "").equals(""))
			{
				String[] LogList = mAPRPrefs.getString("SendFileList", "").split(",");
				
				for (int i = 0; i < LogList.length; i++){
					if (LogList[i].indexOf(szFilePath) >= 0)
	    			{
						String[] szMap = LogList[i].split("q;q");
						if(szMap.length >= 2){
							szLogServerUrl = szMap[1];
						}
						return true;
	    			}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
    	
		return false;
	}
	
	/**
	 * Broadcasts the log path, its upload URL and a status string under the action
	 * "fih.apr.UPDATE_APR_LOG_PATH" with no target package set.
	 */
	public static void SendLogAssist(Context context, String szFilePath, String szSendAPRURLToLS, String SzStatus){
		try{
			Intent objSendLoghtPathIntent = new Intent("fih.apr.UPDATE_APR_LOG_PATH");
			objSendLoghtPathIntent.putExtra("APRLogURL", szFilePath);
			objSendLoghtPathIntent.putExtra("SendAPRURLToLS", szSendAPRURLToLS);
			objSendLoghtPathIntent.putExtra("Status", SzStatus);
			context.sendBroadcast(objSendLoghtPathIntent);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds a compact newline-separated record: the constant "4", hardware version, model,
	 * short-titled IMEI, software version with '-' and '_' removed, uptime in hours, the time with
	 * its zone offset, then the compact cell, Wi-Fi and contact lines, five panic counts, the FC
	 * breakdown, the panic type code, two RAM-dump lines and the device ID. Readers rely on that
	 * line order. Any exception gives "null".
	 */
	public String MakeAPRInfo(Context context, String strTime, String Cause) {
        try{
            String MailBody = "";

            Date date2 = new Date();
            SimpleDateFormat simpleDate = new SimpleDateFormat("Z");
            String timeText = strTime + " GMT" + simpleDate.format(date2);

            MailBody = MailBody + "4\n";
            MailBody = MailBody + GetHWVerInfo() + "\n";
            MailBody = MailBody + GetDeviceModel(context) + "\n";
            MailBody = MailBody + GetImeiInfo(context, true, true) + "\n";
            String SWversion = GetSWVerInfo();
            SWversion = SWversion.replaceAll("-", "");
            SWversion = SWversion.replaceAll("_", "");
            MailBody = MailBody + SWversion + "\n";

            //save Time
            String szDataFolder = GetPackageDataFolder(context);
            String Up_Time;
            String FileContent = getFileContent(szDataFolder + "Up_Time.log");

            if (FileContent != null) {
                String[] TimeTmp = FileContent.split(":");
                if (TimeTmp.length == 2) {
                    // Hours are cut, not rounded, to one decimal place. For example, 6300 seconds
                    // is 1.75 hours and gives "1.7", while 5400 seconds gives "1.5".
                    float fTotalTime = Float.parseFloat(TimeTmp[1]);
                    Up_Time = Float.toString(fTotalTime / 3600);
                    if(Up_Time.indexOf(".") > 0 && (Up_Time.length() - Up_Time.indexOf(".")) > 2){
                        Up_Time = Up_Time.substring(0, Up_Time.indexOf(".") + 2);
                    }
                }
                else
                    Up_Time = "null";
                MailBody = MailBody + Up_Time + "\n";
            } else {
                MailBody = MailBody + FileContent + "\n";
            }
            MailBody = MailBody + timeText + "\n";
            MailBody = MailBody + GetMccMncLacCidMin(context);
            MailBody = MailBody + GetWiFiInfoMin(context);
            MailBody = MailBody + getContenInfo(context);

            MailBody = MailBody + GetPanicCount(context);
            MailBody = MailBody + GetOriTotalFroceCount(context);
            MailBody = MailBody + GetPanicType(context, Cause);
            MailBody = MailBody + GetIsRamDump(context);

            MailBody = MailBody + GeneratorDeviceSerialNumber(context) + "\n";

            return MailBody;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return "null";
    }

    /**
     * Writes AprInfo to APRInfo.txt in infoFolder, replacing earlier content, then rebuilds the
     * archive at AttachedInfoFile holding that one entry. When the text file cannot be written, no
     * archive is made.
     */
    public void MakeAPRInfoZip(Context context, String AttachedInfoFile, String AprInfo,
                               String infoFolder) {
        try {
            File log = new File(infoFolder + "APRInfo.txt");
            if (!log.exists()) {
                log.createNewFile();
            }

            boolean flag = log.canWrite();
            if (flag) {
                BufferedWriter outBuffer = new BufferedWriter(
                        new FileWriter(log, false));
                outBuffer.write(AprInfo, 0, AprInfo.length());

                outBuffer.flush();
                outBuffer.close();

                File mZip = new File(AttachedInfoFile);
                if (mZip.exists())
                    mZip.delete();

                ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(AttachedInfoFile));
                byte[] buf = new byte[1024];
                ZipEntry zipEntry = new ZipEntry(log.getName());
                FileInputStream fin = new FileInputStream(log);
                BufferedInputStream in = new BufferedInputStream(fin);
                zos.putNextEntry(zipEntry);
                int len;
                while ((len = in.read(buf)) >= 0) {
                    zos.write(buf, 0, len);
                }
                in.close();
                zos.closeEntry();
                zos.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns five lines: kernel, modem, framework and unknown-reset panic counts from
     * "Name:value" lines of abnormal_power_on.log, then the stored power-off count. When a name
     * repeats, the last line wins. For example, a file with "Kernel_Panic_Count:2" and
     * "Modem_Panic_Count:1" plus a power-off count of 3 gives "2\n1\n0\n0\n3\n".
     */
    public String GetPanicCount(Context context) {
        String totalCount = "0\n0\n0\n0\n0\n";
        try {
            File PC = new File(FIHSTATISTICS_FOLDER + "abnormal_power_on.log");
            String modem = "0";
            String frmaework = "0";
            String kernel = "0";
            String unknow = "0";

            if (PC.exists()) {
                BufferedReader inReader = new BufferedReader(new FileReader(PC));
                while (true) {
                    String line = inReader.readLine();
                    if (line == null) {
                        break;
                    } else {
                        String[] PC_count = line.split(":");
                        if (PC_count[0].equals("Kernel_Panic_Count")) {
                            if (PC_count.length >= 2) {
                                kernel = PC_count[1].trim();
                            }
                        }
                        if (PC_count[0].equals("Modem_Panic_Count")) {
                            if (PC_count.length >= 2) {
                                modem = PC_count[1].trim();
                            }
                        }
                        if (PC_count[0].equals("Framework_Reboot_Count")) {
                            if (PC_count.length >= 2) {
                                frmaework = PC_count[1].trim();
                            }
                        }
                        if (PC_count[0].equals("Unknown_Reset_Count")) {
                            if (PC_count.length >= 2) {
                                unknow = PC_count[1].trim();
                            }
                        }
                    }
                }

                inReader.close();
            }

            SharedPreferences mAPRPrefs = PreferenceManager.getDefaultSharedPreferences(context);
            String poweroff = String.valueOf(mAPRPrefs.getInt(POWER_OFF_PANIC, 0));

            int nDeviceType = getDeviceType(context);
            // The kernel count is taken from preferences on these devices, replacing any value
            // read from the file.
            if (nDeviceType == PHONE_TYPE_NVIDIA) {
                //NVIDIA devices keep the kernel panic count in preferences
                kernel = String.valueOf(mAPRPrefs.getInt(REBOOT_PANIC, 0));
            }

            totalCount = kernel + "\n" + modem + "\n" + frmaework + "\n" + unknow + "\n" + poweroff + "\n";
            return totalCount;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return totalCount;
    }
	
	/**
	 * Sums FC_count.log by category prefix into "android,gms,fih,fih_3rd,playstore". Names with no
	 * known prefix, such as "Unknown", count as Android. For example, "GMS%a:2", "FIH%b:1" and
	 * "Unknown:1" give "1,2,1,0,0\n". A missing file gives "0\n", one field rather than five.
	 */
	public String GetOriTotalFroceCount(Context context){
		String totalCount = "0\n";
		try{
            int nAndroidFcCount = 0;
            int nFihFcCount = 0;
            int nFih3rdFcCount = 0;
            int nGmsFcCount = 0;
            int nPlayStroreFcCount = 0;
			String szDataFolder = GetPackageDataFolder(context);
			File FC = new File(szDataFolder + "FC_count.log");
    		
			if (FC.exists()){
				BufferedReader inReader = new BufferedReader(new FileReader(FC));
				
				while(true){
					String line = inReader.readLine();
					if (line == null)
						break;
					String[] FC_count = line.split(":");
					if(FC_count[0].equals("Latest FC AP"))
						continue;
					else if(FC_count[0].equals("Total count"))
						continue;
					else{
                        // "FIH_3RD%" entries do not start with "FIH%", since the fourth character
                        // is '_' and not '%', so each third-party entry lands in its own counter.
                        if(FC_count[0].indexOf("GMS%") == 0){
                            nGmsFcCount += Integer.parseInt(FC_count[1]);
                        }
                        else if(FC_count[0].indexOf("FIH_3RD%") == 0){
                            nFih3rdFcCount += Integer.parseInt(FC_count[1]);
                        }
                        else if(FC_count[0].indexOf("FIH%") == 0){
                            nFihFcCount += Integer.parseInt(FC_count[1]);
                        }
                        else if(FC_count[0].indexOf("ANDROID%") == 0){
                            nAndroidFcCount += Integer.parseInt(FC_count[1]);
                        }
                        else if(FC_count[0].indexOf("PLAYSTORE%") == 0){
                            nPlayStroreFcCount += Integer.parseInt(FC_count[1]);
                        }
                        else if(FC_count[0].indexOf("3rd_app_") == 0){
                            //legacy prefix
                            nPlayStroreFcCount += Integer.parseInt(FC_count[1]);
                        }
                        else{
                            nAndroidFcCount += Integer.parseInt(FC_count[1]);
                        }
					}
				}
				
				inReader.close();
	            totalCount = Integer.toString(nAndroidFcCount) + "," + Integer.toString(nGmsFcCount) + "," +
                		 Integer.toString(nFihFcCount) + "," + Integer.toString(nFih3rdFcCount) +
                		 "," + Integer.toString(nPlayStroreFcCount) + "\n";

			}
			
			return totalCount;
		}
		catch (Exception e){
			e.printStackTrace();
		}
		return totalCount;
	}
	
	/**
	 * On GSM phones gives MCC as the first three characters of the network operator code, MNC as
	 * the rest, plus LAC and CID from the cell location. On CDMA phones gives the base-station
	 * position. Any other phone type, or any exception, leaves the "No phone function" text.
	 */
	public String GetMccMncLacCid(Context context)
	{
		String info = "MCC: No phone function\n";
		try
		{
			TelephonyManager mTelMan = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
			if(mTelMan.getPhoneType() == TelephonyManager.PHONE_TYPE_GSM)
			{
				String MccMnc = mTelMan.getNetworkOperator();
				String mcc = MccMnc.substring(0,3);
				String mnc = MccMnc.substring(3);
				GsmCellLocation location = (GsmCellLocation) mTelMan.getCellLocation();
				int cid = location.getCid();
				int lac = location.getLac();
				info = "MCC: " + mcc + "\n" + "MNC: " + mnc + "\n" +
					   "LAC: " + Integer.toString(lac) + "\n" +
					   "CID: " + Integer.toString(cid) + "\n";
			}
			else if(mTelMan.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA)
			{
				CdmaCellLocation location = (CdmaCellLocation) mTelMan.getCellLocation();
				// CDMA base-station coordinates come in quarter arc-seconds, and 14400 = 4 × 3600
				// turns them into degrees.
				double lat = location.getBaseStationLatitude()/(double)14400;
				double lon = location.getBaseStationLongitude()/(double)14400;
				info = "Latitude: " + Double.toString(lat) + "\n" +
						   "Longitude: " + Double.toString(lon) + "\n";
			}
			
		}
		catch (Exception e)
		{
		}
		return info;
	}
	
	/**
	 * Same lookups as GetMccMncLacCid, but as one comma-separated line, "M\n" when nothing is
	 * available.
	 */
	public String GetMccMncLacCidMin(Context context){
		String info = "M\n";
		try{
			TelephonyManager mTelMan = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
			if(mTelMan.getPhoneType() == TelephonyManager.PHONE_TYPE_GSM){
				String MccMnc = mTelMan.getNetworkOperator();
				String mcc = MccMnc.substring(0,3);
				String mnc = MccMnc.substring(3);
				GsmCellLocation location = (GsmCellLocation) mTelMan.getCellLocation();
				int cid = location.getCid();
				int lac = location.getLac();
				info = mcc + "," + mnc + "," + Integer.toString(lac) + "," + Integer.toString(cid) + "\n";
			}
			else if(mTelMan.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA){
				CdmaCellLocation location = (CdmaCellLocation) mTelMan.getCellLocation();
				double lat = location.getBaseStationLatitude()/ (double) 14400;
				double lon = location.getBaseStationLongitude()/ (double) 14400;
				info = Double.toString(lat) + "," + Double.toString(lon) + "\n";
			}
			
		}catch (Exception e){
			e.printStackTrace();
		}
		return info;
	}
	
	public String GetWiFiInfo(Context context)
	{
		String info = "WiFiInfo: No Info\n";
		try
		{
			// MAC and SSID of the current Wi-Fi connection; on any exception the "No Info" text is
			// kept.
			WifiManager wifiMan = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
			WifiInfo infoWiFi = wifiMan.getConnectionInfo();
			String mac = infoWiFi.getMacAddress();
			String ssid = infoWiFi.getSSID();
			info = "MAC: " + mac + "\n" +
				   "SSID: " + ssid + "\n";
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return info;
	}
	
	/**
	 * Comma-separated "mac,ssid\n", or "W\n" on any exception.
	 */
	public String GetWiFiInfoMin(Context context){
		String info = "W\n";
		try{
			WifiManager wifiMan = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
			WifiInfo infoWiFi = wifiMan.getConnectionInfo();
			String mac = infoWiFi.getMacAddress();
			String ssid = infoWiFi.getSSID();
			info = mac + "," + ssid + "\n";
		}catch (Exception e){
			e.printStackTrace();
		}
		return info;
	}
	
	/**
	 * Uses the first usable value, in order: phone number as "n:", subscriber ID as "s:", account
	 * name as "a:". The helpers return the text "NULL" when their lookup throws, so that text
	 * counts as missing too. With none usable the result is "N\n".
	 */
	public String getContenInfo(Context context){
		String contenInfo = "N\n";
		try
		{
			String phoneNumber = getMyPhoneNumber(context);
			String imsi = getIMSI(context);
			String account = getAccount(context);
			
			if(phoneNumber != null && !phoneNumber.equals("NULL") && !phoneNumber.equals("")){
				contenInfo = "n:" + phoneNumber + "\n";
			}else if(imsi != null && !imsi.equals("NULL") && !imsi.equals("")){
				contenInfo = "s:" + imsi + "\n";
			}else if(account != null && !account.equals("NULL") && !account.equals("")){
				contenInfo = "a:" + account + "\n";
			}
		}
		catch (Exception e){
			e.printStackTrace();
		}
		return contenInfo;
	}
	
	public String getMyPhoneNumber(Context context){
		String phoneNumber = "NULL";
		try
		{
			TelephonyManager mTelephonyMgr;
			mTelephonyMgr = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
			phoneNumber = mTelephonyMgr.getLine1Number();
		}
		catch (Exception e)
		{
		}
		return phoneNumber;
	}
	
	public String getIMSI(Context context){
		String imsi = "NULL";
		try{
			TelephonyManager mTelephonyMgr;
			mTelephonyMgr = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
			imsi = mTelephonyMgr.getSubscriberId();
		}catch (Exception e){
		}
		return imsi;
	}
	/**
	 * Prefers the first account whose name contains the fixed domain string after the first
	 * character, since indexOf must be above 0. Otherwise it takes the first account of type
	 * "com.google". With neither, or on any exception, it returns "NULL".
	 */
	public String getAccount(Context context){
		String accountInfo = "NULL";
		try{
		    Account[] aryAccounts = AccountManager.get(context).getAccounts();
		    boolean bFind = false;
		    for (Account account : aryAccounts) {
		        if(account.name.indexOf("@corp.example") > 0){
		        	accountInfo = account.name;
		        	bFind = true;
		        	break;
		        }
		    }
		    if(!bFind){
		        Account[] aryAccounts1 = AccountManager.get(context).getAccountsByType("com.google");
		        if(aryAccounts1.length != 0){
		        	Account account = aryAccounts1[0];
		        	accountInfo = account.name;
		        }
		    }
		} catch (Exception e){
		}
		return accountInfo;
	}
	
	/**
	 * Checks up to 11 times, 500 ms apart, so it can block for about 5.5 seconds before returning
	 * false.
	 */
	public static boolean HasExternalStorage(Context mycontext){
        boolean bReturn = false;
        int iRetryCount = 10;
        try
        {
            while (iRetryCount >= 0)
            {
                if (!Environment.getExternalStorageState().equals(
                        android.os.Environment.MEDIA_MOUNTED) )
                {
                    iRetryCount--;
                    Thread.sleep(500);
                }
                else
                {
                    bReturn = true;
                    break;
                }

            }
            return bReturn;
        }catch (Exception e){
        }
        return bReturn;
    }
	
	/**
	 * Returns POWER_OFF_PANIC when the trimmed first line of /proc/poweroffcause is exactly "0",
	 * and "" otherwise. With bAddcount true it also adds one to the stored power-off count, so
	 * only one call per boot should pass true.
	 */
	public String CheckPowerOffCause(Context context, boolean bAddcount)
	{
		String sPowerOffCause = "";
		try
		{	 
			 File mFile = new File("/proc/poweroffcause");
			 if (mFile.exists() && mFile.isFile()){
				 BufferedReader inReader = new BufferedReader(new FileReader(mFile));
				 String mPowerOffFlag = inReader.readLine();
				 mPowerOffFlag = mPowerOffFlag.trim();
				 if(mPowerOffFlag.equals("0")){
					 sPowerOffCause = POWER_OFF_PANIC;
					 if (bAddcount){
						 SharedPreferences mAPRPrefs = PreferenceManager.getDefaultSharedPreferences(context);
						 Editor mAPREdit = mAPRPrefs.edit();
						 int power_off_count = mAPRPrefs.getInt(POWER_OFF_PANIC, 0);
						 power_off_count++;
						 mAPREdit.putInt(POWER_OFF_PANIC, power_off_count);
						 mAPREdit.commit();
					 }
				 }

				 inReader.close();
			 }
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return sPowerOffCause;
	}
	
	/**
	 * Adds one to the RAM-dump success count when the success bit is set. Only when it is not set,
	 * the fail bit adds one to the fail count, so with both bits set only success is counted. A
	 * success also posts a status-bar warning with notification id 0, replacing any earlier one,
	 * but only while CommonFunction.GetAPREnableStatus is non-zero.
	 */
	public void CheckRamDump(Context context)
	{
		try
		{	 
			File mFile = new File("/proc/poweroncause");
	    	if (mFile.exists() && mFile.isFile())
	    	{
	    		BufferedReader inReader = new BufferedReader(new FileReader(mFile));
	    		String mFlagForCompare = "";
	    		String mPowerOnFlag = inReader.readLine();
	    		inReader.close();
	    		if (String.valueOf(mPowerOnFlag.charAt(0)).equals("0") &&
	    			String.valueOf(mPowerOnFlag.charAt(1)).equals("x"))
	    		{
	    			for (int i = 2 ; i < mPowerOnFlag.length(); i++)
	    			{
	    				if (i == 2)
	    					mFlagForCompare = String.valueOf(mPowerOnFlag.charAt(i));
	    				else
	    					mFlagForCompare += String.valueOf(mPowerOnFlag.charAt(i));
	    			}
	    			
	    			if (!mFlagForCompare.equals(""))
	    			{
	    				if (Long.parseLong(mFlagForCompare, 16) == (Long.parseLong(mFlagForCompare, 16) | FIH_PWR_ON_EVENT_SD_RAM_DUMP_SUCCESS))
	    				{
	    					SharedPreferences mAPRPrefs = PreferenceManager.getDefaultSharedPreferences(context);
	    					Editor mAPREdit = mAPRPrefs.edit();
	    					//Add ram dump count
	    					int ram_dump_success_count = mAPRPrefs.getInt(RAM_DUMP_SUCCESS, 0);
	    					ram_dump_success_count++;
	    					mAPREdit.putInt(RAM_DUMP_SUCCESS, ram_dump_success_count);
	    					mAPREdit.commit();
	    					//add notification
	    					 if(CommonFunction.GetAPREnableStatus(context) != 0){
	    						 NotificationManager notificationManager
		 							   = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
                                 Notification notification = new Notification();
                                 notification.icon = android.R.drawable.stat_sys_warning;
                                 notification.tickerText = "notification on status bar.";
                                 notification.defaults = Notification.DEFAULT_ALL;
                                 notification.setLatestEventInfo(context, "RAM dump success","RAM dump success. Please contact QA",null);
		 				         notificationManager.notify(0, notification);
	    					 }
	    					 return;
	    				}
	    				else if (Long.parseLong(mFlagForCompare, 16) == (Long.parseLong(mFlagForCompare, 16) | FIH_PWR_ON_EVENT_SD_RAM_DUMP_FAIL))
	    				{
	    					SharedPreferences mAPRPrefs = PreferenceManager.getDefaultSharedPreferences(context);
	    					Editor mAPREdit = mAPRPrefs.edit();
	    					//Add ram dump count
	    					int ram_dump_fail_count = mAPRPrefs.getInt(RAM_DUMP_FAIL, 0);
	    					ram_dump_fail_count++;
	    					mAPREdit.putInt(RAM_DUMP_FAIL, ram_dump_fail_count);
	    					mAPREdit.commit();
	    					return;
	    				}
	    			}
	    		}
	    	}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * "eng" gives ENGINEER_BUILD; "user", a missing property and any other type, such as
	 * "userdebug", give USER_BUILD.
	 */
	public int CheckBuildtype() {
        int nBuildTyep = USER_BUILD;
        try {
            String sBuilType = SystemProperties.get("ro.build.type", "user");
            if (sBuilType.equals("user")) {
                nBuildTyep = USER_BUILD;
            } else if (sBuilType.equals("eng")) {
                nBuildTyep = ENGINEER_BUILD;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return nBuildTyep;
    }

    //returns the stored aee count, -1 when there is no aee folder
    public int GetAeeCount(Context context) {
        // When the folder is missing, -1 is also written to the key. When the folder exists but
        // nothing was ever stored the result is -1 as well, and an exception gives 0.
        try {
            SharedPreferences mAPRPrefs = PreferenceManager.getDefaultSharedPreferences(context);
            Editor mAPREdit = mAPRPrefs.edit();
            String Aee_exp_log_path;
            String sAeeExpLogCount;
            int last_aee_count = 0;
            int nBuildTyep = CheckBuildtype();

            if (nBuildTyep == USER_BUILD) {
                Aee_exp_log_path = MTK_AEEEXP;
                sAeeExpLogCount = USER_AEE_EXP_COUNT;
            } else {
                Aee_exp_log_path = SD_MTK_AEEEXP;
                sAeeExpLogCount = ENGINEER_AEE_EXP_COUNT;
            }
            File dirAeeExp = new File(Aee_exp_log_path);
            if (!dirAeeExp.exists()) {
                last_aee_count = -1;
                mAPREdit.putInt(sAeeExpLogCount, last_aee_count);
                mAPREdit.commit();
                return last_aee_count;
            } else {
                last_aee_count = mAPRPrefs.getInt(sAeeExpLogCount, -1);
                return last_aee_count;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Stores the count under the key for the current build type, the same key GetAeeCount reads.
     */
    public void SetAeeCount(Context context, int last_aee_count) {
        try {
            String sAeeExpLogCount;
            int nBuildTyep = CheckBuildtype();
            SharedPreferences mAPRPrefs = PreferenceManager.getDefaultSharedPreferences(context);
            Editor mAPREdit = mAPRPrefs.edit();
            if (nBuildTyep == USER_BUILD) {
                sAeeExpLogCount = USER_AEE_EXP_COUNT;
            } else {
                sAeeExpLogCount = ENGINEER_AEE_EXP_COUNT;
            }

            mAPREdit.putInt(sAeeExpLogCount, last_aee_count);
            mAPREdit.commit();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Records each "db."-prefixed entry of the build type's exception folder under its own target
     * folder, Dir plus the entry name with no separator added, so Dir should end with one.
     */
    public void TmpMtkAeeForZip(String Dir) {
        try {
            File DIR = new File(Dir);
            if (!DIR.exists() || !DIR.isDirectory()) {
                DIR.mkdirs();
            }
            String Aee_exp_log_path;
            int nBuildTyep = CheckBuildtype();
            if (nBuildTyep == USER_BUILD) {
                Aee_exp_log_path = MTK_AEEEXP;
            } else {
                Aee_exp_log_path = SD_MTK_AEEEXP;
            }
            File dirAeeExp = new File(Aee_exp_log_path);
            if (dirAeeExp.exists() && dirAeeExp.isDirectory()) {
                String[] logList = dirAeeExp.list();
                for (int i = 0; i < logList.length; i++) {
                    if (logList[i].startsWith("db.")) {
                        TmpLogFile(Dir + logList[i], Aee_exp_log_path + logList[i]);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Codes in order of precedence: 1 modem, 2 kernel, 3 unknown reset, 4 system exception (all
     * from GetQcPanicType), then 5 for a power-off panic. Last, on PHONE_TYPE_NVIDIA devices, 2
     * when /proc/last_kmsg exists. "0\n" means none.
     */
    public String GetPanicType(Context context, String Cause) {
        String PowerOnFlagStr = "0\n";
        int nDeviceType = 0;

        PowerOnFlagStr = GetQcPanicType(context, Cause);
        if (PowerOnFlagStr.equals("0\n")) {
            PowerOnFlagStr = GetQcPowerOffPanicType(context);
        }
        nDeviceType = getDeviceType(context);
        if (PowerOnFlagStr.equals("0\n") && nDeviceType == PHONE_TYPE_NVIDIA) {
            File mFile = new File("/proc/last_kmsg");
            if (mFile.exists() && mFile.isFile()) {
                PowerOnFlagStr = "2\n";
            }
        }
        return PowerOnFlagStr;
    }

    /**
     * A Cause equal to MODEM_PANIC gives "1\n" without reading the file. Otherwise later table
     * entries overwrite earlier ones, so the highest matching index wins; for example, the ARM9
     * fatal and system-exception bits together give "4\n".
     */
    public String GetQcPanicType(Context context, String Cause) {
        String PowerOnFlagStr = "0\n";
        try {
            int i;

            long[] PowerOnCauseTable = {
                    PM_PWR_ON_EVENT_ARM9_FATAL,
                    PM_PWR_ON_EVENT_ARM11_PANIC,
                    PM_UNKNOW_HW_RESET,
                    FIH_PWR_ON_SYSTEM_EXCEPTION
            };
            String[] PowerOnCauseTableStr = {
                    "1",
                    "2",
                    "3",
                    "4"
            };

            File mFile = new File("/proc/poweroncause");
            if (Cause.equals(MODEM_PANIC)) {
                PowerOnFlagStr = "1\n";
            } else if (mFile.exists() && mFile.isFile()) {
                BufferedReader inReader = new BufferedReader(new FileReader(mFile));
                String mFlagForCompare = "";
                String mPowerOnFlag = inReader.readLine();
                inReader.close();
                if (String.valueOf(mPowerOnFlag.charAt(0)).equals("0") &&
                        String.valueOf(mPowerOnFlag.charAt(1)).equals("x")) {
                    for (i = 2; i < mPowerOnFlag.length(); i++) {
                        if (i == 2)
                            mFlagForCompare = String.valueOf(mPowerOnFlag.charAt(i));
                        else
                            mFlagForCompare += String.valueOf(mPowerOnFlag.charAt(i));
                    }

                    if (!mFlagForCompare.equals("")) {
                        for (i = 0; i < PowerOnCauseTable.length; i++) {
                            if (Long.parseLong(mFlagForCompare, 16) == (Long.parseLong(mFlagForCompare, 16) | PowerOnCauseTable[i])) {
                                PowerOnFlagStr = PowerOnCauseTableStr[i] + "\n";
                            }
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return PowerOnFlagStr;
    }

    /**
     * "5\n" when the trimmed first line of /proc/poweroffcause is exactly "0", else "0\n"; an
     * empty file throws and keeps "0\n".
     */
    public String GetQcPowerOffPanicType(Context context) {
        String PowerOffFlagStr = "0\n";
        try {
            File mFile = new File("/proc/poweroffcause");
            if (mFile.exists() && mFile.isFile()) {
                BufferedReader inReader = new BufferedReader(new FileReader(mFile));
                String mPowerOffFlag = inReader.readLine();
                mPowerOffFlag = mPowerOffFlag.trim();
                if (mPowerOffFlag.equals("0")) {
                    PowerOffFlagStr = "5\n";
                }
                inReader.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return PowerOffFlagStr;
    }

    /**
     * Two lines: "1" or "0" for whether this boot's cause has the RAM-dump success bit, then the
     * stored success count, for example "1\n3\n".
     */
    public String GetIsRamDump(Context context) {
        String PowerRamDumpFlagStr = "0\n" + "0\n";
        try {
            int i;
            String ramdumpsuccesscount = "0";
            String isramdumpsuccess = "0";
            SharedPreferences mAPRPrefs = PreferenceManager.getDefaultSharedPreferences(context);
            int ram_dump_success_count = mAPRPrefs.getInt(RAM_DUMP_SUCCESS, 0);
            ramdumpsuccesscount = String.valueOf(ram_dump_success_count);
            long[] PowerOnCauseTable = {
                    FIH_PWR_ON_EVENT_SD_RAM_DUMP_SUCCESS
            };
            String[] PowerOnCauseTableStr = {
                    "1"
            };

            File mFile = new File("/proc/poweroncause");
            if (mFile.exists() && mFile.isFile()) {
                BufferedReader inReader = new BufferedReader(new FileReader(mFile));
                String mFlagForCompare = "";
                String mPowerOnFlag = inReader.readLine();
                inReader.close();
                if (String.valueOf(mPowerOnFlag.charAt(0)).equals("0") &&
                        String.valueOf(mPowerOnFlag.charAt(1)).equals("x")) {
                    for (i = 2; i < mPowerOnFlag.length(); i++) {
                        if (i == 2)
                            mFlagForCompare = String.valueOf(mPowerOnFlag.charAt(i));
                        else
                            mFlagForCompare += String.valueOf(mPowerOnFlag.charAt(i));
                    }

                    if (!mFlagForCompare.equals("")) {
                        for (i = 0; i < PowerOnCauseTable.length; i++) {
                            if (Long.parseLong(mFlagForCompare, 16) == (Long.parseLong(mFlagForCompare, 16) | PowerOnCauseTable[i])) {
                                isramdumpsuccess = PowerOnCauseTableStr[i];
                            }
                        }
                    }
                }
            }

            PowerRamDumpFlagStr = isramdumpsuccess + "\n" + ramdumpsuccesscount + "\n";

        } catch (Exception e) {
            e.printStackTrace();
        }
        return PowerRamDumpFlagStr;
    }

    /**
     * Made once and stored under DEVICE_SERIAL_NUMBER: 10 random characters from the alphabet,
     * appended to the bare IMEI info (the serial number on PHONE_TYPE_NVIDIA). Math.random() times
     * len lies in [0, len), so every index is valid. GetImeiInfo reports a missing ID as the
     * non-empty text "null", which then becomes the prefix.
     */
    public String GeneratorDeviceSerialNumber(Context context) {
        String sID = "";
        String sRandword = "";

        try {
            SharedPreferences mAPRPrefs = PreferenceManager.getDefaultSharedPreferences(context);
            Editor mAPREdit = mAPRPrefs.edit();

            sRandword = mAPRPrefs.getString(DEVICE_SERIAL_NUMBER, "");
            if (sRandword.equals("")) {
                int numDeviceSerialNumber = 10;
                String snumber = "";
                String word="abcdefghijkmnpqrstuvwxyz!@#$%^&*()-=ABCDEFGHIJKLMNPQRSTUVWXYZ<>;{}[]123456789";
                char[] chars=word.toCharArray();
                int len=word.length();
                for(int i=0; i<numDeviceSerialNumber; i++)
                {
                    snumber = snumber + chars[(int) (Math.random() * len)];
                }
                sID = GetImeiInfo(context, false, false);

                if (null != sID && sID.length() > 0) {
                    sRandword = sID + snumber;
                } else {
                    // Adds 10 more characters to the 10 already drawn, so this ID is 20 random
                    // characters with no prefix.
                    for(int i=0; i<numDeviceSerialNumber; i++)
                    {
                        snumber = snumber + chars[(int) (Math.random() * len)];
                    }
                    sRandword = snumber;
                }

                mAPREdit.putString(DEVICE_SERIAL_NUMBER, sRandword);
                mAPREdit.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return sRandword;
    }

    /**
     * Copies a file, or a folder tree recursively, overwriting target files. Each target folder is
     * made with mkdir, so dest's parent must already exist. An error on one file is printed and
     * ends only that branch of the copy.
     */
    public void copyFolder(File src, File dest) {
        try {
            if (src.isDirectory()) {
                if (!dest.exists()) {
                    dest.mkdir();
                }
                String files[] = src.list();
                for (String file : files) {
                    File srcFile = new File(src, file);
                    File destFile = new File(dest, file);
                    //recursive copy
                    copyFolder(srcFile, destFile);
                }
            } else {
                InputStream in = new FileInputStream(src);
                OutputStream out = new FileOutputStream(dest);
                byte[] buffer = new byte[1024];
                int length;
                while ((length = in.read(buffer)) > 0) {
                    out.write(buffer, 0, length);
                }
                in.close();
                out.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Asks the storage service for its volume list through reflection and takes the first volume's
     * path. If that fails it tries Environment.getExternalPhyStorageDirectory, also through
     * reflection. When both fail it keeps "/mnt/sdcard".
     */
    public String GetStroagePath(Context context) {
        String StroagePath = "/mnt/sdcard";
        try {
            Object objSM = context.getSystemService(STORAGE_SERVICE);
            Class<?> classStorage = objSM.getClass();
            Method md = classStorage.getMethod("getVolumeList");
            Object[] aryPaths = (Object[]) md.invoke(objSM);
            DataStorage[] arrayDataStorage = DataStorage.ConvertStorageVolume(aryPaths);

            StroagePath = arrayDataStorage[0].GetPath();
        } catch (Exception e) {
            try {
                Method md = android.os.Environment.class.getMethod("getExternalPhyStorageDirectory");
                File fStorage = (File) md.invoke(null);

                DataStorage[] arrayDataStorage = new DataStorage[1];
                arrayDataStorage[0] = new DataStorage(fStorage.getPath());
                StroagePath = arrayDataStorage[0].GetPath();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        return StroagePath;
    }

    public void ClearNoPermissionList(Context context) {
        try {
            SharedPreferences mAPRPrefs = PreferenceManager.getDefaultSharedPreferences(context);
            Editor mAPREdit = mAPRPrefs.edit();
            mAPREdit.putString(NO_PERMISSION_LIST, "");
            mAPREdit.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resets the running size total and deletes Logist.txt. Call it before a new gathering round,
     * since AddLogList only appends and adds to the total.
     */
    public void ClearLogList(Context context)
    {
        try
        {
            SharedPreferences mAPRPrefs = PreferenceManager.getDefaultSharedPreferences(context);
            Editor mAPREdit = mAPRPrefs.edit();
            mAPREdit.putLong("File_Size", 0);
            mAPREdit.commit();
            String szDataFolder = GetPackageDataFolder(context);
            File LogList = new File(szDataFolder + "Logist.txt");
            if (LogList.exists()) {
                LogList.delete();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Appends "path:targetDir" to Logist.txt and adds the file's size to "File_Size". Missing or
     * unreadable files are skipped. SaveLog splits these lines on ':', so a path containing ':' is
     * read wrongly.
     */
    public void AddLogList(Context context, String Dir, String szFilePath)
    {
        try
        {
            File LogFile = new File(szFilePath);
            if (!LogFile.exists() || !LogFile.canRead()) {
                return;
            }

            SharedPreferences mAPRPrefs = PreferenceManager.getDefaultSharedPreferences(context);
            Editor mAPREdit = mAPRPrefs.edit();
            long nTotalSize = mAPRPrefs.getLong("File_Size", 0);

            String szDataFolder = GetPackageDataFolder(context);
            File LogList = new File(szDataFolder + "Logist.txt");
            BufferedWriter outBuffer = new BufferedWriter(
                    new FileWriter(LogList, true));
            Long nSize = LogFile.length();
            nTotalSize += nSize;

            String szContext = szFilePath + ":" + Dir;
            outBuffer.write(
                    szContext + '\n', 0, szContext.length() + 1);

            outBuffer.flush();
            outBuffer.close();

            mAPREdit.putLong("File_Size", nTotalSize);
            mAPREdit.commit();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Copies nothing unless free storage is at least twice the recorded total; for example, with
     * 300 MB listed and 500 MB free it logs and returns. Otherwise each listed file is copied into
     * its target folder.
     */
    public void SaveLog(Context context)
    {
        try
        {
            long nSDFreeSize = GetSdFreeSize(context);
            SharedPreferences mAPRPrefs = PreferenceManager.getDefaultSharedPreferences(context);
            Editor mAPREdit = mAPRPrefs.edit();
            long nTotalSize = mAPRPrefs.getLong("File_Size", 0);
            if (nSDFreeSize < 2 * nTotalSize) {
                Log.i("APR", "SD card free size is too small. Not save log. ");
                return;
            }
            String szDataFolder = GetPackageDataFolder(context);
            File LogList = new File(szDataFolder + "Logist.txt");
            BufferedReader inReader = new BufferedReader(new FileReader(LogList));
            while (true) {
                String line = inReader.readLine();
                if (line == null)
                    break;
                else {
                    // Field 0 is the source path and field 1 the target folder; any further fields
                    // are ignored.
                    String[] FileDir = line.split(":");
                    if (FileDir.length >= 2) {
                        CopyLog(FileDir[1], FileDir[0]);
                    }
                }
            }
            inReader.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    /**
     * The target is Dir plus the file name, so Dir must end with a separator. An existing target
     * makes createNewFile return false, and that file is left as it is, not overwritten.
     */
    public void CopyLog(String Dir, String szFilePath)
    {
        try
        {
            File log = new File(szFilePath);
            File targetLog = new File(Dir + log.getName());
            boolean bCreate = targetLog.createNewFile();
            if (bCreate) {
                InputStream in = new FileInputStream(log);
                OutputStream out = new FileOutputStream(targetLog);

                if (null != in && null != out) {
                    byte[] buffer = new byte[1024];
                    int length;
                    while ((length = in.read(buffer)) > 0) {
                        out.write(buffer, 0, length);
                    }
                    out.flush();
                    out.close();
                }
                in.close();
            } else {
                Log.e("APR", "Create file fail. " + log.getName());
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    /**
     * Available blocks times block size, both long, so large cards do not overflow int. An error
     * gives 0.
     */
    public long GetSdFreeSize(Context context)
    {
        long nReturn = 0;
        try
        {
            String szSdCardPath = GetStroagePath(context);
            StatFs statfs = new StatFs(szSdCardPath);
            long nBlocSize = statfs.getBlockSize();
            long nAvailaBlock = statfs.getAvailableBlocks();
            nReturn = nAvailaBlock * nBlocSize;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return nReturn;
    }

    /**
     * Joins paths with ';' and keeps duplicates; ClearNoPermissionList empties the list.
     */
    public void AddNoPermissionList(Context context, String szNoPermission) {
        try {
            SharedPreferences mAPRPrefs = PreferenceManager.getDefaultSharedPreferences(context);
            Editor mAPREdit = mAPRPrefs.edit();
            String szNoPermissionList = mAPRPrefs.getString(NO_PERMISSION_LIST, "");
            if (szNoPermissionList.equals("")) {
                szNoPermissionList = szNoPermission;
            } else {
                szNoPermissionList = szNoPermissionList + ";" + szNoPermission;
            }
            mAPREdit.putString(NO_PERMISSION_LIST, szNoPermissionList);
            mAPREdit.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends the no-permission section to DUTInfo.txt. Because MakeDUTInfo truncates that file,
     * this must run after it.
     */
    public void AddNoPermissionListToDutInfo(Context context, String infoFolder) {
        try {
            SharedPreferences mAPRPrefs = PreferenceManager.getDefaultSharedPreferences(context);
            String szNoPermissionList = mAPRPrefs.getString(NO_PERMISSION_LIST, "");
            if (!szNoPermissionList.equals("")) {
                File log = new File(infoFolder + "DUTInfo.txt");
                if (!log.exists()) {
                    log.createNewFile();
                }

                boolean flag = log.canWrite();
                if (flag) {
                    BufferedWriter outBuffer = new BufferedWriter(
                            new FileWriter(log, true));
                    String MailBody = "============No Permission List============\n";
                    MailBody = MailBody + szNoPermissionList + "\nEnd No Permission List";

                    outBuffer.write(
                            MailBody + '\n', 0, MailBody.length() + 1);
                    outBuffer.flush();
                    outBuffer.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing above RD_USER_LEVEL or once "aggree_is_run" is true. When the device is
     * provisioned and either of two named setup-wizard packages is installed as a system app, it
     * starts PrivacyCheckActivity in a new task.
     */
    public void CheckFihSetupWizard(Context context) {
        try {
            SharedPreferences mAPRPrefs = PreferenceManager.getDefaultSharedPreferences(context);
            if(CommonFunction.GetAprLevel(context) > RD_USER_LEVEL){
                return;
            }
            if (mAPRPrefs.getBoolean("aggree_is_run", false)) {
                return;
            }

            int nRun = Settings.Secure.getInt(context.getContentResolver(),
                    "device_provisioned", 0);

            if (1 == nRun) {
                //check application is exist
                boolean bExitFihSetupWizard = CheckAppExist(context, "com.melrolia.SharpSetupWizard");
                if (!bExitFihSetupWizard) {
                    bExitFihSetupWizard = CheckAppExist(context, "com.melrolia.VizioSetupWizard");
                }
                //show PrivacyCheck
                if (bExitFihSetupWizard) {
                    Intent ShowPrivacyCheck = new Intent();
                    ShowPrivacyCheck.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ShowPrivacyCheck.setClass(context, PrivacyCheckActivity.class);
                    context.startActivity(ShowPrivacyCheck);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True only when the package is installed and flagged as a system app; a package that is not
     * installed throws inside the try and gives false.
     */
    public boolean CheckAppExist(Context context, String szPackageName) {
        boolean bRet = false;
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(szPackageName, 0);
            if ((ai.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                bRet = false;
            } else {
                bRet = true;
            }
        } catch (Exception e) {
        }
        return bRet;
    }

    /**
     * Works only when persist.sys.bbsys is "on" and CheckBBSReport succeeds. It then waits up to
     * 20 seconds for SUPPORT_BBS and returns BBS_REPORT as a one-element array, or null when the
     * wait or any check fails.
     */
    public String[] GetBBSReport(Context context){
        String[] szPath = null;
        try{
            String BBSsysOn = SystemProperties.get("persist.sys.bbsys", "off");
            Log.i("APR", "BBSsysOn : " + BBSsysOn);
            if(BBSsysOn.equals("on")){
                SUPPORT_BBS = false;
                BBS_REPORT = "";
                if(CheckBBSReport()){
                    int nCount = 0;
                    boolean bGetReport = false;
                    while(!bGetReport && nCount < 20){
                        nCount++;
                        if(SUPPORT_BBS){
                            Log.i("APR", "Find BBSReport");
                            bGetReport = true;
                        }
                        else{
                            Thread.sleep(1000);
                        }
                    }


                    if(bGetReport){
                        szPath = new String[1];
                        szPath[0] = BBS_REPORT;
                    }
                }
            }
        }catch(Exception e){
            Log.i("APR", "GetBBSReport error");
            e.printStackTrace();
        }
        return szPath;
    }
    /**
     * Calls a static Log.fih(String, String) through reflection; false when the Log class has no
     * such method or the call throws.
     */
    public boolean CheckBBSReport(){
        boolean bRet = false;
        try{
            Method method;
            method = Log.class.getMethod("fih", String.class, String.class);
            method.invoke(null, "APR::REP", "APR");
            bRet = true;
        }
        catch(Exception e){

        }
        return bRet;
    }

    /**
     * Takes the text between the first beginWord and the next EndWord after it, trims it, and cuts
     * it at the first ':'. For example, "name= foo:bar;" with "name=" and ";" gives "foo". A
     * missing EndWord makes substring throw, and the result is "".
     */
    public static String FindWords(String source, String beginWord, String EndWord) {
        String returnStr = "";
        try{
            int beginIndex = source.indexOf(beginWord);
            beginIndex = beginIndex + beginWord.length();
            int endIndex = source.indexOf(EndWord, beginIndex);
            returnStr = source.substring(beginIndex, endIndex).trim();
            if(returnStr.indexOf(":") >= 0){
                String[] szArray = returnStr.split(":");
                returnStr = szArray[0];
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return returnStr;
    }
    /**
     * Truncates two files in another app's data folder to a single line break. Both writes share
     * one try, so a failure on the first file skips the second, and all failures are ignored.
     */
    public void ClearUsageStatsLogReceiver(){
        try{
            File filePkgUsage = new File("/data/data/com.melrolia.UsageStatsLogReceiver/files/pkgUsage");
            File filePkgADM = new File("/data/data/com.melrolia.UsageStatsLogReceiver/files/pkgADM");
            BufferedWriter pkgUsageWriter = null;
            BufferedWriter pkgAdmWriter = null;
            try{
                pkgUsageWriter = new BufferedWriter(new FileWriter(filePkgUsage));
                pkgUsageWriter.newLine();
                pkgAdmWriter =  new BufferedWriter(new FileWriter(filePkgADM));
                pkgAdmWriter.newLine();
            }
            catch(Exception e){
            }
            finally{
                try{
                    if(pkgUsageWriter != null){
                        pkgUsageWriter.close();
                    }
                    if(pkgAdmWriter != null){
                        pkgAdmWriter.close();
                    }
                }catch(Exception e){
                }
            }

        }catch(Exception e){
        }
        return;
    }





}
