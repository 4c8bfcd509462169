/*
 * Preference screen whose whole content comes from the weekly usage-control XML resource. onCreate
 * sets up the fields and loads that resource, and the action bar home button closes the screen.
 */
package de.melteza.mobilesecurity.activities.kidsguard;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;

import de.melteza.mobilesecurity.intents.GdPreferenceActivity;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity2g.R;

public class UsageControlWeeklySchedulePref extends GdPreferenceActivity {
  Activity activity;

  MobileSecurityPreferences securityPreferences;

  private SharedPreferences sharedPreferences;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    activity = this;
    securityPreferences = new MobileSecurityPreferences(this);
    sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
    addPreferencesFromResource(R.xml.usagecontrol_weekly_preferences);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      // Home finishes the activity; any other item is passed to the superclass.
      case android.R.id.home:
        finish();
        return true;
      default:
        return super.onOptionsItemSelected(item);
    }
  }
}
