/*
 * Opens the info screen and checks three things in its show_info text: it starts with the version
 * label, holds an IMEI line with the test IMEI ending in a newline, and includes the up time
 * label.
 */
package com.melrolia.automachine;

import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ShowInfoTest extends AprTestCase {

	@Test
	public void showsTheDutInfo() {
		ShowInfo screen = Robolectric.buildActivity(ShowInfo.class).setup().get();
		String text = ((TextView) screen.findViewById(R.id.show_info)).getText().toString();

		assertTrue(text.startsWith("APR Version: "));
		assertTrue(text.contains("IMEI: " + IMEI + "\n"));
		assertTrue(text.contains("DUT up time: "));
	}
}
