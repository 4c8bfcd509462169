/*
 * Runs the contextual action mode for blocking-log entries, offering one discard item. Whenever
 * the mode ends, the ids in the fragment's static selectedIds set are deleted from the
 * logblockings table, removed from the adapter and from checkedIds, and the activity is finished
 * if finishOnDestroy is set. The discard item clears the selection and the flag before ending the
 * mode, so that ending deletes nothing and keeps the activity open.
 */
package de.melteza.mobilesecurity.activities.callfilter;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import de.melteza.mobilesecurity.database.core.DatabaseHelper;
import de.melteza.mobilesecurity.util.MyLog;
import de.melteza.mobilesecurity.util.MyUtil;
import de.melteza.mobilesecurity2g.R;

import java.util.Vector;

class BlockingsActionModeCallback implements ActionMode.Callback {

    BlockingsFragment.ContactListAdapter adapter;
    Activity activity;

    BlockingsActionModeCallback(Activity activity, BlockingsFragment.ContactListAdapter adapter) {
        this.adapter = adapter;
        this.activity = activity;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        mode.setTitle(R.string.callfilter_blockings_delete_title);
        // The item id is the fragment's shared constant, which onActionItemClicked checks for.
        MenuItem discardItem = menu.add(Menu.NONE, BlockingsFragment.discardMenuItemId, Menu.NONE, R.string.applock_selector_discard).setIcon(R.drawable.action_remove);
        MenuItemCompat.setShowAsAction(discardItem, MenuItemCompat.SHOW_AS_ACTION_WITH_TEXT);
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        MyUtil.fixActionModeTextColor(activity);
        // Returning false tells the framework the menu was not changed.
        return false;
    }

    /**
     * Reuses one compiled statement for every selected id; an exception stops the remaining
     * deletes and is only logged, and the helper is closed under the same tag either way.
     */
    private void deleteSelectedItems() {
        SQLiteDatabase db = DatabaseHelper.getDatabase(activity, "deleteSelectedItemsFromDatabase");
        try {
            SQLiteStatement stmt = db.compileStatement("DELETE FROM logblockings WHERE id = ?");
            try {
                for (Long id : BlockingsFragment.selectedIds) {
                    stmt.bindLong(1, id);
                    stmt.executeInsert();
                }
            } finally {
                stmt.close();
            }
        } catch (Exception e) {
            MyLog.d("Statement DELETE FROM logblockings WHERE id = ? caused an exception");
        }
        DatabaseHelper.close("deleteSelectedItemsFromDatabase");
    }

    /**
     * Matching items are gathered first so the adapter is not changed while it is scanned; every
     * adapter item with a selected id is collected.
     */
    private void removeSelectedItems() {
        Vector<BlockingItem> localItems = new Vector<BlockingItem>();
        for (Long id : BlockingsFragment.selectedIds) {
            for (int i = 0; i < adapter.getCount(); i++) {
                if (adapter.getItem(i).getId() == id) {
                    localItems.add(adapter.getItem(i));
                }
            }
        }

        deleteSelectedItems();

        for (BlockingItem ci : localItems) {
            adapter.remove(ci);
            BlockingsFragment.checkedIds.remove(Long.valueOf(ci.getId()));
        }
        BlockingsFragment.selectedIds.clear();
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        MyLog.d("Got click: " + item);
        if (item.getItemId() == BlockingsFragment.discardMenuItemId) {
            BlockingsFragment.selectedIds.clear();
            adapter.notifyDataSetChanged();
            // With the selection cleared and this flag off, the onDestroyActionMode run that
            // mode.finish triggers deletes nothing and leaves the activity open.
            BlockingsFragment.finishOnDestroy = false;
            mode.finish();
        }

        return true;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        MyLog.d("Call onDestroyActionMode" + mode);
        removeSelectedItems();
        // After a discard the flag is reset to true, so the next mode ending by any other route
        // finishes the activity.
        if (BlockingsFragment.finishOnDestroy) {
            activity.finish();
        } else {
            BlockingsFragment.finishOnDestroy = true;
        }
    }

}
