package de.melteza.mobilesecurity.activities.kidsguard;

import android.preference.Preference;

import de.melteza.mobilesecurity.activities.antitheft.DeviceAdmin;
import de.melteza.mobilesecurity.util.MyUtil;
import de.melteza.mobilesecurity2g.R;

/**
 * Handles edits to the overall allowed usage time, given in minutes. An empty entry, or one of a
 * full day or more, lifts the limit.
 */
class AllowedUsageTimeChangeListener implements Preference.OnPreferenceChangeListener {
    AllowedUsageTimeChangeListener(ParentsPreferences parentsPreferences) {
        preferences = parentsPreferences;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        String input = (String) newValue;
        boolean ok = true;
        // The raw text is stored and shown before the range check, so an unlimited entry still
        // replaces the previous value.
        preferences.preferences.setKidsguardOverallAllowedUsageTimeLimit(input);
        preferences.allowedTimePreference.setText(input);
        preferences.setAllowedTimeSummary(input);
        // check if time string is empty or if it is 24h or more
        if (("".equals(input)) || MyUtil.parseIntCapped(input) >= (24 * 60)) {
            preferences.preferences.setKidsguardOverallUsageTimeLimited(false);
            ok = false;
        } else {
            preferences.preferences.setKidsguardOverallUsageTimeLimited(true);
            // kidsguard usage time limit was activated, ask for device admin if available & if not already active
            if (DeviceAdmin.EXISTS) {
                if (!(DeviceAdmin.isActive(preferences.activity))) {
                    DeviceAdmin.requestToAdd(preferences.activity, R.string.kidsguard_usage_time_device_admin_text);
                }
            }
        }
        // Returning false stops the framework from writing the value itself. It was already stored
        // above.
        return ok;
    }

    final ParentsPreferences preferences;
}
