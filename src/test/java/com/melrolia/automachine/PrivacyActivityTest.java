/*
 * Checks that the privacy screen shows the Wi-Fi wording by default. Once the shadow system
 * property wifi.wapi.supported reads true, it should show the WLAN wording. Each call to shown
 * builds a new activity, so the second screen is created after the override.
 */
package com.melrolia.automachine;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowSystemProperties;

public class PrivacyActivityTest extends AprTestCase {

	private String shown() {
		PrivacyActivity screen = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
		return ((TextView) screen.findViewById(R.id.privacy_context_text)).getText().toString();
	}

	@Test
	public void showsTheWifiOrTheWlanWording() {
		assertEquals(app.getString(R.string.privacy_context_wifi), shown());
		ShadowSystemProperties.override("wifi.wapi.supported", "true");
		assertEquals(app.getString(R.string.privacy_context_wlan), shown());
	}
}
