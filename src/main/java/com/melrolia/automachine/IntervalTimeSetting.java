/*
 * Edits two timer settings. One is a check interval, stored as an integer under "Interval_time".
 * The other is a tick time, shown in hours but stored in milliseconds under "Tick_time". onCreate
 * fills both fields from CommonFunction and parses the shown text back into gIntervalTimee and
 * gTickTime, which become the baseline for later comparison. The OK handler validates each field
 * and writes and reschedules only a value that differs from that baseline. It closes the screen
 * only when both fields pass.
 */
package com.melrolia.automachine;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class IntervalTimeSetting extends Activity {
	private SharedPreferences mAPRPrefs;
	private SharedPreferences.Editor mAPREdit;
	private TextView mIntervalTimeText;
	private TextView mTickTimeText;
	private Button mOkButton;
	/**
	 * Baseline interval parsed in onCreate. It stays 0 when the field is empty or unparseable, so
	 * any valid entry then counts as a change.
	 */
	private int gIntervalTimee = 0;
	private double gTickTime = 0.0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.interval_time);
		mAPRPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		mAPREdit = mAPRPrefs.edit();
		mIntervalTimeText = (TextView) findViewById(R.id.edit_interval_time);
		mTickTimeText = (TextView) findViewById(R.id.edit_alarm_tick_time);
		mOkButton = (Button) findViewById(R.id.ok);
		mOkButton.setOnClickListener(ClickListener);
		// The stored times are shown when the screen is created, so a pause keeps unsaved text.
		mIntervalTimeText.setText("" + CommonFunction.GetIntervalTime(this));
		// Converts milliseconds to hours by dividing by 3,600,000; for example, 5,400,000 ms shows
		// as 1.5.
		double fTickTime = (double) CommonFunction.GetTickTimeer(this)
				/ (60 * 60 * 1000);
		mTickTimeText.setText("" + fTickTime);
		if (mIntervalTimeText.getText() != null) {
			try {
				String strIntervalTime = mIntervalTimeText.getText()
						.toString();
				if (!strIntervalTime.equals("")) {
					gIntervalTimee = Integer.parseInt(strIntervalTime);
				}
			} catch (Exception e) {
				gIntervalTimee = 0;
				e.printStackTrace();
			}
		}
		if (mTickTimeText.getText() != null) {
			try {
				String strTickTime = mTickTimeText.getText().toString();
				if (!strTickTime.equals("")) {
					gTickTime = Double.parseDouble(strTickTime);
				}
			} catch (Exception e) {
				gTickTime = 0;
				e.printStackTrace();
			}
		}
	}

	private View.OnClickListener ClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == mOkButton) {
				try {
					boolean bCorrect = true;
					if (mIntervalTimeText.getText() != null) {
						String strIntervalTime = mIntervalTimeText.getText()
								.toString();
						// An empty interval blocks closing, while an empty tick time further down
						// is simply skipped and does not block it.
						if (strIntervalTime.equals("")) {
							bCorrect = false;
						} else {
							// A non-numeric or overflowing entry throws here; the outer catch
							// prints it, the tick time is not processed, and the screen stays
							// open.
							int nIntervalTime = Integer
									.parseInt(strIntervalTime);
							// An interval outside 1..99 keeps the screen open, as an out-of-range
							// tick time does.
							if (nIntervalTime > 0 && nIntervalTime <= 99) {
								// The value loaded in onCreate is compared, so the preference is
								// only rewritten and the alarm only rescheduled when the number
								// actually changed.
								if (gIntervalTimee != nIntervalTime) {
									mAPREdit.putInt("Interval_time",
											nIntervalTime);
									mAPREdit.commit();
									CommonFunction
											.SetCheckTimeAlarm(IntervalTimeSetting.this);
								}
							} else {
								bCorrect = false;
							}
						}
					}
					// A rejected out-of-range interval does not stop the tick time below from
					// being saved; the screen just stays open.
					if (mTickTimeText.getText() != null) {
						String strTickTime = mTickTimeText.getText().toString();
						if (!strTickTime.equals("")) {
							double fTickTime = Double.parseDouble(strTickTime);
							// Accepts 0.5 to 20 hours inclusive; 20 hours becomes 72,000,000 ms,
							// well within a long.
							if (fTickTime >= 0.5 && fTickTime <= 20) {
								if (gTickTime != fTickTime) {
									// hours to milliseconds
									long lTime = (long) (fTickTime * 60 * 60 * 1000);
									mAPREdit.putLong(
											"Tick_time", lTime);
									mAPREdit.commit();
									CommonFunction
											.SetTimeTickAlarm(IntervalTimeSetting.this);
								}
							} else {
								bCorrect = false;
							}
						}
					}
					if (bCorrect == true) {
						finish();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};
}
