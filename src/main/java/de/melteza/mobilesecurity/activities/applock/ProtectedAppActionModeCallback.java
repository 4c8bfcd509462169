/*
 * Runs the contextual action mode of the app selection list, which has one remove action. When
 * that action is clicked, the selected apps get a new lock mode in the database and are dropped
 * from the adapter and from SelectionFragment.lockedApps. WatcherService then reloads its
 * protected app list, and the mode finishes. The selection lives in the static
 * SelectionFragment.selectedIdentifiers, which is cleared both after applying and when the mode is
 * destroyed. Apps whose permissions forbid the change are left untouched.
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
import de.melteza.mobilesecurity.util.MyUtil;
import de.melteza.mobilesecurity2g.R;

import java.util.Vector;

class ProtectedAppActionModeCallback implements ActionMode.Callback {
    SelectionFragment.AppListAdapter adapter;
    Activity activity;

    ProtectedAppActionModeCallback(Activity activity, SelectionFragment.AppListAdapter adapter)
    {
        this.adapter = adapter;
        this.activity = activity;
    }

    /**
     * Adds a single action item with id BLOCK_ITEM_ID and a discard icon, shown in the bar if
     * there is room; returning true lets the mode start.
     */
    public boolean onCreateActionMode(final ActionMode mode, final Menu menu)
    {
        mode.setTitle("");
        final MenuItem item = menu.add(Menu.NONE, SelectionFragment.BLOCK_ITEM_ID, Menu.NONE, R.string.privacy_remove_contacts);
        item.setIcon(R.drawable.ic_content_discard);
        MenuItemCompat.setShowAsAction(item, MenuItemCompat.SHOW_AS_ACTION_IF_ROOM);
        return true;
    }

    public boolean onPrepareActionMode(final ActionMode mode, final Menu menu)
    {
        // Set the color of the action items
        MyUtil.fixActionModeTextColor(this.activity);
        // Returning false tells the framework that the menu was not changed.
        return false;
    }

    /**
     * The permission bit is bound on each update from the current protectedByDefault value.
     * Only rows whose permissions allow the change are updated.
     */
    private final static String updateLockModeSql =
            "UPDATE protectedapps SET lockmode = (lockmode & ?)" +
                    " WHERE " + "identifier = ? AND (permissions & ?) <> 0 " +
                    " AND " + "configuration = ?";

    /**
     * Deletes the configuration's rows that have no package URL, both lock permissions, lock mode
     * 0, ALLOWED install mode and status 0.
     */
    private final static String deleteUnprotectedSql =
            "DELETE FROM protectedapps WHERE packageurl IS NULL AND permissions = " +
                    (LockedApp.ALLOW_LOCK + LockedApp.ALLOW_UNLOCK) +
                    " AND lockmode = 0 AND installmode = " + LockedApp.ALLOWED + " AND status = 0 AND configuration = ?";

    //------------------------------------------------------------------------------
    private void updateLockModes() {
        // Opened with the tag "updateSelectedItems", and closed with the same tag at the end.
        final SQLiteDatabase db = DatabaseHelper.getDatabase(this.activity.getApplicationContext(), "updateSelectedItems");

        final MobileSecurityPreferences preferences = new MobileSecurityPreferences(this.activity.getApplicationContext());
        // The cleanup delete runs only when the preferences' app lock configuration equals
        // "Default".
        final boolean deleteUnprotected = preferences.getApplockConfig().equals("Default");

        // A single compiled statement is reused for every selected identifier, and all four
        // parameters are bound again on each pass.
        final SQLiteStatement statement = db.compileStatement(updateLockModeSql);

        try {
            for (final String idf : SelectionFragment.selectedIdentifiers) {
                // Integer.MAX_VALUE has every bit below the sign bit set, so subtracting a single
                // bit flag gives a mask that clears that flag (UNLOCKED when protected by default,
                // else LOCKED) and keeps the other low bits.
                statement.bindLong(1, SelectionFragment.protectedByDefault ? (long) (Integer.MAX_VALUE - LockedApp.UNLOCKED) : Integer.MAX_VALUE - LockedApp.LOCKED);
                statement.bindString(2, idf);
                // A row changes only if it has the matching permission: ALLOW_LOCK when protected
                // by default, else ALLOW_UNLOCK.
                statement.bindLong(3, SelectionFragment.protectedByDefault ? LockedApp.ALLOW_LOCK : LockedApp.ALLOW_UNLOCK);
                statement.bindString(4, SelectionFragment.applockConfig);
                statement.executeInsert();
            }
        } catch (Exception e) {
            // A failure ends the whole loop, so later selected identifiers are not updated; the
            // exception is only logged.
            MyLog.d("Statement " + updateLockModeSql + " caused an exception");
        } finally {
            statement.close();
        }

        if (deleteUnprotected)
        {
            try {
                final SQLiteStatement statement2 = db.compileStatement(deleteUnprotectedSql);
                try {
                    statement2.bindString(1, SelectionFragment.applockConfig);
                    // executeInsert runs the DELETE here; its return value is ignored.
                    statement2.executeInsert();
                } finally {
                    statement2.close();
                }
            } catch (Exception e) {
                MyLog.d("Statement " + deleteUnprotectedSql + " caused an exception");
            }
        }

        DatabaseHelper.close("updateSelectedItems");
    }
    //------------------------------------------------------------------------------

    //------------------------------------------------------------------------------
    private void applySelection(final ActionMode mode)
    {
        // Splits the selection into apps the current permission allows to change and apps it does
        // not, by scanning the whole adapter for each selected identifier.
        final Vector<LockedApp> selectedAllowedApps = new Vector<>();
        final Vector<LockedApp> selectedDeniedApps = new Vector<>();

        for (final String idf : SelectionFragment.selectedIdentifiers) {
            for (int i=0; i < this.adapter.getCount(); i++) {
                if (this.adapter.getItem(i).getIdentifier().equals(idf)) {
                    // When protected by default the permission checked is ALLOW_LOCK; an app
                    // without it goes to the denied set.
                    final int permission = SelectionFragment.protectedByDefault ? LockedApp.ALLOW_LOCK : LockedApp.ALLOW_UNLOCK;
                    if ((this.adapter.getItem(i).getPermissions() & permission) != 0)
                        selectedAllowedApps.add(this.adapter.getItem(i));
                    else
                        selectedDeniedApps.add(this.adapter.getItem(i));
                }
            }
        }

        // Denied apps leave the selection before updateLockModes reads selectedIdentifiers; the
        // SQL permission filter would skip them anyway.
        for (final LockedApp app : selectedDeniedApps)
            SelectionFragment.selectedIdentifiers.remove(app.getIdentifier());

        updateLockModes();

        // Allowed apps are taken out of the adapter and out of lockedApps, matching the rows whose
        // exception bit the update cleared.
        for (final LockedApp app : selectedAllowedApps) {
            this.adapter.remove(app);
            SelectionFragment.lockedApps.remove(app.getIdentifier());
        }

        SelectionFragment.selectedIdentifiers.clear();
        this.adapter.notifyDataSetChanged();
    }
    //------------------------------------------------------------------------------

    //------------------------------------------------------------------------------
    public boolean onActionItemClicked(final ActionMode mode, final MenuItem item)
    {
        MyLog.d("Got click: " + item);

        // Only the BLOCK_ITEM_ID action applies changes, but every click returns true, which marks
        // it as handled.
        if (item.getItemId() == SelectionFragment.BLOCK_ITEM_ID) {
            applySelection(mode);
            // Reloads WatcherService's protected app list after the database has been updated.
            WatcherService.loadProtectedAppList(this.activity, true);
            // Finishing the mode triggers onDestroyActionMode, which resets the shared action mode
            // state.
            mode.finish();
        }
        return true;
    }
    //------------------------------------------------------------------------------

    //------------------------------------------------------------------------------
    public void onDestroyActionMode(final ActionMode mode) {
        // Resets SelectionFragment's static actionMode and selection, then redraws the list.
        SelectionFragment.actionMode = null;
        SelectionFragment.selectedIdentifiers.clear();
        this.adapter.notifyDataSetChanged();
    }
    //------------------------------------------------------------------------------
}
//------------------------------------------------------------------------------
