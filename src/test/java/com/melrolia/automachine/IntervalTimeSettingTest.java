/*
 * Types an interval and an alarm tick into the interval settings screen and presses OK. It then
 * checks whether the activity finishes, what is written to prefs, and which alarms the
 * AlarmManager shadow holds. Valid input should close the screen; rejected input keeps it open and
 * writes neither key.
 */
package com.melrolia.automachine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

public class IntervalTimeSettingTest extends AprTestCase {

	private IntervalTimeSetting enter(String interval, String tick) {
		ActivityController<IntervalTimeSetting> controller = Robolectric.buildActivity(IntervalTimeSetting.class).setup();
		IntervalTimeSetting screen = controller.get();
		((TextView) screen.findViewById(R.id.edit_interval_time)).setText(interval);
		((TextView) screen.findViewById(R.id.edit_alarm_tick_time)).setText(tick);
		// Pausing and resuming runs the activity's lifecycle callbacks after the text is typed and
		// before OK is clicked.
		controller.pause().resume();
		screen.findViewById(R.id.ok).performClick();
		return screen;
	}

	@Test
	public void newTimesAreStoredAndTheAlarmsSet() {
		// Triggle_Start_Time is seeded as "1". With tick 2, Tick_time is expected as 2 hours in
		// milliseconds: 2*3600*1000 = 7200000.
		prefs.edit().putString("Triggle_Start_Time", "1").commit();
		assertTrue(enter("12", "2").isFinishing());

		assertEquals(12, prefs.getInt("Interval_time", -1));
		assertEquals(2 * 3600 * 1000L, prefs.getLong("Tick_time", -1));
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		// Two alarms are expected; only the one with a nonzero repeat interval is checked for the
		// 7200000 ms tick.
		assertEquals(2, alarms.getScheduledAlarms().size());
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
			if (alarm.interval != 0) {
				assertEquals(2 * 3600 * 1000L, alarm.interval);
			}
		}
	}

	@Test
	public void badTimesKeepTheScreenOpenAndStoreNothing() {
		// Both attempts share the same prefs, so the key checks below cover the 24/25 pair and the
		// empty interval with the non-integer tick "8.0" together.
		assertFalse(enter("24", "25").isFinishing());
		assertFalse(enter("", "8.0").isFinishing());

		assertFalse(prefs.contains("Tick_time"));
		assertFalse(prefs.contains("Interval_time"));
	}
}
