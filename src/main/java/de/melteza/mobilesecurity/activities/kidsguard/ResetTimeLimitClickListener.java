/*
 * Clears the overall allowed usage time. It marks the time unlimited, stores an empty limit,
 * resets the preference field and summary when present, and confirms with a toast.
 */
package de.melteza.mobilesecurity.activities.kidsguard;

import android.preference.Preference;
import android.widget.Toast;

import de.melteza.mobilesecurity2g.R;

class ResetTimeLimitClickListener implements Preference.OnPreferenceClickListener {
    ResetTimeLimitClickListener(ParentsPreferences parentsPreferences) {
        preferences = parentsPreferences;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        preferences.preferences.setKidsguardOverallUsageTimeLimited(false);
        preferences.preferences.setKidsguardOverallAllowedUsageTimeLimit("");
        // The field may be null, in which case only the stored values are reset; the empty string
        // matches the unlimited case in AllowedUsageTimeChangeListener.
        if (null != preferences.allowedTimePreference) {
            preferences.allowedTimePreference.setText("");
            preferences.allowedTimePreference.setSummary(preferences.getString(R.string.kidsguard_set_allowed_usage_time_summary));
        }
        Toast.makeText(preferences.activity, R.string.kidsguard_reset_time_limit_toast_text, Toast.LENGTH_SHORT).show();
        return true;
    }

    final ParentsPreferences preferences;
}
