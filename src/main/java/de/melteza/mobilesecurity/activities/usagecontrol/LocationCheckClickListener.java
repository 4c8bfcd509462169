/*
 * Keeps the shared selection of locked locations and the contextual action mode in step with one
 * row's checkbox. The first check made while nothing is selected starts the action mode.
 * Unchecking removes the location and ends the mode once the selection is empty. Checking adds the
 * location to the selection.
 */
package de.melteza.mobilesecurity.activities.usagecontrol;

import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.CheckBox;

import de.melteza.mobilesecurity.util.MyLog;

class LocationCheckClickListener implements View.OnClickListener {
	final LockedLocation location;
	final UsageRestrictionListFragment.BlockedLocationListAdapter adapter;
	final int position;
	final CheckBox checkBox;
	
	LocationCheckClickListener(UsageRestrictionListFragment.BlockedLocationListAdapter adapter, int position, CheckBox checkBox, LockedLocation location) {
		this.adapter = adapter;
		this.position = position;
		this.checkBox = checkBox;
		this.location = location;
	}
	@Override
	public void onClick(View view) {
		MyLog.d("Item clicked: " + this.position + " " + this.adapter.fragment.adapter.getItem(this.position).getIdentifier());
		// The mode starts only on the first selection and only if none is already open, so one
		// action mode serves the whole selection.
		if (UsageRestrictionListFragment.selectedLocations.isEmpty() && this.checkBox.isChecked() && UsageRestrictionListFragment.actionMode == null) {
			UsageRestrictionListFragment.actionMode = ((ActionBarActivity) this.adapter.fragment.getActivity()).startSupportActionMode(new LockedLocationActionModeCallback(this.adapter.fragment.getActivity(), this.adapter.fragment.adapter));
		}
		if (!this.checkBox.isChecked()) {
			UsageRestrictionListFragment.selectedLocations.remove(this.location);
		}
		// Runs after the removal above, so unchecking the last selected row is what closes the
		// mode and resets the static reference.
		if (UsageRestrictionListFragment.selectedLocations.isEmpty() && !this.checkBox.isChecked()) {
			UsageRestrictionListFragment.selectedLocations.clear();
			if (UsageRestrictionListFragment.actionMode != null) {
				UsageRestrictionListFragment.actionMode.finish();
			}
			UsageRestrictionListFragment.actionMode = null;
		}
		// Adding comes after the empty test, so on a first check the mode was started while the
		// selection was still empty.
		if (this.checkBox.isChecked()) {
			UsageRestrictionListFragment.selectedLocations.add(this.location);
		}		
	}
}
