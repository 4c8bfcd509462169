/*
 * Settings screen for usage control: an overall time limit in minutes and a location restriction
 * made of an address and a radius. onCreate loads the XML preferences, looks them up by key,
 * applies the enabled state implied by the two checkboxes and attaches listener objects that
 * receive this activity. The helper methods do the actual work. They store the time limit in
 * MobileSecurityPreferences and cache resolved address coordinates in default SharedPreferences
 * under keys derived from the address text.
 */
package de.melteza.mobilesecurity.activities.kidsguard;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.PointF;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.widget.Toast;

import de.melteza.mobilesecurity.intents.GdPreferenceActivity;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity.util.MyUtil;
import de.melteza.mobilesecurity2g.R;

public class UsageControlPreferences extends GdPreferenceActivity {
  Activity activity;

  MobileSecurityPreferences securityPreferences;

  EditTextPreference overallTimePreference;

  CheckBoxPreference overallUsageCheckBox;

  private EditTextPreference addressPreference;

  private EditTextPreference radiusPreference;

  CheckBoxPreference timescopeCheckBox;

  CheckBoxPreference locationCheckBox;

  private SharedPreferences sharedPreferences;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    activity = this;
    securityPreferences = new MobileSecurityPreferences(this);
    sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
    addPreferencesFromResource(R.xml.usagecontrol_preferences);
    overallTimePreference = (EditTextPreference) findPreference("KIDSGUARD_OVERALL_ALLOWED_USAGE_TIME");
    addressPreference = (EditTextPreference) findPreference("KIDSGUARD_SET_ADRESS");
    radiusPreference = (EditTextPreference) findPreference("KIDSGUARD_SET_RADIUS");
    locationCheckBox = (CheckBoxPreference) findPreference("KIDSGUARD_CHECKBOX_LOCATION");
    overallUsageCheckBox = (CheckBoxPreference) findPreference("KIDSGUARD_CHECKBOX_OVERALL_USAGE_TIME");
    timescopeCheckBox = (CheckBoxPreference) findPreference("KIDSGUARD_ADD_TIMESCOPE");
    // These two calls use locationCheckBox and overallUsageCheckBox before the null checks below,
    // so the XML must define all the keyed preferences.
    setLocationFieldsEnabled(locationCheckBox.isChecked());
    setOverallUsageTimeEnabled(overallUsageCheckBox.isChecked());
    timescopeCheckBox.setOnPreferenceClickListener(new WeeklyScheduleClickListener(this));

    if (locationCheckBox != null) locationCheckBox.setOnPreferenceChangeListener(new LocationRestrictionToggleListener(this));
    if (overallUsageCheckBox != null) overallUsageCheckBox.setOnPreferenceChangeListener(new OverallUsageToggleListener(this));
    if (overallTimePreference != null) overallTimePreference.setOnPreferenceChangeListener(new UsageControlLimitChangeListener(this));
    if (overallUsageCheckBox != null) overallUsageCheckBox.setOnPreferenceClickListener(new UsageControlResetClickListener(this));
    if (addressPreference != null) {
      // Runs after setLocationFieldsEnabled, so a radius enabled there is switched off again while
      // the address summary still equals the no-address text. Prepending an empty string turns a
      // null summary into the text null.
      if (("" + addressPreference.getSummary()).compareTo(getString(R.string.kidsguard_usage_control_no_adress)) == 0) {
        if (radiusPreference != null) radiusPreference.setEnabled(false);
      }
      addressPreference.setOnPreferenceChangeListener(new UsageControlValidateListener(this));
    }
    if (radiusPreference != null) {
      String summary = radiusPreference.getKey();
      // The stored radius is read under the radius preference's own key; an empty value leaves the
      // summary as the XML set it.
      configurateRadiusButton(sharedPreferences.getString(summary, ""));
      radiusPreference.setOnPreferenceChangeListener(new UsageControlRadiusChangeListener(this));
    }
  }

  /**
   * The value must be empty or decimal digits, because the parse throws on anything else. Results:
   * "90" is stored as 90, "3000" is capped to 1440 (24 * 60), and "" is stored as "0" without
   * setting the limited flag.
   */
  void applyOverallUsageTimeLimit(String value) {
    // A non-empty value of 1440 or more takes the second branch, which sets the same two flags as
    // the first; only the stored text differs.
    if (!"".equals(value) && MyUtil.parseIntCapped(value) < 1440) {
      securityPreferences.setKidsguardOverallUsageTimeLimited(true);
      securityPreferences.setKidsguardUsageTimeExceededShown(false);
    } else if (!"".equals(value)) {
      securityPreferences.setKidsguardOverallUsageTimeLimited(true);
      securityPreferences.setKidsguardUsageTimeExceededShown(false);
      value = "1440";
    } else {
      value = "0";
    }
    securityPreferences.setKidsguardOverallAllowedUsageTimeLimit(value);
    // For value 90 the summary reads the current-time label, then 90, then the minutes label.
    overallTimePreference.setSummary(getString(R.string.kidsguard_usage_control_allowed_usage_time_current) + " " + value + " "
        + getString(R.string.kidsguard_usage_control_allowed_usage_time_current_min));
  }

  void setLocationFieldsEnabled(boolean enabled) {
    // Enabling reloads the saved address through applyAddressLocation, which refreshes its summary
    // and cached coordinates; an empty saved address leaves both untouched.
    if (enabled) {
      radiusPreference.setEnabled(true);
      addressPreference.setEnabled(true);
      if (addressPreference != null) {
        String dialogTitle = addressPreference.getKey();
        applyAddressLocation(sharedPreferences.getString(dialogTitle, ""));
      }
    } else {
      radiusPreference.setEnabled(false);
      addressPreference.setEnabled(false);
    }
  }

  void setOverallUsageTimeEnabled(boolean enabled) {
    if (enabled) {
      overallTimePreference.setEnabled(true);
      // Re-applying the saved text refreshes the summary and the limited flags; disabling instead
      // resets the overall usage time through securityPreferences.
      applyOverallUsageTimeLimit(overallTimePreference.getText());
    } else {
      securityPreferences.resetOverallUsageTime();
      overallTimePreference.setEnabled(false);
    }
  }

  boolean applyAddressLocation(String newValue) {
    if (!"".equals(newValue)) {
      // Coordinates are cached per address text: for an address A, x and y sit under the keys Ax
      // and Ay and the resolved location string under A itself.
      PointF pointF = new PointF(sharedPreferences.getFloat(newValue + "x", 0f), sharedPreferences.getFloat(newValue + "y", 0f));
      String location = sharedPreferences.getString(newValue, newValue);

      // No cached coordinates for this address yet: resolve them from the address
      if (pointF.equals(0f, 0f)) {
        pointF = MyUtil.getLocationFromAddress(activity, newValue);
        location = MyUtil.getLocationAdressFromAddress(activity, newValue);
      }

      // (0, 0) serves as the not-found marker for both the cache and the lookup, so a point at
      // exactly those coordinates counts as unresolved; a toast is shown and false returned.
      if (!pointF.equals(0f, 0f)) {
        addressPreference.setSummary(
            getString(R.string.kidsguard_usage_control_current) + " " + location + " - (" + pointF.x + ", " + pointF.y + ")");
        SharedPreferences.Editor editPrefs = PreferenceManager.getDefaultSharedPreferences(this).edit();
        editPrefs.putFloat(newValue + "x", pointF.x);
        editPrefs.putFloat(newValue + "y", pointF.y);
        editPrefs.putString(newValue, location);
        // commit writes synchronously, so the cache is stored before the radius field is enabled
        // and true is returned.
        editPrefs.commit();

        if (radiusPreference != null) radiusPreference.setEnabled(true);
        return true;
      } else {
        Toast.makeText(this, getString(R.string.kidsguard_usage_control_invalid_adress), Toast.LENGTH_SHORT).show();
      }
    }
    // An empty address returns false without a toast.
    return false;
  }

  public void configurateRadiusButton(String n) {
    // Empty input leaves the summary unchanged; otherwise it shows the value followed by the
    // kilometer label.
    if (!"".equals(n)) {
      radiusPreference.setSummary(
          getString(R.string.kidsguard_usage_control_current) + " " + n + " " + getString(R.string.kidsguard_usage_control_kilometer));
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      // The action bar home button closes this screen; other items go to the superclass.
      case android.R.id.home:
        finish();
        return true;
      default:
        return super.onOptionsItemSelected(item);
    }
  }

}
