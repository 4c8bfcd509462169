/*
 * Enables or disables the overall usage time settings of UsageControlPreferences whenever their
 * checkbox is toggled.
 */
package de.melteza.mobilesecurity.activities.kidsguard;

import android.preference.Preference;

class OverallUsageToggleListener implements Preference.OnPreferenceChangeListener {
    OverallUsageToggleListener(UsageControlPreferences usageControlPreferences) {
        preferences = usageControlPreferences;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // the new state is the opposite of the CheckBox's current state
        preferences.setOverallUsageTimeEnabled(!preferences.overallUsageCheckBox.isChecked());
        // True accepts the change; newValue is not read, because the new state is taken from the
        // checkbox instead.
        return true;
    }

    final UsageControlPreferences preferences;
}
