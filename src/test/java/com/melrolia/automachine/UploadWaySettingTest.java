/*
 * On the upload settings screen, clicks the two Wi-Fi radio buttons and checks that each click
 * writes its Use_NetWork_Type value at once. It then types a server URL, presses OK, and checks
 * that Server_Log_Ip holds the URL and the screen is finishing.
 */
package com.melrolia.automachine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class UploadWaySettingTest extends AprTestCase {

	@Test
	public void radiosStoreTheWayAndOkStoresTheServer() {
		ActivityController<UploadWaySetting> controller = Robolectric.buildActivity(UploadWaySetting.class).setup();
		UploadWaySetting screen = controller.get();
		screen.findViewById(R.id.Radioupload_log_by_wifi).performClick();
		assertEquals("WIFI", prefs.getString("Use_NetWork_Type", ""));
		screen.findViewById(R.id.Radioupload_info_log_by_wifi).performClick();
		// The second radio overwrites the first, so the key holds only the latest choice.
		assertEquals("ONLY-WIFI", prefs.getString("Use_NetWork_Type", ""));

		((TextView) screen.findViewById(R.id.edit_upload_log_ip)).setText("http://127.0.0.1:8080/aprlog/");
		// Pausing and resuming runs the lifecycle callbacks between typing the URL and pressing
		// OK.
		controller.pause().resume();
		screen.findViewById(R.id.upload_ok).performClick();
		assertEquals("http://127.0.0.1:8080/aprlog/", prefs.getString("Server_Log_Ip", ""));
		assertTrue(screen.isFinishing());
	}
}
