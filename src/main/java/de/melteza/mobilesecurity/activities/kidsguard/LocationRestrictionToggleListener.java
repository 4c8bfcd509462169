/*
 * Enables or disables the location fields of UsageControlPreferences whenever the location
 * checkbox is toggled.
 */
package de.melteza.mobilesecurity.activities.kidsguard;

import android.preference.Preference;

class LocationRestrictionToggleListener implements Preference.OnPreferenceChangeListener {
    LocationRestrictionToggleListener(UsageControlPreferences usageControlPreferences) {
        preferences = usageControlPreferences;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // the new state is the opposite of the CheckBox's current state
        preferences.setLocationFieldsEnabled(!preferences.locationCheckBox.isChecked());
        // True accepts the change; newValue is not read, because the new state is taken from the
        // checkbox instead.
        return true;
    }

    final UsageControlPreferences preferences;
}
