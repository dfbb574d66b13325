/*
 * Exercises the external intent receiver under Robolectric, one broadcast per case. Each test
 * seeds state, sends an intent through the inherited broadcast helper, then checks one or more
 * results: preference values, reply broadcasts recorded by the shadow application, the next
 * service start intent, or static fields on APRFunction. Service checks stop at the recorded start
 * intent.
 */
package com.melrolia.automachine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.DropBoxManager;

import org.junit.Test;

/** The receiver's own jobs, which need no service. */
public class ExternalIntentReceiverTest extends AprTestCase {

	/**
	 * Walks every broadcast recorded so far and overwrites the match each time, so it returns the
	 * latest intent with this action, or null if none was sent; callers dereference the result
	 * directly, so a missing reply fails with a NullPointerException rather than an assertion.
	 */
	private Intent lastBroadcast(String action) {
		Intent found = null;
		for (Intent intent : shadowOf(app).getBroadcastIntents()) {
			if (action.equals(intent.getAction())) {
				found = intent;
			}
		}
		return found;
	}

	@Test
	public void enableStatusIsReported() {
		// Send type 4 with interval 12 is expected to be reported as Enable TRUE, Destination
		// TOSDCARD and Interval "12", with every value sent back as a string extra.
		prefs.edit().putInt("APR_Send_Type", 4).putInt("Interval_time", 12).commit();
		broadcast(new Intent("fih.apr.ENABLE_STATUS"));

		Intent report = lastBroadcast("fih.apr.ENABLE_STATUS_REPORT");
		assertEquals("TRUE", report.getStringExtra("Enable"));
		assertEquals("TOSDCARD", report.getStringExtra("Destination"));
		assertEquals("12", report.getStringExtra("Interval"));
	}

	@Test
	public void configSetsEnableDestinationAndIntervalInRange() {
		// SaveNow TRUE is sent here, yet the assertNull below expects that this config records no
		// service start.
		broadcast(new Intent("fih.apr.UPDATE_APR_CONFIG").putExtra("Enable", "TRUE")
				.putExtra("Destination", "TOSDCARD").putExtra("Interval", "5").putExtra("SaveNow", "TRUE"));
		assertEquals(4, prefs.getInt("APR_Send_Type", -1));
		assertEquals(5, prefs.getInt("Interval_time", -1));
		assertNull(shadowOf(app).getNextStartedService());

		// Enable FALSE is expected to store send type 0, while interval 100 is expected to be
		// rejected, so the 5 from the first broadcast stays.
		broadcast(new Intent("fih.apr.UPDATE_APR_CONFIG").putExtra("Enable", "FALSE").putExtra("Interval", "100"));
		assertEquals(0, prefs.getInt("APR_Send_Type", -1));
		assertEquals(5, prefs.getInt("Interval_time", -1));
	}

	@Test
	public void modifySettingPushStoresSendTypeAndInterval() {
		Intent push = new Intent("com.melrolia.C2DMProxy.intent.PUSH_APR.ModifySettingCmd");
		broadcast(new Intent(push).putExtra("SettingType", "Send_Type").putExtra("TypeValue", "3"));
		// TypeValue 3 is expected to leave APR_Send_Type unset, so the -1 default comes back, and
		// to start no service.
		assertEquals(-1, prefs.getInt("APR_Send_Type", -1));
		assertNull(shadowOf(app).getNextStartedService());

		broadcast(new Intent(push).putExtra("SettingType", "Send_Type").putExtra("TypeValue", "4"));
		assertEquals(4, prefs.getInt("APR_Send_Type", -1));
		// An accepted send type is expected to start a service whose intent carries APR_Setting
		// true.
		assertTrue(nextService().getBooleanExtra("APR_Setting", false));

		// The config intent rejected 100, but 48 sent through the push command is expected to be
		// stored.
		broadcast(new Intent(push).putExtra("SettingType", "Interval_time").putExtra("TypeValue", "48"));
		assertEquals(48, prefs.getInt("Interval_time", -1));
	}

	@Test
	public void retrySendsTheRegistration() {
		broadcast(new Intent("com.melrolia.C2DMProxy.intent.RETRY"));

		Intent register = lastBroadcast("com.melrolia.C2DMProxy.intent.REGISTER");
		assertEquals("APR", register.getStringExtra("PUSH_ID"));
		Bundle condition = register.getBundleExtra("PUSH_CONDITION");
		// The registration carries its condition as a nested bundle, whose IMEI must equal the
		// test case's IMEI constant.
		assertEquals(IMEI, condition.getString("IMEI"));
	}

	@Test
	public void dropBoxCrashBecomesACrashRequest() {
		DropBoxManager dropBox = (DropBoxManager) app.getSystemService(Context.DROPBOX_SERVICE);
		// The shadow DropBox holds an entry with tag data_app_crash at time 5000, and the
		// broadcast below names the same tag and time. The expected process name matches the
		// entry's Process: line.
		shadowOf(dropBox).addData("data_app_crash", 5000L, "Process: com.example.app\nPID: 42\n".getBytes());
		broadcast(new Intent(DropBoxManager.ACTION_DROPBOX_ENTRY_ADDED)
				.putExtra("tag", "data_app_crash").putExtra("time", 5000L));

		Intent request = nextService();
		assertTrue(request.getBooleanExtra("FC_Detected", false));
		assertEquals(APRFunction.FC_TYPE_FC, request.getStringExtra("FC_Type"));
		assertEquals("com.example.app", request.getStringExtra("Process"));
	}

	@Test
	public void bbsReportPathIsKept() {
		// SUPPORT_BBS is static, so it is cleared first; only then does its true value show that
		// the REPDONE broadcast set it.
		APRFunction.SUPPORT_BBS = false;
		broadcast(new Intent("melrolia.BBSYS.REPDONE").putExtra("owner", "APR").putExtra("RP", "/data/bbs/report.txt"));
		assertTrue(APRFunction.SUPPORT_BBS);
		assertEquals("/data/bbs/report.txt", APRFunction.BBS_REPORT);
	}
}
