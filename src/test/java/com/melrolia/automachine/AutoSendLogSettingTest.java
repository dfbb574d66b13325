/*
 * Robolectric tests of the main settings screen: the enable box, the SD card choice, the three
 * screen buttons and save-now. open drops the requests the screen started during setup, so each
 * lastService check sees only the request the click started.
 */
package com.melrolia.automachine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AutoSendLogSettingTest extends AprTestCase {

	private AutoSendLogSetting open() {
		AutoSendLogSetting screen = Robolectric.buildActivity(AutoSendLogSetting.class).setup().get();
		lastService();
		return screen;
	}

	@Test
	public void uncheckingEnableStoresSendTypeZeroAndHidesTheControls() {
		AutoSendLogSetting screen = open();
		// Unchecking stores type 0, hides the save-now and SD controls and sends an APR_Setting
		// request.
		screen.findViewById(R.id.enable_aprg_check).performClick();

		assertEquals(0, prefs.getInt("APR_Send_Type", -1));
		assertEquals(View.GONE, screen.findViewById(R.id.save_log_now).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.Radiosave_log_sd).getVisibility());
		assertTrue(lastService().getBooleanExtra("APR_Setting", false));
	}

	@Test
	public void choosingTheSdCardStoresSendTypeFour() {
		AutoSendLogSetting screen = open();
		screen.findViewById(R.id.Radiosave_log_sd).performClick();

		assertEquals(4, prefs.getInt("APR_Send_Type", -1));
		// The SD choice also stores the RD user level alongside type 4.
		assertEquals(APRFunction.RD_USER_LEVEL, prefs.getInt("Uplad_Level", 0));
		assertTrue(lastService().getBooleanExtra("APR_Setting", false));
	}

	@Test
	public void buttonsOpenTheirScreens() {
		AutoSendLogSetting screen = open();
		// Buttons and screens are paired by index, so both arrays must stay in the same order.
		int[] buttons = { R.id.show_info, R.id.modify_interval_time, R.id.modify_upload_setting };
		Class<?>[] opened = { ShowInfo.class, IntervalTimeSetting.class, UploadWaySetting.class };
		for (int i = 0; i < buttons.length; i++) {
			screen.findViewById(buttons[i]).performClick();
			assertEquals(opened[i].getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void saveLogNowStartsTheServiceAndCloses() {
		AutoSendLogSetting screen = open();
		// Save-now starts an Upload_log_now request and closes the screen.
		screen.findViewById(R.id.save_log_now).performClick();

		assertTrue(lastService().getBooleanExtra("Upload_log_now", false));
		assertTrue(screen.isFinishing());
	}
}
