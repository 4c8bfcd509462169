/*
 * Runs the contextual action mode for DenialFragment's protected-apps list, which offers one
 * remove action. On remove, the selected identifiers are split into removable rows and rows whose
 * permissions forbid the change. The forbidden ones are dropped from the selection, and the rest
 * lose the current granted or denied bit in the database and leave the adapter and
 * displayedIdentifiers. Shared state comes from DenialFragment's static fields. The SQL is built
 * once in the constructor, so later changes to grantedMode or the kidsguard-configuring setting
 * need a new callback.
 */
package de.melteza.mobilesecurity.activities.applock;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import de.melteza.mobilesecurity.database.core.DatabaseHelper;
import de.melteza.mobilesecurity.services.WatcherService;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity.util.MyLog;
import de.melteza.mobilesecurity2g.R;

import java.util.Vector;

class ProtectedAppsActionCallback implements ActionMode.Callback {
	private final String lockModeSql;
	private final String deleteSql;
	DenialFragment.AppListAdapter adapter;
	Activity activity;
	ProtectedAppsActionCallback(final Activity activity, final DenialFragment.AppListAdapter adapter){
		// Integer.MAX_VALUE minus a single-bit flag is a mask with every non-sign bit set except
		// that flag, so ANDing clears just it. For example, if the flag were 2, the mask is
		// 2147483645 and lockmode 3 becomes 1. Outside kidsguard configuring, the row must also
		// allow the opposite move.
		lockModeSql = "UPDATE protectedapps SET lockmode = (lockmode & " + (DenialFragment.grantedMode ? Integer.MAX_VALUE - LockedApp.GRANTED : Integer.MAX_VALUE - LockedApp.DENIED) + ") WHERE identifier = ? " + (!DenialFragment.settings.isKidsguardConfiguring() ? " AND (permissions & " + (DenialFragment.grantedMode ? LockedApp.ALLOW_DENY : LockedApp.ALLOW_GRANT) + ") <> 0 " : "") + " AND configuration = ?";
		// This delete matches rows of the bound configuration that have no package URL,
		// permissions equal to ALLOW_LOCK plus ALLOW_UNLOCK, lockmode 0, install mode ALLOWED and
		// status 0.
		deleteSql = "DELETE FROM protectedapps WHERE packageurl IS NULL AND permissions = " + (LockedApp.ALLOW_LOCK + LockedApp.ALLOW_UNLOCK) + " AND lockmode = 0 AND installmode = " + LockedApp.ALLOWED + " AND status = 0 AND configuration = ?";
		this.adapter = adapter;
		this.activity = activity;
	}

	@Override
	public boolean onCreateActionMode(final ActionMode mode, final Menu menu) {
		// The title is empty, so the bar shows only the remove item; the show-as-action value 1 is
		// SHOW_AS_ACTION_IF_ROOM.
		mode.setTitle("");

		MenuItemCompat.setShowAsAction(menu.add(0, DenialFragment.removeMenuId, 0, R.string.callfilter_selection_remove)
				.setIcon(R.drawable.ic_content_discard), 1);
		return true;
	}

	@Override
	public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
		// Returning false reports that the menu was not changed during prepare.
		return false;
	}

	/**
	 * Uses one compiled statement and rebinds identifier and configuration for each selected
	 * identifier. An exception ends the remaining updates and is only logged, and the statement is
	 * closed either way.
	 */
	private void applySelection(){
		final SQLiteDatabase database = DatabaseHelper.getDatabase(activity.getApplicationContext(), "onPrepareActionMode");
		final MobileSecurityPreferences preferences = new MobileSecurityPreferences(activity.getApplicationContext());
		// Private, Teenager and Toddler profiles count as child profiles here, and only for them
		// does the cleanup delete run.
		final boolean isChild = preferences.getProfile().equals("Private") || preferences.getProfile().equals("Teenager") || preferences.getProfile().equals("Toddler");
		final SQLiteStatement statementLockMode = database.compileStatement(lockModeSql);
		try{
			for(final String identifier : DenialFragment.selectedIdentifiers){
				statementLockMode.bindString(1, identifier);
				statementLockMode.bindString(2, String.valueOf(DenialFragment.configuration));
				statementLockMode.executeInsert();
			}
		}catch(final Exception exception){
			MyLog.d("Statement " + lockModeSql + " caused an exception");
		}finally{
			statementLockMode.close();
		}

		if(isChild){
			// The delete has its own try, so a failure there is logged and leaves the updates
			// already made in place.
			try{
				final SQLiteStatement deleteStatement = database.compileStatement(deleteSql);
				try{
					deleteStatement.bindString(1, String.valueOf(DenialFragment.configuration));
					deleteStatement.executeInsert();
				}finally{
					deleteStatement.close();
				}
			}catch(final Exception exception){
				MyLog.d("Statement " + deleteSql + " caused an exception");
			}
		}
		DatabaseHelper.close("onPrepareActionMode");
	}

	/**
	 * Matches each selected identifier against every adapter row. Rows without the permission for
	 * the opposite move, outside kidsguard configuring, are only unselected, so they are neither
	 * updated nor removed from the list.
	 */
	private void removeSelectedApps(){
		final Vector<LockedApp> toRemove = new Vector<LockedApp>();
		final Vector<LockedApp> toUnselect = new Vector<LockedApp>();
		for(final String selectedIdentifier : DenialFragment.selectedIdentifiers){
			for(int i = 0; i < adapter.getCount(); i++){
				if(adapter.getItem(i).getIdentifier().equals(selectedIdentifier)){
					// For example, in granted mode a row lacking ALLOW_DENY stays listed and keeps
					// its granted bit.
					if(!DenialFragment.settings.isKidsguardConfiguring() && (adapter.getItem(i).getPermissions() & (DenialFragment.grantedMode ? LockedApp.ALLOW_DENY : LockedApp.ALLOW_GRANT)) == 0){
						toUnselect.add(adapter.getItem(i));
					} else {
						toRemove.add(adapter.getItem(i));
					}
				}
			}
		}

		for(LockedApp lockedApp : toUnselect){
			DenialFragment.selectedIdentifiers.remove(lockedApp.getIdentifier());
		}
		// Runs after the unselection so the SQL touches only identifiers that also leave the list;
		// its own permission clause enforces the same rule in the database.
		applySelection();

		for(final LockedApp lockedApp : toRemove){
			adapter.remove(lockedApp);
			DenialFragment.displayedIdentifiers.remove(lockedApp.getIdentifier());
		}
		// Clearing here leaves no stale selection behind for the next action mode.
		DenialFragment.selectedIdentifiers.clear();
		adapter.notifyDataSetChanged();
	}

	@Override
	public boolean onActionItemClicked(final ActionMode mode, final MenuItem item) {
		MyLog.d("Got click: " + item);
		if(item.getItemId() == DenialFragment.removeMenuId){
			removeSelectedApps();
			DenialFragment.host.finish();
		} else if(item.getItemId() == DenialFragment.cancelMenuId){
			DenialFragment.host.finish();
		}
		return true;
	}

	@Override
	public void onDestroyActionMode(final ActionMode mode) {
		MyLog.d("Call onDestroyActionMode" + mode);
		// Ending the mode clears the selection, asks WatcherService to reload its protected app
		// list with true, and refreshes the adapter.
		DenialFragment.selectedIdentifiers.clear();
		WatcherService.loadProtectedAppList(activity, true);
		adapter.notifyDataSetChanged();
	}
}
