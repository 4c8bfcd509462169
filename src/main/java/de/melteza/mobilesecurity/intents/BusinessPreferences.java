/*
 * Preference screen for business and MMS settings loaded from bus_preferences. onCreate wires the
 * MMS_ENABLED checkbox to DeviceAdminToggleListener, disabling it for corporate phones, and
 * attaches change listeners to the server, password and name fields; each lookup is null-checked,
 * so a missing key is skipped. onActivityResult unchecks the checkbox on a cancelled request 0 and
 * otherwise, above API level 19, checks whether the accessibility service is enabled.
 */
package de.melteza.mobilesecurity.intents;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.view.MenuItem;

import de.melteza.mobilesecurity.activities.applock.EnforceAccessibilityService;
import de.melteza.mobilesecurity.fragments.DeviceAdminToggleListener;
import de.melteza.mobilesecurity.fragments.MmsNameChangeListener;
import de.melteza.mobilesecurity.fragments.MmsPasswordChangeListener;
import de.melteza.mobilesecurity.fragments.MmsServerChangeListener;
import de.melteza.mobilesecurity.mms.json.base.mdmsettings.policy.Reactions;
import de.melteza.mobilesecurity.services.GdAccessibilityService;
import de.melteza.mobilesecurity.services.WatcherService;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity2g.R;

public class BusinessPreferences extends GdPreferenceActivity {
	/**
	 * Holds this same instance, set in onCreate.
	 */
	Activity activity;
	/**
	 * Settings store handed to each listener created in onCreate.
	 */
	MobileSecurityPreferences preferences;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	  
        super.onCreate(savedInstanceState);

        activity = this;
        preferences = new MobileSecurityPreferences(this);
        addPreferencesFromResource(R.xml.bus_preferences);
        
        Preference enableMmscheckboxPreference = this.findPreference("MMS_ENABLED");
        if (enableMmscheckboxPreference != null) {
	        // Corporate phones get the checkbox disabled so the user cannot toggle it; every other
	        // phone type leaves it enabled.
	        if(preferences.getPhoneType() == Reactions.PhoneTypes.CORPORATE.intValue()) {
	        	enableMmscheckboxPreference.setEnabled(false);
	        } else {
	        	enableMmscheckboxPreference.setEnabled(true);
	        }
	        // The click listener is attached even when the checkbox is disabled.
	        enableMmscheckboxPreference.setOnPreferenceClickListener(new DeviceAdminToggleListener(this, preferences));
        }
        
        Preference mmsServerEditTextPreference = this.findPreference("MMS_SERVER");
        if (mmsServerEditTextPreference != null) {
        	mmsServerEditTextPreference.setOnPreferenceChangeListener(new MmsServerChangeListener(this, preferences)); 
        }

        Preference mmsPasswordEditTextPreference = this.findPreference("MMS_PASSWORD");
        if (mmsPasswordEditTextPreference != null) {
        	mmsPasswordEditTextPreference.setOnPreferenceChangeListener(new MmsPasswordChangeListener(this, preferences)); 
        }
        
        Preference mmsNameEditTextPreference = this.findPreference("MMS_NAME");
        if (mmsNameEditTextPreference != null) {
        	mmsNameEditTextPreference.setOnPreferenceChangeListener(new MmsNameChangeListener(this, preferences)); 
        }
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        if (android.R.id.home == item.getItemId()) {
            this.finish();
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }
    
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) { 
		// A cancelled result for request 0 resets the checkbox to unchecked; any other
		// combination, including request 0 with success, falls through to the accessibility check.
		if (requestCode == 0 && resultCode == Activity.RESULT_CANCELED) {
			  Preference enableMmscheckboxPreference = this.findPreference("MMS_ENABLED");
			  if (enableMmscheckboxPreference != null) 
		        {
		        	((CheckBoxPreference) enableMmscheckboxPreference).setChecked(false);
		        }
		  } else if(Build.VERSION.SDK_INT > 19) {
	          // The service is named as the package name, a slash and the full class name of
	          // GdAccessibilityService, and is checked with WatcherService.isAccessibilityEnabled.
	          String service = getPackageName() + "/" + GdAccessibilityService.class.getName();
	          if(!WatcherService.isAccessibilityEnabled(getApplicationContext(), getPackageName(), service)) {
	        	    MobileSecurityPreferences preferences = new MobileSecurityPreferences(this);
	 		    	// If app protection was on while the service is off, protection is switched
	 		    	// off and a flag records that it awaits the service; the enforcement screen is
	 		    	// then started in a new task either way.
	 		    	if(preferences.isAppProtectionActivated()) { 		    		
	 		    		preferences.setAppProtectionActivated(false);
	 		    		preferences.setWaitForAccessibilityService(true);
	 		    		
	 		    	}
	              Intent accService = new Intent();
	              accService.setClass(this, EnforceAccessibilityService.class);
	              accService.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		          startActivity(accService);
	          }
		  }
	}
}
