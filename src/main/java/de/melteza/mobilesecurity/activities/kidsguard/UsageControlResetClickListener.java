/*
 * Resets the overall usage time in the security preferences and clears the overall-time field, so
 * the stored count and the shown value are reset together.
 */
package de.melteza.mobilesecurity.activities.kidsguard;

import android.preference.Preference;

class UsageControlResetClickListener implements Preference.OnPreferenceClickListener {
    UsageControlResetClickListener(UsageControlPreferences usageControlPreferences) {
        preferences = usageControlPreferences;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        preferences.securityPreferences.resetOverallUsageTime();
        preferences.overallTimePreference.setText("");
        return true;
    }

    final UsageControlPreferences preferences;
}
