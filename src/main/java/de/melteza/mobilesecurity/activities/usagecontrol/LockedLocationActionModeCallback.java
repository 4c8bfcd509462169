/*
 * Drives the contextual action bar shown while locked locations are selected in the restriction
 * list. It adds a single delete action. Clicking it removes every selected location from the
 * adapter, the shared allLocations list and the lockedlocations table, then ends the mode. Ending
 * the mode by any route clears the shared selection and the static actionMode reference.
 */
package de.melteza.mobilesecurity.activities.usagecontrol;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import de.melteza.mobilesecurity.database.core.DatabaseHelper;
import de.melteza.mobilesecurity.util.MyLog;
import de.melteza.mobilesecurity.util.MyUtil;
import de.melteza.mobilesecurity2g.R;

class LockedLocationActionModeCallback implements ActionMode.Callback {

	UsageRestrictionListFragment.BlockedLocationListAdapter blockedLocationListAdapter;

	Activity activity;

	LockedLocationActionModeCallback(Activity activity, UsageRestrictionListFragment.BlockedLocationListAdapter blockedLocationListAdapter) {
		this.blockedLocationListAdapter = blockedLocationListAdapter;
		this.activity = activity;
	}

	@Override
	public boolean onCreateActionMode(ActionMode mode, Menu menu) {
		mode.setTitle("");
		// menuIdReserved is the id that onActionItemClicked matches to recognise the delete
		// action.
		MenuItem item1 = menu.add(Menu.NONE, UsageRestrictionListFragment.menuIdReserved, Menu.NONE, "");
		item1.setIcon(R.drawable.action_discard_n);
		MenuItemCompat.setShowAsAction(item1, MenuItem.SHOW_AS_ACTION_IF_ROOM);
		return true;
	}

	@Override
	public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
		MyUtil.fixActionModeTextColor(activity);
		// Returning false reports that the menu was left unchanged; the MyUtil call is the only
		// work done here.
		return false;
	}

	private void deleteSelectedLocations(final ActionMode mode) {
		// The "removeEntries" tag passed here is the same tag passed to DatabaseHelper.close
		// below, pairing the open with the close.
		final SQLiteDatabase db = DatabaseHelper.getDatabase(activity, "removeEntries");

		for (LockedLocation location : UsageRestrictionListFragment.selectedLocations) {
			blockedLocationListAdapter.remove(location);
			UsageRestrictionListFragment.allLocations.remove(location);
			// Rows are matched on the location's numeric id.
			db.delete("lockedlocations", "id = " + location.getId(), null);
			location.setDeleted();
		}
		// The selection is cleared only after the loop, so the loop never changes the collection
		// it iterates over.
		UsageRestrictionListFragment.selectedLocations.clear();
		blockedLocationListAdapter.notifyDataSetChanged();

		DatabaseHelper.close("removeEntries");

	}

	@Override
	public boolean onActionItemClicked(final ActionMode mode, MenuItem item) {
		MyLog.d("Got click: " + item + " mode " + mode);
		// The non-null check on actionMode makes a click that arrives after the mode has ended do
		// nothing.
		if (item.getItemId() == UsageRestrictionListFragment.menuIdReserved && UsageRestrictionListFragment.actionMode != null) {
			deleteSelectedLocations(mode);
			// finish() also triggers onDestroyActionMode, which clears the selection and resets
			// actionMode.
			UsageRestrictionListFragment.actionMode.finish();
			UsageRestrictionListFragment.actionMode = null;
		}
		return true;
	}

	@Override
	public void onDestroyActionMode(ActionMode mode) {
		MyLog.d("Call onDestroyActionMode" + mode);
		// Resetting here also covers the user closing the mode with back or done instead of
		// deleting.
		UsageRestrictionListFragment.actionMode = null;
		UsageRestrictionListFragment.selectedLocations.clear();
		blockedLocationListAdapter.notifyDataSetChanged();
	}
}
