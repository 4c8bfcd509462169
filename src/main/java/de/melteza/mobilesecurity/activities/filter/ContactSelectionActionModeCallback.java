package de.melteza.mobilesecurity.activities.filter;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.view.MenuItemCompat;
import android.view.Menu;
import android.view.MenuItem;

import de.melteza.mobilesecurity.database.core.DatabaseHelper;
import de.melteza.mobilesecurity.util.MyLog;
import de.melteza.mobilesecurity.util.MyUtil;
import de.melteza.mobilesecurity2g.R;

/**
 * Callback for the action mode. The action mode is invoked when one or more contacts of
 * the current filter get selected.
 */
class ContactSelectionActionModeCallback implements android.support.v7.view.ActionMode.Callback
{
    ContactSelectionFragment.ContactListAdapter adapter;
    Activity activity;

    ContactSelectionActionModeCallback(Activity activity, ContactSelectionFragment.ContactListAdapter adapter)
    {
        this.adapter = adapter;
        this.activity = activity;
    }

    @Override
    public boolean onCreateActionMode(android.support.v7.view.ActionMode mode, Menu menu)
    {
        // Called when the action mode is created; startActionMode() was called
        mode.setTitle(R.string.callfilter_selection_remove_title);

        // menuConfirmId deletes the selection; menuRemoveId is the select-all item, as handled in
        // onActionItemClicked.
        MenuItem menuItem = menu.add(0, ContactSelectionFragment.menuConfirmId, 0, R.string.callfilter_selection_remove);
        menuItem.setIcon(R.drawable.ic_content_discard);
        MenuItemCompat.setShowAsAction(menuItem, MenuItem.SHOW_AS_ACTION_ALWAYS);

        menuItem = menu.add(0, ContactSelectionFragment.menuRemoveId, 0, R.string.applock_selection_select_all);
        menuItem.setIcon(R.drawable.action_select_all);
        MenuItemCompat.setShowAsAction(menuItem, MenuItem.SHOW_AS_ACTION_ALWAYS);

        return true;
    }

    @Override
    public boolean onPrepareActionMode(android.support.v7.view.ActionMode mode, Menu menu)
    {
        // Called each time the action mode is shown. Always called after onCreateActionMode, but
        // may be called multiple times if the mode is invalidated.

        MyUtil.fixActionModeTextColor(activity);
        return false; // Return false if nothing is done
    }

    /**
     * Removes each selected contact from the adapter, groupContacts and the filterlist table by
     * id. An exception is only logged and leaves the selection and actionMode untouched. The
     * database is closed in both cases.
     */
    private void deleteSelectedFromDatabase()
    {
        SQLiteDatabase db = DatabaseHelper.getDatabase(activity, "deleteSelectedItemsFromDatabase");
        try
        {
            for( FilterGroupContact number : ContactSelectionFragment.selectedContacts )
            {
                adapter.remove(number);
                ContactSelectionFragment.groupContacts.remove(number);
                db.delete("filterlist", "id = " + number.getId(), null);
            }

            ContactSelectionFragment.selectedContacts.clear();
            ContactSelectionFragment.actionMode = null;
        }
        catch(Exception e)
        {
            MyLog.d("Delete Statement caused an exception");
        }
        db.close();
    }

    /**
     * When the deletion above completes, selectedContacts is already empty, so this loop only has
     * entries if that call threw. It ends with notifyDataSetChanged so the list redraws.
     */
    private void removeSelectedContacts()
    {
        deleteSelectedFromDatabase();

        for( FilterGroupContact fgNum : ContactSelectionFragment.selectedContacts)
        {
            adapter.remove(fgNum);
            ContactSelectionFragment.groupContacts.remove(fgNum);
        }
        ContactSelectionFragment.selectedContacts.clear();
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onActionItemClicked(android.support.v7.view.ActionMode mode, MenuItem item)
    {
        // Called when the user selects a contextual menu item
        // Perform the appropriate action for the item

        if( item.getItemId() == ContactSelectionFragment.menuRemoveId )
        {
            // Select all contacts of the group
            for( FilterGroupContact wer : ContactSelectionFragment.groupContacts )
            {
                // Adds each group contact not yet selected, so select-all never creates
                // duplicates.
                if( !ContactSelectionFragment.selectedContacts.contains(wer) )
                {
                    ContactSelectionFragment.selectedContacts.add(wer);
                }
            }
        }
        else if( item.getItemId() == ContactSelectionFragment.menuConfirmId )
        {
            // Deletes, then finishes the mode. finish triggers onDestroyActionMode, which clears
            // the selection again and nulls actionMode.
            this.removeSelectedContacts();
            ContactSelectionFragment.selectedContacts.clear();
            mode.finish();
        }

        // Runs for both items so the checkboxes match the new selection.
        adapter.notifyDataSetChanged();
        return true;
    }

    @Override
    public void onDestroyActionMode(android.support.v7.view.ActionMode mode)
    {

        // Called when the user exits the action mode

        MyLog.d("Call onDestroyActionMode" + mode);

        // Leaving the mode by any route drops the whole selection.
        ContactSelectionFragment.actionMode = null;
        ContactSelectionFragment.selectedContacts.clear();
        adapter.notifyDataSetChanged();
    }
}
