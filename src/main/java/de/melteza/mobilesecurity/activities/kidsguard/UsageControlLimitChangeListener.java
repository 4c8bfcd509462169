/*
 * Passes a new overall usage limit string to UsageControlPreferences.applyOverallUsageTimeLimit
 * and always returns true, so the preference keeps the new value.
 */
package de.melteza.mobilesecurity.activities.kidsguard;

import android.preference.Preference;

class UsageControlLimitChangeListener implements Preference.OnPreferenceChangeListener {
    UsageControlLimitChangeListener(UsageControlPreferences usageControlPreferences) {
        preferences = usageControlPreferences;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        String limitString = (String) newValue;
        preferences.applyOverallUsageTimeLimit(limitString);
        return true;
    }

    final UsageControlPreferences preferences;
}
