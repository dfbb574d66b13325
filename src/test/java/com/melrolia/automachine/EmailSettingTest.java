package com.melrolia.automachine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class EmailSettingTest extends AprTestCase {

	@Test
	public void okStoresTheRecipientsAndTheNextOpenShowsThem() {
		EmailSetting screen = Robolectric.buildActivity(EmailSetting.class).setup().get();
		((TextView) screen.findViewById(R.id.mail_to)).setText("qa@corp.example");
		((TextView) screen.findViewById(R.id.cc)).setText("rd@corp.example");
		screen.findViewById(R.id.ok).performClick();
		assertTrue(screen.isFinishing());
		assertEquals("qa@corp.example", prefs.getString("Mail_To", ""));

		EmailSetting again = Robolectric.buildActivity(EmailSetting.class).setup().get();
		assertEquals("qa@corp.example", ((TextView) again.findViewById(R.id.mail_to)).getText().toString());
		assertEquals("rd@corp.example", ((TextView) again.findViewById(R.id.cc)).getText().toString());
	}
}
