package com.melrolia.automachine;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import stubs.LogServer;

/**
 * The device the tests run on: an IMEI, mounted external storage, /data and /sdcard (made where
 * missing, and what the app wrote there removed again) and the stand-in log server on this
 * machine, which Server_Log_Ip points at.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AprTestCase {
	protected static final String IMEI = "356938035643809";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	protected Application app;
	protected SharedPreferences prefs;
	protected File serverFolder;
	protected HttpServer server;
	private final List<File> made = new ArrayList<File>();

	@Before
	public void setUpDevice() throws Exception {
		app = RuntimeEnvironment.getApplication();
		prefs = PreferenceManager.getDefaultSharedPreferences(app);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(IMEI);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		for (String dir : new String[] { "/data", "/sdcard" }) {
			if (new File(dir).mkdir()) {
				made.add(new File(dir));
			}
		}
		serverFolder = tmp.newFolder("server");
		server = LogServer.start(0, serverFolder);
		prefs.edit().putString("Server_Log_Ip", serverUrl(server)).commit();
	}

	@After
	public void tearDownDevice() {
		server.stop(0);
		for (String dir : new String[] { "/data/APR", "/sdcard/APR", "/sdcard/APRST" }) {
			delete(new File(dir));
		}
		for (File dir : made) {
			delete(dir);
		}
		APRFunction.isThreadRunning = false;
	}

	protected static String serverUrl(HttpServer server) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/aprlog/";
	}

	private static void delete(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		file.delete();
	}

	/** Delivers a broadcast to the receivers of the manifest. */
	protected void broadcast(Intent intent) {
		app.sendBroadcast(intent);
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected Intent nextService() {
		Intent intent = shadowOf(app).getNextStartedService();
		assertNotNull("no service started", intent);
		return intent;
	}

	/** Runs AutoSendLogService with the Intent its caller started it with, to the end of the work. */
	protected void runService(Intent intent) {
		ServiceController<AutoSendLogService> controller =
				Robolectric.buildService(AutoSendLogService.class, intent).create().startCommand(0, 1);
		idleWorkers();
		controller.destroy();
	}

	protected static void idleWorkers() {
		for (Looper looper : ShadowLooper.getAllLoopers()) {
			if (looper != Looper.getMainLooper()) {
				shadowOf(looper).idle();
			}
		}
	}

	protected void runNextService() {
		runService(nextService());
	}

	/** The last service Intent started so far; the ones before it are dropped. */
	protected Intent lastService() {
		Intent last = nextService();
		for (Intent next; (next = shadowOf(app).getNextStartedService()) != null;) {
			last = next;
		}
		return last;
	}

	/** Runs the service with each Intent started so far, in order. */
	protected void runStartedServices() {
		for (Intent next; (next = shadowOf(app).getNextStartedService()) != null;) {
			runService(next);
		}
	}

	protected File[] serverFiles() {
		return serverFolder.listFiles();
	}

	/** The text of one entry of a zip, or null where the zip has no such entry. */
	protected static String zipEntry(File zip, String name) throws Exception {
		ZipFile file = new ZipFile(zip);
		try {
			ZipEntry entry = file.getEntry(name);
			if (entry == null) {
				return null;
			}
			InputStream in = file.getInputStream(entry);
			return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		} finally {
			file.close();
		}
	}
}
