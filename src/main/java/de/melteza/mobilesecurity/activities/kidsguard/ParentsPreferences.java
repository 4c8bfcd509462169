/*
 * Parents' preference screen loaded from parents_preferences. On creation, it copies the
 * allowed-usage-time field into MobileSecurityPreferences and shows it as the summary, then
 * attaches a change listener to that field and click listeners to the two reset entries. Each
 * entry is handled only if its key is present in the XML. A non-OK result from a launched activity
 * switches the usage-time limit off and clears the field.
 */
package de.melteza.mobilesecurity.activities.kidsguard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.view.MenuItem;

import de.melteza.mobilesecurity.intents.GdPreferenceActivity;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity.util.MyUtil;
import de.melteza.mobilesecurity2g.R;

public class ParentsPreferences extends GdPreferenceActivity {

	Activity activity;
	MobileSecurityPreferences preferences;
	EditTextPreference allowedTimePreference;
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		preferences = new MobileSecurityPreferences(this);
		addPreferencesFromResource(R.xml.parents_preferences);


		// findPreference returns null for a key absent from the loaded XML, so each use below is
		// guarded.
		Preference resetUsageTime = findPreference("KIDSGUARD_RESET_OVERALL_USAGE_TIME");
		Preference resetTimeLimit = findPreference("KIDSGUARD_RESET_TIME_LIMIT");
		allowedTimePreference = 
				(EditTextPreference) findPreference("KIDSGUARD_OVERALL_ALLOWED_USAGE_TIME");

		if(null != allowedTimePreference)
		{
			// The stored limit is overwritten with the field's current text before the summary is
			// built from the stored value.
			preferences.setKidsguardOverallAllowedUsageTimeLimit(allowedTimePreference.getText().toString());
			setAllowedTimeSummary(preferences.getKidsguardOverallAllowedUsageTimeLimit());
			allowedTimePreference.setOnPreferenceChangeListener(new AllowedUsageTimeChangeListener(this));
		}
		if(null != resetTimeLimit) {
			resetTimeLimit.setOnPreferenceClickListener(new ResetTimeLimitClickListener(this));
		}
		if(null != resetUsageTime)
		{
			resetUsageTime.setOnPreferenceClickListener(new ResetUsageTimeClickListener(this));
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any non-OK result clears the limit, whatever the request code was.
		if(Activity.RESULT_OK != resultCode) 
	    {
			preferences.setKidsguardOverallUsageTimeLimited(false);
			if(null != allowedTimePreference)
			{
				allowedTimePreference.setText("");
				allowedTimePreference.setSummary(getString(R.string.kidsguard_set_allowed_usage_time_summary));
			}
	    }
	}
	
	/**
	 * The value is in minutes and must be empty or a decimal integer, or the parse throws; one
	 * beyond an int counts as Integer.MAX_VALUE. An empty value counts as 0. "30" gives "30 " plus
	 * the plural text, 1 uses the singular text, and 0 or less shows the generic summary.
	 */
	public void setAllowedTimeSummary(String value) {
		int intValue = 0;
		if (!"".equals(value)) {
			intValue = MyUtil.parseIntCapped(value);
		}

		// The value is parsed before this check, so malformed text still throws even when the
		// preference is missing.
		if(null != allowedTimePreference)
		{
			if (intValue > 1) {
				allowedTimePreference.setSummary(intValue
						+ " "
						+ getString(R.string.kidsguard_set_allowed_usage_time_summary_minutes_plural));
			} else if (intValue == 1) {
				allowedTimePreference.setSummary(intValue
						+ " "
						+ getString(R.string.kidsguard_set_allowed_usage_time_summary_minutes_singular));
			} else {
				allowedTimePreference.setSummary(getString(R.string.kidsguard_set_allowed_usage_time_summary));
			}
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;
		// The home item closes the screen and is reported as handled; other items go to the
		// superclass.
		if (android.R.id.home == item.getItemId()) {
			finish();
			handled = true;
		} else {
			handled = super.onOptionsItemSelected(item);
		}

		return handled;
	}

}
