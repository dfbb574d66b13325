package com.melrolia.automachine;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Sorts a package into an APR type: 1 is chrome/google/vending, 2 is a non-system APK, 3 is system
 * but not in fver, 4 is system and listed in fver, 5 is listed with a "_3RD" suffix, and 0 is
 * anything else.
 */
public class APRTYPE {
	// path of apr file 
	private static final String APR_FILE = "/system/etc/apr_ori.txt";
	private static final String APR_FILE_new = "/mnt/sdcard/apr_update.txt";
	// final String
	private final String TAG = "APR";
	private final String PATH = "/system/etc/fver";
	private final String NEW_PATH = "/proc/fver";
	private FileWriter fw;
	private BufferedWriter mWriter;
	private FileReader fr;
	private BufferedReader mReader;

	// block if is apk , 3rd or others
	private boolean misAPK = true;

	private String mFver = "";
	private String mApkName = "";
	private String mResult = "";
	private String mDisplay = null;
	private String[] mSplitString = null;
	private boolean mFileFound = false;
	private boolean mRead = false;

	public APRTYPE() {

	}

	public int GetAPRType(Context context, String packagename) {
		int mType = 0;

		// These are substring matches, so a package such as "com.example.googlefoo" also gives
		// type 1.
		if (isChrome(packagename) || isGMS(packagename)||isVending(packagename)) mType = APRFunction.GMS_TYPE;
		else if (!isSystem(context, packagename) && misAPK) mType = APRFunction.PLAYSTORE_TYPE;
		else if (isSystem(context, packagename) || isSystemProcess(packagename)) {
			// The dangling else binds to the inner if: a fver match gives 5 or 4, and no match
			// gives 3.
			if (ismatchFver(context, packagename)) if (is3RD(packagename))
				mType = APRFunction.FIH_3RD_TYPE; // 3RD
			else
				mType = APRFunction.FIH_TYPE;
			else
				mType = APRFunction.ANDROID_TYPE;
		}

		return mType;
	}

	// determine if pkg name contains "chrome"
	private boolean isChrome(String packagename) {
		boolean misChrome = false;
		if (packagename.contains("chrome")) misChrome = true;
		return misChrome;
	}
	
	// determine if pkg name contains "vending"
	private boolean isVending(String packagename) {
		boolean misVending = false;
		if (packagename.contains("vending")) misVending = true;
		return misVending;
	}

	// determine is google process
	private boolean isGMS(String packagename) {
		boolean misGoogle = false;
		if (packagename.contains("google")) misGoogle = true;
		return misGoogle;
	}

	// determine is global System process
	private boolean isSystemProcess(String packagename) {
		boolean misSystemProcess = false;
		if (packagename.contains("system")) misSystemProcess = true;
		return misSystemProcess;
	}

	// determine is current process is 3rd or System
	private boolean isSystem(Context context, String packagename) {
		PackageManager pm = context.getPackageManager();
		boolean misSystem = false;
		// isSystem resets misAPK as a side effect, and GetAPRType reads it right after the call.
		// The call order on the line above therefore matters.
		misAPK = true; // if misAPK == false, means pkg is system global
		// process
		try {
			PackageInfo pInfo = pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
			if ((pInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
				misSystem = true;
			} else {
				misSystem = false;
			}
		} catch (PackageManager.NameNotFoundException e) {
			// A name the package manager does not know and that has no "/data/data/" in it counts
			// as a global system process rather than an APK.
			if (!packagename.contains("/data/data/")) misAPK = false;
		}
		return misSystem;
	}

	// determine if the apk name of the package is listed in fver
	private boolean ismatchFver(Context context, String packagename) {
		mFver = getFver();
		PackageManager packageManager = context.getPackageManager();
		try {
			PackageInfo pInfo = packageManager.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
			mSplitString = pInfo.applicationInfo.sourceDir.split("/");
			if (mSplitString != null && mSplitString.length >= 1) {
				// Takes the last path segment and cuts it at ".apk". For example,
				// /system/app/Foo.apk gives "Foo".
				String[] apkNameParts = mSplitString[mSplitString.length - 1].split("\\.apk");
				if (apkNameParts != null) mApkName = apkNameParts[0];
			}
		} catch (PackageManager.NameNotFoundException e) {
			Log.d(TAG, " ismatchFver NameNotFoundException packagename  = " + packagename);
			return false;
		}
		// mApkName keeps its previous value if parsing fails, and an empty name matches any fver
		// text.
		return mFver.contains(mApkName);
	}

	// determine apk name if has 3rd after
	private boolean is3RD(String packagename) {
		// This depends on mFver and mApkName having been set by ismatchFver just before.
		return mFver.contains(mApkName + "_3RD");
	}
	
	//check the /system/etc/fver or /proc/fver from where we can get the display info
	//data format: MLF, xxx or SETPROP... , result,...
	private boolean checkfile(){
		try{
			// /proc/fver is tried first; /system/etc/fver is used only when it cannot be opened.
			fr = new FileReader(NEW_PATH);
			mFileFound = true;
		}catch(FileNotFoundException e){
			Log.e(TAG,"can not find "+NEW_PATH+" !!!");
			mFileFound = false;
		}
		if(!mFileFound){
			try{
				fr = new FileReader(PATH);
				mFileFound = true;
			}catch(FileNotFoundException e){
				Log.e(TAG,"can not find "+PATH+" !!!" );
				mFileFound = false;
			}
		}
		return mFileFound;
	}

	//get the display info
	public String getFver(){
		if(!checkfile()){
			return "";
		}else{
			// The file is parsed only once per instance. Later calls return the cached mDisplay
			// and close the reader that checkfile opened again.
			if(!mRead){
				try {
					mReader = new BufferedReader(fr);
					mRead = true;
					String mTmp;
					while ((mTmp = mReader.readLine()) != null) {
						mSplitString = mTmp.split(",");
						if ((mSplitString != null) && (mSplitString.length >= 1)){
							if (mSplitString[0].equals("MLF")){
								// An "MLF" row replaces everything gathered so far with its second
								// field. A row with no comma after "MLF" would throw an index
								// exception here.
								mDisplay = mSplitString[1]+"\n";
							} else if (mSplitString[0].equals("SETPROP")) {
							} else if (mDisplay == null) {//begin get mDisplay
								//result,...
								if (mSplitString.length >= 7) mDisplay = mSplitString[6]+"\n";
							} else {//still get mDisplay
								// Other rows with at least 7 fields add field 6 as a new line.
								if (mSplitString.length >= 7) mDisplay = mDisplay + mSplitString[6] + "\n";
							}
						}
					}
				} catch (IOException e) {
					e.printStackTrace();
					Log.e(TAG, "IOException - when getting image info from "+NEW_PATH);
				}finally{
					try {
						mReader.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}else{
				try {
					fr.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return mDisplay != null ? mDisplay : "";
		}
	}
}
