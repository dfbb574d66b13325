/*
 * One Robolectric test of the mail settings screen: typed recipients survive a pause and resume,
 * are stored on OK, and are shown by a freshly opened screen.
 */
package com.melrolia.automachine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class EmailSettingTest extends AprTestCase {

	@Test
	public void okStoresTheRecipientsTypedBeforeAPauseAndTheNextOpenShowsThem() {
		// The stored old values must not come back into the fields on resume.
		prefs.edit().putString("Mail_To", "old@corp.example").putString("Cc", "old@corp.example").commit();
		ActivityController<EmailSetting> controller = Robolectric.buildActivity(EmailSetting.class).setup();
		EmailSetting screen = controller.get();
		((TextView) screen.findViewById(R.id.mail_to)).setText("qa@corp.example");
		((TextView) screen.findViewById(R.id.cc)).setText("rd@corp.example");
		// The pause and resume come between typing and OK, so the typed text must outlive them.
		controller.pause().resume();
		screen.findViewById(R.id.ok).performClick();
		assertTrue(screen.isFinishing());
		assertEquals("qa@corp.example", prefs.getString("Mail_To", ""));

		// A new screen reads both the To and Cc values back from the stored preferences.
		EmailSetting again = Robolectric.buildActivity(EmailSetting.class).setup().get();
		assertEquals("qa@corp.example", ((TextView) again.findViewById(R.id.mail_to)).getText().toString());
		assertEquals("rd@corp.example", ((TextView) again.findViewById(R.id.cc)).getText().toString());
	}
}
