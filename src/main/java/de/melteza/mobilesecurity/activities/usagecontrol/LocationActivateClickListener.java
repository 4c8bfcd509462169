/*
 * Click handler for a location row in the restriction list; it copies the checkbox's checked state
 * onto the LockedLocation.
 */
package de.melteza.mobilesecurity.activities.usagecontrol;

import android.view.View;
import android.widget.CheckBox;


class LocationActivateClickListener implements View.OnClickListener {
	final LockedLocation location;
	final UsageRestrictionListFragment.BlockedLocationListAdapter adapter;
	final CheckBox checkBox;
	LocationActivateClickListener(UsageRestrictionListFragment.BlockedLocationListAdapter adapter, LockedLocation location, CheckBox checkBox) {
		this.adapter = adapter;
		this.location = location;
		this.checkBox = checkBox;
	}
	
	@Override
	public void onClick(View view) {
		// When this listener is set on the checkbox itself, Android toggles the box before calling
		// onClick, so isChecked() already holds the new state.
		final boolean isChecked = this.checkBox.isChecked();
		this.location.setActivated(isChecked);
	}
}
