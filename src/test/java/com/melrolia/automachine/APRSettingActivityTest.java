/*
 * Robolectric tests of the APR preference screen, driven by clicking list positions: 0 is the
 * consent item, 1 opens the send-diagnostics dialog and 2 opens the privacy screen. Preferences,
 * the started services and the application come from AprTestCase.
 */
package com.melrolia.automachine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class APRSettingActivityTest extends AprTestCase {

	/**
	 * Idling the main looper runs the work the screen posted during setup before the test looks at
	 * it.
	 */
	private APRSettingActivity open() {
		APRSettingActivity screen = Robolectric.buildActivity(APRSettingActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return screen;
	}

	private void click(APRSettingActivity screen, int position) {
		ListView list = (ListView) screen.findViewById(android.R.id.list);
		shadowOf(list).performItemClick(position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void untickingTheConsentIsStoredByTheScreenAndTheReceiver() {
		// The test starts from a consented end-user state so that unticking has something to undo.
		prefs.edit().putBoolean("User_Agree", true).putInt("Uplad_Level", APRFunction.END_USER_LEVEL).commit();
		APRSettingActivity screen = open();
		ListView list = (ListView) screen.findViewById(android.R.id.list);
		shadowOf(list).performItemClick(0);
		// The consent is stored at the click itself, before any posted work runs.
		assertFalse(prefs.getBoolean("User_Agree", true));
		// Only after the main looper idles are the send type 99, the NOT_SET level and the
		// APR_Setting request in place.
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(99, prefs.getInt("APR_Send_Type", -1));
		assertEquals(APRFunction.NOT_SET_LEVEL, prefs.getInt("Uplad_Level", 0));
		assertTrue(nextService().getBooleanExtra("APR_Setting", false));
	}

	@Test
	public void choosingWifiStoresOnlyWifiAndClosesTheDialog() {
		APRSettingActivity screen = open();
		click(screen, 1);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Dialog item 1 is the Wi-Fi choice, which stores "ONLY-WIFI" and updates the preference
		// summary.
		shadowOf(dialog).clickOnItem(1);
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals("ONLY-WIFI", prefs.getString("Use_NetWork_Type", ""));
		assertEquals(app.getString(R.string.send_diag_dialog_wifi),
				screen.findPreference("send_diagnostics_key").getSummary().toString());
		assertFalse(dialog.isShowing());
	}

	@Test
	public void privacyItemOpensThePrivacyScreen() {
		APRSettingActivity screen = open();
		click(screen, 2);
		assertEquals(PrivacyActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}
}
