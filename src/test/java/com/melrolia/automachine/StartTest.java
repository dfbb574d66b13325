/*
 * Lists this package's MAIN/LAUNCHER activities and keeps the one whose label matches the
 * application label. It builds that activity, walks its view tree for every visible non-empty
 * text, and prints the title and text before asserting on them.
 */
package com.melrolia.automachine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The host's part: asks the PackageManager for the package's launcher Activity, opens it and
 * prints the text the screen shows.
 */
public class StartTest extends AprTestCase {

	@Test
	public void opensTheLauncherScreen() throws Exception {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		String name = null;
		for (ResolveInfo entry : app.getPackageManager().queryIntentActivities(launch, 0)) {
			// the entry under the app's own name; the others are the extra settings entries
			if (entry.activityInfo.labelRes == app.getApplicationInfo().labelRes) {
				name = entry.activityInfo.name;
			}
		}
		// If no entry matched, name stays null and Class.forName throws, failing the test before
		// any screen is built.
		Class<? extends Activity> main = Class.forName(name).asSubclass(Activity.class);
		// The launch intent gets an explicit class name, so the built activity receives the
		// MAIN/LAUNCHER intent aimed at itself.
		Activity screen = Robolectric.buildActivity(main, launch.setClassName(app, name)).setup().get();

		StringBuilder shown = new StringBuilder();
		collectText(screen.getWindow().getDecorView(), shown);
		System.out.println("---- " + screen.getTitle() + " ----\n" + shown + "----");

		// Printing happens before the asserts, so the collected text still appears in the output
		// when an assertion fails.
		assertEquals(AutoSendLogSetting.class, main);
		assertTrue(shown.toString().contains("Send type: APR will upload log to server."));
	}

	/**
	 * Walks the tree depth-first in child order. A view that is not VISIBLE is skipped together
	 * with its whole subtree. Each TextView with non-empty text adds that text and a newline.
	 */
	private static void collectText(View view, StringBuilder shown) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			shown.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectText(((ViewGroup) view).getChildAt(i), shown);
			}
		}
	}
}
