/*
 * Preference screen loaded from the kids_preferences XML resource. The action-bar home item closes
 * it, and every other menu item goes to the superclass.
 */
package de.melteza.mobilesecurity.activities.kidsguard;

import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;

import de.melteza.mobilesecurity.intents.GdPreferenceActivity;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity2g.R;

public class KidsPreferences extends GdPreferenceActivity {

	Activity activity;
	MobileSecurityPreferences preferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		preferences = new MobileSecurityPreferences(this);
		addPreferencesFromResource(R.xml.kids_preferences);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;
		// The home item is consumed after finish(); any other item returns the superclass's result
		// unchanged.
		if (android.R.id.home == item.getItemId()) {
			finish();
			handled = true;
		} else {
			handled = super.onOptionsItemSelected(item);
		}

		return handled;
	}

}
