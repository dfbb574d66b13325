/*
 * Checks the consent screen. Its confirm button sends a com.melrolia.agree.userinfo broadcast
 * whose User_Agree follows the diagnostic checkbox, then finishes. The privacy statement link
 * opens PrivacyActivity and leaves the screen open.
 */
package com.melrolia.automachine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PrivacyCheckActivityTest extends AprTestCase {

	@Test
	public void buttonSendsTheConsentAndCloses() {
		PrivacyCheckActivity agreed = Robolectric.buildActivity(PrivacyCheckActivity.class).setup().get();
		agreed.findViewById(R.id.btn_privacy_check_down).performClick();
		assertTrue(agreed.isFinishing());

		// Only this second screen has its checkbox cleared. The first screen's broadcast is
		// expected to carry User_Agree true without any change, so the box is expected to start
		// checked.
		PrivacyCheckActivity refused = Robolectric.buildActivity(PrivacyCheckActivity.class).setup().get();
		((CheckBox) refused.findViewById(R.id.cbx_diagnostic_confirmation)).setChecked(false);
		refused.findViewById(R.id.btn_privacy_check_down).performClick();

		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		// Exactly two broadcasts are expected, in click order: index 0 from the first screen,
		// index 1 from the second. Each getBooleanExtra default is the opposite of the expected
		// value, so a missing extra fails the check.
		assertEquals(2, sent.size());
		assertEquals("com.melrolia.agree.userinfo", sent.get(0).getAction());
		assertTrue(sent.get(0).getBooleanExtra("User_Agree", false));
		assertFalse(sent.get(1).getBooleanExtra("User_Agree", true));
	}

	@Test
	public void statementOpensThePrivacyScreen() {
		PrivacyCheckActivity screen = Robolectric.buildActivity(PrivacyCheckActivity.class).setup().get();
		screen.findViewById(R.id.tv_privacy_statement).performClick();
		assertEquals(PrivacyActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		assertFalse(screen.isFinishing());
	}
}
