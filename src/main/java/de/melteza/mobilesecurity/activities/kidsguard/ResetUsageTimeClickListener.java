/*
 * Resets the overall usage time counted so far and tells the user with a short toast; the allowed
 * limit itself is left unchanged.
 */
package de.melteza.mobilesecurity.activities.kidsguard;

import android.preference.Preference;
import android.widget.Toast;

import de.melteza.mobilesecurity2g.R;

class ResetUsageTimeClickListener implements Preference.OnPreferenceClickListener {
    ResetUsageTimeClickListener(ParentsPreferences parentsPreferences) {
        preferences = parentsPreferences;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        preferences.preferences.resetOverallUsageTime();
        // toast: info for user that usage time was reset
        Toast.makeText(preferences.activity, R.string.kidsguard_reset_usage_time_toast_text, Toast.LENGTH_SHORT).show();
        // True marks the click as handled.
        return true;
    }

    final ParentsPreferences preferences;
}
