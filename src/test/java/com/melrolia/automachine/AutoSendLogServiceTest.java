/*
 * Each job of AutoSendLogService is started by the same broadcast or screen action the app uses.
 * The service is then run to the end with runService. Results are checked in the files the local
 * log server received, the zip entries, the preferences, the count files, the alarms and the
 * broadcasts. Each test begins with the Server_Log_Ip, IMEI and storage that AprTestCase sets up.
 */
package com.melrolia.automachine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.IBinder;
import android.os.SystemClock;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileWriter;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowStatFs;

/** Each job of AutoSendLogService, started where the app starts it. */
public class AutoSendLogServiceTest extends AprTestCase {

	@Test
	public void saveLogNowPushSendsZipWithDutInfoToServer() throws Exception {
		// The push command reaches the service as a user upload, so the zip name ends with the
		// UploadLogByUser type.
		broadcast(new Intent("com.melrolia.C2DMProxy.intent.PUSH_APR.SaveLogNowCmd"));
		runNextService();

		File[] sent = serverFiles();
		assertEquals(1, sent.length);
		assertTrue(sent[0].getName().endsWith("_" + APRFunction.UploadLogByUser + ".zip"));
		assertTrue(zipEntry(sent[0], "DUTInfo.txt").contains("IMEI: " + IMEI));
		// After a successful upload, the user list is empty and the /data copy of the zip is gone.
		assertEquals("", prefs.getString(APRFunction.ATTACHED_USER_FILE, "?"));
		assertFalse(new File("/data/APR", sent[0].getName()).exists());
	}

	@Test
	public void sdCardChoiceSavesZipOnSdCard() throws Exception {
		ActivityController<AutoSendLogSetting> screen = Robolectric.buildActivity(AutoSendLogSetting.class).setup();
		// Setting up the screen starts service requests of its own; lastService drops them so that
		// only the request from the SD choice is run.
		lastService();
		screen.get().findViewById(R.id.Radiosave_log_sd).performClick();
		assertEquals(4, prefs.getInt("APR_Send_Type", -1));
		runService(lastService());

		String[] zips = new File("/sdcard/APR/APR_Zip/").list();
		assertEquals(1, zips.length);
		assertTrue(zipEntry(new File("/sdcard/APR/APR_Zip/", zips[0]), "DUTInfo.txt").contains("IMEI: " + IMEI));
		// The SD choice keeps the zip on the card and uploads nothing.
		assertEquals(0, serverFiles().length);
	}

	@Test
	public void crashesAndAnrsAreCountedAndACrashIsSent() throws Exception {
		Intent crash = new Intent("AP_FORCE_CLOSE_DETECTED").putExtra("Process", "com.example.crash");
		broadcast(crash);
		runNextService();
		assertEquals(1, serverFiles().length);
		// With the default send type, the crash is packaged with its process as the cause.
		assertTrue(zipEntry(serverFiles()[0], "DUTInfo.txt").contains("PowerOnCause: FC: com.example.crash"));

		// With send type 0, the second crash and the ANR are still counted, but no new zip reaches
		// the server, so the count stays at 1.
		prefs.edit().putInt("APR_Send_Type", 0).commit();
		broadcast(crash);
		runNextService();
		broadcast(new Intent("AP_ANR_DETECTED").putExtra("Process", "com.example.slow"));
		runNextService();
		assertEquals(1, serverFiles().length);

		String fc = new APRFunction().getFileContent(app.getFilesDir() + "/FC_count.log");
		// The count file holds the latest process, one line per process with its count, and the
		// total; two crashes of one process give 2 and 2.
		assertEquals("Latest FC AP:ANDROID%com.example.crash\nANDROID%com.example.crash:2\nTotal count:2", fc);
		String anr = new APRFunction().getFileContent(app.getFilesDir() + "/ANR_count.log");
		assertEquals("Latest ANR AP:ANDROID%com.example.slow\nANDROID%com.example.slow:1\nTotal count:1", anr);
		String shown = Robolectric.buildActivity(ShowInfo.class).setup().get().<android.widget.TextView>findViewById(R.id.show_info).getText().toString();
		assertTrue(shown.contains("Force close count:\nLatest FC AP:ANDROID%com.example.crash"));
		assertTrue(shown.contains("ANR count:\nLatest ANR AP:ANDROID%com.example.slow"));
	}

	@Test
	public void bootAddsTheLastTotalUpTimeAndSetsTheAlarms() throws Exception {
		// SW_Version is set to the current version so that this boot is not treated as a version
		// change.
		prefs.edit().putString("SW_Version", new APRFunction().GetSWVerInfo()).commit();
		FileWriter upTime = new FileWriter(new File(app.getFilesDir(), "Up_Time.log"));
		// Both fields of the stored uptime become 250 plus the seconds since boot, and the first
		// field's 100 is replaced.
		upTime.write("100:250");
		upTime.close();

		broadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		Intent request = nextService();
		assertTrue(request.getBooleanExtra("Boot_Completed", false));
		runService(request);

		long total = 250 + SystemClock.elapsedRealtime() / 1000;
		assertEquals(total + ":" + total, new APRFunction().getFileContent(app.getFilesDir() + "/Up_Time.log"));
		assertTrue(alarmActions().contains("android.intent.action.APR_TIME_TICK"));
		assertEquals(0, prefs.getInt(APRFunction.POWER_OFF_PANIC, 0));
	}

	@Test
	public void bootWithAprDisabledErasesTheDataOfAnOlderVersion() throws Exception {
		// Send type 0 together with an older SW_Version makes the receiver send
		// Check_Erase_APR_Data instead of Boot_Completed.
		prefs.edit().putInt("APR_Send_Type", 0).putString("SW_Version", "old").commit();
		File fcCount = new File(app.getFilesDir(), "FC_count.log");
		fcCount.createNewFile();

		broadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		Intent request = nextService();
		assertTrue(request.getBooleanExtra("Check_Erase_APR_Data", false));
		runService(request);

		// Erasing removes the count file and stores the current version; with send type 0, no
		// package is made.
		assertFalse(fcCount.exists());
		assertEquals(new APRFunction().GetSWVerInfo(), prefs.getString("SW_Version", ""));
		assertEquals(0, serverFiles().length);
	}

	@Test
	public void modemMemoryDumpSendsAPackageHoldingTheDump() throws Exception {
		// RD_USER_LEVEL lies above the lowest level, so the dump folder named in the broadcast is
		// copied into the zip.
		prefs.edit().putInt("APR_Send_Type", 2).putInt("Uplad_Level", APRFunction.RD_USER_LEVEL).commit();
		// StatFs figures are registered for the storage path that APRFunction reports.
		ShadowStatFs.registerStats(new APRFunction().GetStroagePath(app), 1000, 1000, 1000);
		File dump = tmp.newFolder("modem_dump");
		FileWriter dumpFile = new FileWriter(new File(dump, "modem.bin"));
		dumpFile.write("ramdump");
		dumpFile.close();

		broadcast(new Intent("MDLOGGER_FINISH_MEMORY_DUMP").putExtra("folderName", dump.getPath()));
		runNextService();

		File[] sent = serverFiles();
		assertEquals(1, sent.length);
		assertTrue(zipEntry(sent[0], "DUTInfo.txt").contains("PowerOnCause: " + APRFunction.MODEM_PANIC));
		assertEquals("ramdump", zipEntry(sent[0], "modem.bin"));
	}

	@Test
	public void timeOutSendsAprInfoZip() throws Exception {
		broadcast(new Intent("Alarm_Time_Out"));
		runNextService();

		File[] sent = serverFiles();
		assertEquals(1, sent.length);
		assertTrue(sent[0].getName().startsWith("APRInfo_"));
		String info = zipEntry(sent[0], "APRInfo.txt");
		// Only the first line of the info text and its "i:" line holding the IMEI are checked.
		assertTrue(info.startsWith("4\n"));
		assertTrue(info.contains("\ni:" + IMEI + "\n"));
		assertEquals("", prefs.getString(APRFunction.ATTACHED_INFO_FILE, "?"));
	}

	@Test
	public void connectedSendsPendingFileOnlyWhenTheNetworkAndServerAllow() throws Exception {
		new File("/data/APR").mkdir();
		File pending = new File("/data/APR/pending.zip");
		pending.createNewFile();
		// The pending file is listed under ATTACHED_FILE, the list that needs Wi-Fi or "ALL".
		prefs.edit().putString(APRFunction.ATTACHED_FILE, pending.getPath()).commit();
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		android.net.NetworkInfo network = connectivity.getActiveNetworkInfo();

		// With no active network, the service returns before any upload.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		connect();
		// ONLY-WIFI on the default, non-Wi-Fi network does not allow ATTACHED_FILE.
		prefs.edit().putString("Use_NetWork_Type", "ONLY-WIFI").commit();
		shadowOf(connectivity).setActiveNetworkInfo(network);
		connect();
		// Port 1 refuses the connection, so the upload fails and the file stays listed.
		prefs.edit().putString("Use_NetWork_Type", "ALL").putString("Server_Log_Ip", "http://127.0.0.1:1/aprlog/").commit();
		connect();
		assertEquals(0, serverFiles().length);
		assertEquals(pending.getPath(), prefs.getString(APRFunction.ATTACHED_FILE, ""));

		prefs.edit().putString("Server_Log_Ip", serverUrl(server)).commit();
		connect();
		// With the real server back, the file is sent under its own name, the key is cleared and
		// the file is deleted.
		assertEquals("pending.zip", serverFiles()[0].getName());
		assertEquals("", prefs.getString(APRFunction.ATTACHED_FILE, "?"));
		assertFalse(pending.exists());
	}

	private void connect() {
		broadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
		runNextService();
	}

	@Test
	public void saveNowConfigReportsTheLogPathAndKeepsTheOtherPaths() throws Exception {
		// Entries of SendFileList are separated by commas, and within an entry the zip path and
		// report URL are joined by "q;q".
		String older = "/data/APR/a.zipq;qhttp://ls.example/a,/data/APR/b.zipq;qhttp://ls.example/b";
		prefs.edit().putString("SendFileList", older).commit();

		// This config turns sending on to the server and asks for a package now, whose log path is
		// reported to SendAPRURLToLS.
		broadcast(new Intent("fih.apr.UPDATE_APR_CONFIG").putExtra("Enable", "TRUE")
				.putExtra("Destination", "TOSERVER").putExtra("SaveNow", "TRUE")
				.putExtra("SendAPRURLToLS", "http://ls.example/report"));
		assertEquals(2, prefs.getInt("APR_Send_Type", -1));
		runNextService();

		File[] sent = serverFiles();
		assertEquals(1, sent.length);
		Intent report = null;
		// The last UPDATE_APR_LOG_PATH broadcast carries the uploaded zip's URL, the report
		// address and SUCCESS.
		for (Intent intent : shadowOf(app).getBroadcastIntents()) {
			if ("fih.apr.UPDATE_APR_LOG_PATH".equals(intent.getAction())) {
				report = intent;
			}
		}
		assertNotNull(report);
		assertEquals(serverUrl(server) + sent[0].getName(), report.getStringExtra("APRLogURL"));
		assertEquals("http://ls.example/report", report.getStringExtra("SendAPRURLToLS"));
		assertEquals("SUCCESS", report.getStringExtra("Status"));
		// The new entry is cleared after its success, and the two older entries are left as they
		// were.
		assertEquals(older, prefs.getString("SendFileList", ""));
	}

	@Test
	public void copyDutInfoWritesToTheGivenPath() throws Exception {
		File dest = new File(tmp.getRoot(), "dutinfo.txt");
		// The copy request carries the destination path, and the DUT info is written there
		// unzipped.
		broadcast(new Intent("fih.dbgcfgtool.copydutinfo").putExtra("dest", dest.getPath()));
		runNextService();

		String dutInfo = new APRFunction().getFileContent(dest.getPath());
		assertTrue(dutInfo.contains("============DUT Info============\n"));
		assertTrue(dutInfo.contains("IMEI: " + IMEI));
	}

	@Test
	public void mainScreenSetsTheTickAlarmAndDisablingCancelsIt() {
		ActivityController<AutoSendLogSetting> screen = Robolectric.buildActivity(AutoSendLogSetting.class).setup();
		// Every request the screen started is run in order, so both the setup and the click reach
		// SetAlarm.
		runStartedServices();
		assertTrue(alarmActions().contains("android.intent.action.APR_TIME_TICK"));

		screen.get().findViewById(R.id.enable_aprg_check).performClick();
		runStartedServices();
		assertFalse(alarmActions().contains("android.intent.action.APR_TIME_TICK"));
	}

	/**
	 * Collects the action of the Intent saved in each scheduled alarm's PendingIntent.
	 */
	private List<String> alarmActions() {
		List<String> actions = new ArrayList<String>();
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
			actions.add(shadowOf(alarm.operation).getSavedIntent().getAction());
		}
		return actions;
	}

	@Test
	public void binderReportsRunningWhileARequestIsHandled() throws Exception {
		// The server handler holds each request until release counts down, which keeps the upload
		// in flight while the flags are checked.
		final CountDownLatch arrived = new CountDownLatch(1);
		final CountDownLatch release = new CountDownLatch(1);
		HttpServer slow = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		slow.createContext("/", exchange -> {
			arrived.countDown();
			try {
				release.await(20, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
			}
			exchange.getRequestBody().readAllBytes();
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		slow.start();
		prefs.edit().putString("Server_Log_Ip", serverUrl(slow)).commit();
		try {
			broadcast(new Intent("com.melrolia.C2DMProxy.intent.PUSH_APR.SaveLogNowCmd"));
			Intent request = nextService();
			ServiceController<AutoSendLogService> controller = Robolectric.buildService(AutoSendLogService.class, request).create();
			// The binder is taken before any request starts, so isRunning must be false at first.
			IASLService service = IASLService.Stub.asInterface(controller.get().onBind(request));
			assertFalse(service.isRunning());

			controller.startCommand(0, 1);
			assertTrue(arrived.await(20, TimeUnit.SECONDS));
			// While the upload waits inside the handler, both the request flag and the upload flag
			// are true.
			assertTrue(service.isRunning());
			assertTrue(APRFunction.UploadToServerRunning);
			release.countDown();
			// idleWorkers runs the worker looper until the request ends, after which both flags
			// are cleared.
			idleWorkers();
			assertFalse(service.isRunning());
			assertFalse(APRFunction.UploadToServerRunning);
			controller.destroy();
		} finally {
			// Releasing again in finally keeps the server handler from blocking if an assertion
			// failed earlier.
			release.countDown();
			slow.stop(0);
		}
	}
}
