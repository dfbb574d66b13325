/*
 * Handles log requests one at a time on the IntentService worker thread. onHandleIntent picks a
 * single job from the first boolean extra that matches, and keeps APRFunction.isThreadRunning set
 * while that job runs, so the binder can report it. A package job goes through PrepareLogFolder,
 * the DUT info and temporary log copies, ZipFile, and then DeliverZip. DeliverZip either registers
 * an SD card zip with the media scanner or lists a /data zip and calls SendPendingFile.
 * SendPendingFile walks the three pending lists through UploadFile. All jobs share the one
 * mAPRFunction instance, and PrepareLogFolder gives it this context before each package.
 */
package com.melrolia.automachine;

import android.app.IntentService;
import android.content.Intent;
import android.os.IBinder;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.format.Time;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Handles every request of the receiver, the setting screens and the push commands, one after
 * another on its own worker thread: it counts crashes and boots, makes the log packages, saves
 * them on the SD card or sends them to the log server.
 */
public class AutoSendLogService extends IntentService {
	private static final String TAG = "APR";
	/**
	 * The SD card pair is used for send type 4 and the /data pair for send type 2; ZipName and
	 * DeliverZip tell the two apart only by these path prefixes.
	 */
	private static final String SD_LOG_FOLDER = "/sdcard/APR/log/";
	private static final String SD_ZIP_FOLDER = "/sdcard/APR/APR_Zip/";
	private static final String DATA_LOG_FOLDER = "/data/APR/log/";
	private static final String DATA_ZIP_FOLDER = "/data/APR/";

	/**
	 * One instance serves every job of this service; PrepareLogFolder and the log lists it clears
	 * rely on it keeping state between calls within a job.
	 */
	private APRFunction mAPRFunction = new APRFunction();

	public AutoSendLogService() {
		super("AutoSendLogService");
	}

	/**
	 * isRunning reads the static flag that onHandleIntent sets around each request, so a bound
	 * client sees true only while a request is being handled.
	 */
	private final IASLService.Stub mBinder = new IASLService.Stub() {
		public boolean isRunning() {
			return APRFunction.isThreadRunning;
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// A null request returns before the running flag is touched.
		if (intent == null) {
			return;
		}
		// Every exception is caught below, so the flag is cleared again after a job that throws as
		// well as after one that finishes.
		APRFunction.isThreadRunning = true;
		try {
			// Any nonzero status counts as enabled; status 0 still lets the boot, panic and
			// crash-count work run, and PrepareLogFolder then skips the package.
			boolean bEnable = CommonFunction.GetAPREnableStatus(this) != 0;

			// The first matching extra wins, so a request carrying both Boot_Completed and
			// FC_Detected is handled only as a boot.
			if (intent.getExtras() == null) {
				SetAlarm(bEnable);
			} else if (intent.getBooleanExtra("Check_Erase_APR_Data", false)
					|| intent.getBooleanExtra("Boot_Completed", false)) {
				// The uptime is saved in whole seconds; for example, 90500 ms since boot gives 90.
				mAPRFunction.saveUpTime(this, SystemClock.elapsedRealtime() / 1000, true);
				mAPRFunction.checkIsEraseAprData(this);
				if (intent.getBooleanExtra("Boot_Completed", false)) {
					// A boot sets both alarms whatever the enable status is.
					SetAlarm(true);
					mAPRFunction.CheckFihSetupWizard(this);
					// The power-on cause is tried first and the power-off cause only when it is
					// empty; a package is made only when one of them gives a cause.
					String szCause = mAPRFunction.CheckPowerOnCause();
					if (szCause.equals("")) {
						szCause = mAPRFunction.CheckPowerOffCause(this, true);
					}
					if (!szCause.equals("")) {
						MakeLogPackage(szCause, intent, APRFunction.ATTACHED_FILE);
					}
				}
			} else if (intent.getBooleanExtra("Panic_no_reboot", false)) {
				MakeLogPackage(APRFunction.MODEM_PANIC, intent, APRFunction.ATTACHED_FILE);
			} else if (intent.getBooleanExtra("TimeOut", false)) {
				// A time-out without APR_Type is packaged as type TimeOut.
				MakeInfoPackage(intent.getIntExtra("APR_Type", APRFunction.TimeOut));
			} else if (intent.getBooleanExtra("FC_Detected", false)
					|| intent.getBooleanExtra("ANR_Detected", false)) {
				String szProcess = intent.getStringExtra("Process");
				if (szProcess == null) {
					szProcess = "";
				}
				String szFcType = intent.getStringExtra("FC_Type");
				String szErrorType = "FC";
				// For an ANR, the type and the cause prefix both become "ANR"; for a crash with
				// FC_Type "FC" and Process "com.example.crash", the cause is "FC:
				// com.example.crash".
				if (intent.getBooleanExtra("ANR_Detected", false)) {
					szErrorType = "ANR";
					szFcType = "ANR";
				}
				// The crash or ANR is counted even when sending is disabled; only the package
				// depends on bEnable.
				mAPRFunction.setupFCLog(this, szProcess, szErrorType, szFcType);
				if (bEnable) {
					MakeLogPackage(szFcType + ": " + szProcess, intent, APRFunction.ATTACHED_FILE);
				}
			} else if (intent.getBooleanExtra("Upload_log_now", false)) {
				if (bEnable) {
					// Packages asked for by the user go under their own key, ATTACHED_USER_FILE,
					// so they are sent only where the upload way allows that list.
					MakeLogPackage(mAPRFunction.CheckPowerOnCause(), intent, APRFunction.ATTACHED_USER_FILE);
				}
			} else if (intent.getBooleanExtra("APR_Setting", false)) {
				SetAlarm(bEnable);
				if (bEnable) {
					MakeLogPackage(mAPRFunction.CheckPowerOnCause(), intent, APRFunction.ATTACHED_FILE);
				}
			} else if (intent.getBooleanExtra("Connected", false)) {
				// A network change only retries the files already listed; it makes no package.
				SendPendingFile();
			} else if (intent.getBooleanExtra("Copy_Inof", false)) {
				String szPath = intent.getStringExtra("Copy_Inof_Path");
				if (szPath != null) {
					// Writes the DUT info straight to the given path without zipping; a request
					// without Copy_Inof_Path does nothing.
					mAPRFunction.MakeDUTInfo(this, szPath, mAPRFunction.CheckPowerOnCause(),
							CommonFunction.GetAprLevel(this), true);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		APRFunction.isThreadRunning = false;
	}

	/**
	 * Enabling sets both the time-tick and the check-time alarms; disabling cancels both.
	 */
	private void SetAlarm(boolean bEnable) {
		if (bEnable) {
			CommonFunction.SetTimeTickAlarm(this);
			CommonFunction.SetCheckTimeAlarm(this);
		} else {
			CommonFunction.CancelTimeTickAlarm(this);
			CommonFunction.CancelCheckTimeAlarm(this);
		}
	}

	/**
	 * Prepares the folders and returns the log folder of the current send type, or null when
	 * nothing is saved (send type 0, or type 4 without external storage).
	 */
	private String PrepareLogFolder() {
		// The context must be set before the folder and list calls that follow, and the lists are
		// cleared at the start of every package, whatever the send type.
		mAPRFunction.SetContext(this);
		mAPRFunction.SetupLogFolder();
		mAPRFunction.ClearLogList(this);
		mAPRFunction.ClearNoPermissionList(this);

		int nSendType = CommonFunction.GetAPREnableStatus(this);
		// Only types 2 and 4 give a folder; type 4 with no external storage, type 0 and any other
		// value fall through to the log line and null.
		if (nSendType == 4) {
			if (APRFunction.HasExternalStorage(this)) {
				return SD_LOG_FOLDER;
			}
		} else if (nSendType == 2) {
			return DATA_LOG_FOLDER;
		}
		Log.i(TAG, "No log folder for send type " + nSendType);
		return null;
	}

	private String ZipName(String szLogFolder, String szName, int nType) {
		// The name is the zip folder, the name, local time to the second, and the type; for
		// example, "APR" and type 7 under the SD folder give
		// /sdcard/APR/APR_Zip/APR_<yyyyMMddHHmmss>_7.zip. Two zips with the same name and type
		// made within one second get the same path.
		String szTime = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
		// Any folder other than the SD log folder maps to the /data zip folder.
		String szZipFolder = szLogFolder.equals(SD_LOG_FOLDER) ? SD_ZIP_FOLDER : DATA_ZIP_FOLDER;
		return szZipFolder + szName + "_" + szTime + "_" + nType + ".zip";
	}

	/**
	 * The SD card keeps its zip; a zip under /data is listed under szKeyName and sent.
	 */
	private void DeliverZip(String szZip, String szKeyName, int nAprLevel) {
		// SD zips are only made visible to the media scanner and are never listed for upload.
		if (szZip.startsWith(SD_ZIP_FOLDER)) {
			MediaStorage.ScanFile(this, szZip);
		} else {
			mAPRFunction.HandleZipFile(szZip, this, szKeyName, nAprLevel);
			SendPendingFile();
		}
	}

	/**
	 * The request gives the APR type, any dump folder ("folderName") and, with "Send_log_path",
	 * the SendAPRURLToLS that the zip's path is reported to once it is sent.
	 */
	private void MakeLogPackage(String szCause, Intent intent, String szKeyName) {
		String szLogFolder = PrepareLogFolder();
		if (szLogFolder == null) {
			return;
		}
		// folderName is optional; when it is absent, no dump folder is copied.
		String szDumpFolder = intent.getStringExtra("folderName");
		int nAprLevel = CommonFunction.GetAprLevel(this);
		// DUT info is written first, with the cause, so that it is in the zip at every level.
		mAPRFunction.MakeDUTInfo(this, szLogFolder, szCause, nAprLevel, false);

		// Only above LOWEST_LEVEL are the dropbox entries, the ANR, tombstone, last_kmsg and
		// statistics files, the dump folder and the BBS report copied in.
		if (nAprLevel > APRFunction.LOWEST_LEVEL) {
			mAPRFunction.TmpDropboxLogForZip(szLogFolder, "/data/system/dropbox/",
					APRFunction.TIME_LOG_TYPE_DROPBOX);
			String[] LogList = { "/data/anr/", "/data/tombstones/", "/proc/last_kmsg",
					mAPRFunction.FIHSTATISTICS_FOLDER };
			mAPRFunction.TmpLogFileForZip(szLogFolder, LogList);
			if (szDumpFolder != null) {
				mAPRFunction.TmpLogFileForZip(szLogFolder, new String[] { szDumpFolder });
			}
			String[] BBSReport = mAPRFunction.GetBBSReport(this);
			if (BBSReport != null) {
				mAPRFunction.TmpLogFileForZip(szLogFolder, BBSReport);
			}
			mAPRFunction.SaveLog(this);
		}
		// The no-permission list is added after all copies are tried and before the folder is
		// zipped.
		mAPRFunction.AddNoPermissionListToDutInfo(this, szLogFolder);

		// A request without APR_Type is named with type BootComplete.
		String szZip = ZipName(szLogFolder, "APR", intent.getIntExtra("APR_Type", APRFunction.BootComplete));
		mAPRFunction.ZipFile(new String[] { szLogFolder }, szZip);
		// The log path is recorded only for /data zips, since SD zips are never uploaded and so
		// would never be reported.
		if (intent.getBooleanExtra("Send_log_path", false) && !szZip.startsWith(SD_ZIP_FOLDER)) {
			mAPRFunction.AddSendLogPath(this, szZip, intent.getStringExtra("SendAPRURLToLS"));
		}
		DeliverZip(szZip, szKeyName, nAprLevel);
	}

	private void MakeInfoPackage(int nType) {
		String szLogFolder = PrepareLogFolder();
		if (szLogFolder == null) {
			return;
		}
		Time time = new Time();
		time.setToNow();
		// format2445 gives the local time in the compact RFC 2445 form used inside the info text.
		String szInfo = mAPRFunction.MakeAPRInfo(this, time.format2445(), mAPRFunction.CheckPowerOnCause());
		String szZip = ZipName(szLogFolder, "APRInfo", nType);
		mAPRFunction.MakeAPRInfoZip(this, szZip, szInfo, szLogFolder);
		// Info zips go under ATTACHED_INFO_FILE, which the "WIFI" upload way still sends over a
		// mobile network.
		DeliverZip(szZip, APRFunction.ATTACHED_INFO_FILE, CommonFunction.GetAprLevel(this));
	}

	/**
	 * Sends the listed files in order while the network and the upload way allow; the first
	 * failure stops the sending and leaves the rest pending for the next "Connected".
	 */
	private void SendPendingFile() {
		// Without a network it returns before the upload flag is set.
		if (!mAPRFunction.checkIfNetworkConnected(this)) {
			return;
		}
		String szUploadWay = CommonFunction.GetAPRAPRUploadWay(this);
		boolean bWifi = "WIFI".equals(mAPRFunction.GetNetworkType(this));
		String[] KeyList = { APRFunction.ATTACHED_FILE, APRFunction.ATTACHED_INFO_FILE,
				APRFunction.ATTACHED_USER_FILE };

		APRFunction.UploadToServerRunning = true;
		try {
			for (String szKeyName : KeyList) {
				// On Wi-Fi every list may be sent. Otherwise "ALL" sends all three lists, "WIFI"
				// sends only the info list, and any other value sends nothing; for example, "WIFI"
				// on a mobile network skips ATTACHED_FILE and sends ATTACHED_INFO_FILE.
				boolean bAllow = bWifi || szUploadWay.equals("ALL")
						|| (szUploadWay.equals("WIFI") && szKeyName.equals(APRFunction.ATTACHED_INFO_FILE));
				if (!bAllow) {
					continue;
				}
				String szFile = mAPRFunction.getCurrentAttachFile(this, 1, szKeyName);
				// getCurrentAttachFile gives "" when the list is empty; the loop ends only because
				// CleanFinishFile takes the current file off the list before the next fetch.
				while (!szFile.equals("")) {
					if (!new File(szFile).exists()) {
						// A listed file that no longer exists is dropped with false, so it is not
						// counted as sent.
						mAPRFunction.CleanFinishFile(this, szFile, szKeyName, false);
					} else if (UploadFile(szFile)) {
						mAPRFunction.CleanFinishFile(this, szFile, szKeyName, true);
					} else {
						// The first failed upload ends all sending, including the lists not yet
						// reached; the finally block still clears the upload flag.
						return;
					}
					szFile = mAPRFunction.getCurrentAttachFile(this, 1, szKeyName);
				}
			}
		} finally {
			APRFunction.UploadToServerRunning = false;
		}
	}

	private String GetServerUrl() {
		String szUrl = PreferenceManager.getDefaultSharedPreferences(this).getString("Server_Log_Ip", "");
		if (szUrl.equals("")) {
			szUrl = CommonFunction.GetServerLocation(this);
		}
		if (!szUrl.endsWith("/")) {
			szUrl += "/";
		}
		return szUrl;
	}

	/**
	 * POSTs the file's bytes to the server URL plus its name; true on an answer of 200. A file
	 * of the log-path list is reported with its status.
	 */
	private boolean UploadFile(String szFile) {
		boolean bRet = false;
		File file = new File(szFile);
		String szUrl = GetServerUrl() + file.getName();
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(szUrl).openConnection();
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(60000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/zip");
			// Fixed-length streaming sends the exact byte count of the file, which it reads before
			// opening the stream.
			conn.setFixedLengthStreamingMode((int) file.length());
			InputStream in = new FileInputStream(file);
			try {
				OutputStream out = conn.getOutputStream();
				byte[] buffer = new byte[4096];
				int length;
				// read returns -1 at the end of the file, which ends the copy.
				while ((length = in.read(buffer)) > 0) {
					out.write(buffer, 0, length);
				}
				out.close();
				// Only 200 counts as success; any other status, and any exception, leaves bRet
				// false.
				bRet = conn.getResponseCode() == HttpURLConnection.HTTP_OK;
			} finally {
				in.close();
				conn.disconnect();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.i(TAG, "Upload " + szUrl + " : " + bRet);

		// Files from the send-path list are reported on failure as well, but their path is cleared
		// only after a success, so a failed one is reported again on the next try.
		if (mAPRFunction.CheckSendListFile(this, szFile)) {
			APRFunction.SendLogAssist(this, szUrl, mAPRFunction.szLogServerUrl, bRet ? "SUCCESS" : "FAIL");
			if (bRet) {
				mAPRFunction.ClearSendLogPath(this, szFile);
			}
		}
		return bRet;
	}
}
