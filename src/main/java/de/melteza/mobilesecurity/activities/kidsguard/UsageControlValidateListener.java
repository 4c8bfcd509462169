/*
 * Validates a new address by passing it to UsageControlPreferences.applyAddressLocation; a false
 * result rejects the change, so the preference keeps its old value.
 */
package de.melteza.mobilesecurity.activities.kidsguard;

import android.preference.Preference;

class UsageControlValidateListener implements Preference.OnPreferenceChangeListener {
    UsageControlValidateListener(UsageControlPreferences usageControlPreferences) {
        preferences = usageControlPreferences;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        String valueString = (String) newValue;
        return preferences.applyAddressLocation(valueString);
    }

    final UsageControlPreferences preferences;
}
