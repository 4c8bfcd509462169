/*
 * Hands a new green-zone radius string to UsageControlPreferences.configurateRadiusButton and
 * always returns true, so the preference keeps the new value.
 */
package de.melteza.mobilesecurity.activities.kidsguard;

import android.preference.Preference;

class UsageControlRadiusChangeListener implements Preference.OnPreferenceChangeListener {
    UsageControlRadiusChangeListener(UsageControlPreferences usageControlPreferences) {
        preferences = usageControlPreferences;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        String greenZoneString = (String) newValue;
        preferences.configurateRadiusButton(greenZoneString);
        return true;
    }

    final UsageControlPreferences preferences;
}
