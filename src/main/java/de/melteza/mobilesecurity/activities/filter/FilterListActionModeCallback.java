package de.melteza.mobilesecurity.activities.filter;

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

/**
 * Callback that is called when the user chooses a new action based on the selection.
 * Only one action is valid: Removing the selected groups.
 */
class FilterListActionModeCallback implements android.support.v7.view.ActionMode.Callback
{
    FilterListFragment.FilterGroupListAdapter adapter;
    Activity activity;

    FilterListActionModeCallback(Activity activity, FilterListFragment.FilterGroupListAdapter adapter)
    {
        this.adapter = adapter;
        this.activity = activity;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu)
    {
        // Called when the action mode is created; startActionMode() was called
        mode.setTitle("");

        //Action 1
        MenuItem item = menu.add(0, FilterListFragment.editMenuItemId, 0, "");
        // The only item, and it deletes the selection. It has no title, only the discard icon.
        item.setIcon(R.drawable.action_discard_n);
        MenuItemCompat.setShowAsAction(item, MenuItem.SHOW_AS_ACTION_IF_ROOM);

        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu)
    {
        // Called each time the action mode is shown. Always called after onCreateActionMode, but
        // may be called multiple times if the mode is invalidated.

        MyUtil.fixActionModeTextColor(activity);
        return false; // Return false if nothing is done
    }

    /**
     * Removes each selected group from the adapter, allGroups and the filtergroup table by id,
     * then marks it deleted. No exception is caught here, so a failing delete stops the loop
     * partway.
     */
    private void removeSelectedGroups(ActionMode mode)
    {
        SQLiteDatabase db = DatabaseHelper.getDatabase(activity, "removeEntries");

        for( FilterGroup group : FilterListFragment.selectedGroups )
        {
            adapter.remove(group);
            FilterListFragment.allGroups.remove(group);
            db.delete("filtergroup", "id = " + group.getId(), null);
            group.setDeleted();
        }
        FilterListFragment.selectedGroups.clear();

        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item)
    {
        // Called when the user selects a contextual menu item
        // Perform the appropriate action for the item
        MyLog.d("Got click: " + item + " mode " + mode);

        // Any other item is ignored but still reported as handled.
        if( item.getItemId() == FilterListFragment.editMenuItemId )
        {
            this.removeSelectedGroups(mode);
            FilterListFragment.selectedGroups.clear();
            // finish triggers onDestroyActionMode, which also nulls actionMode and clears the
            // selection.
            if( FilterListFragment.actionMode != null )
            {
                FilterListFragment.actionMode.finish();
                FilterListFragment.actionMode = null;
            }
        }
        return true;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode)
    {
        // Called when the user exits the action mode
        MyLog.d("Call onDestroyActionMode" + mode);
        // Leaving the mode by any route drops the whole selection.
        FilterListFragment.actionMode = null;
        FilterListFragment.selectedGroups.clear();
        adapter.notifyDataSetChanged();
    }
}
