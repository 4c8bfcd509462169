/*
 * Opens the weekly schedule screen, UsageControlWeeklySchedulePref, only while the time-scope
 * checkbox is ticked.
 */
package de.melteza.mobilesecurity.activities.kidsguard;

import android.preference.Preference;

import de.melteza.mobilesecurity.util.MyUtil;

class WeeklyScheduleClickListener implements Preference.OnPreferenceClickListener {
    WeeklyScheduleClickListener(UsageControlPreferences usageControlPreferences) {
        preferences = usageControlPreferences;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        if (preferences.timescopeCheckBox.isChecked()) {
            MyUtil.startActivity(preferences.activity, UsageControlWeeklySchedulePref.class);
        }
        // Returns true even when nothing opened, so the click counts as handled either way.
        return true;
    }

    final UsageControlPreferences preferences;
}
