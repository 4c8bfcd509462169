/*
 * Action mode callback shown while URL rows are selected in the list fragment. It adds one discard
 * item; choosing it clears the fragment's shared static selected-ids set and ends the mode.
 * However the mode ends, onDestroyActionMode marks selection as inactive, calls the fragment's
 * removeSelectedItems and refreshes the adapter. After a discard that call therefore gets an
 * already cleared selection.
 */
package de.melteza.mobilesecurity.activities.browser;

import android.app.Activity;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import de.melteza.mobilesecurity2g.R;

//========================================================================================================================
class UrlSelectionActionMode implements ActionMode.Callback
        {

            final BrowserUrlListFragment fragment;
            BrowserUrlListFragment.BrowserUrlCursorAdapter adapter;
            Activity activity;

            UrlSelectionActionMode(BrowserUrlListFragment fragment, Activity activity, BrowserUrlListFragment.BrowserUrlCursorAdapter adapter)
                {
                this.fragment = fragment;
                this.adapter = adapter;
                this.activity = activity;
                }

            @Override
            public boolean onCreateActionMode(ActionMode actionMode, Menu menu)
                {
                actionMode.setTitle(R.string.applock_selection_remove_title);
                // Item id 104 is matched again in onActionItemClicked, so changing one requires
                // changing the other.
                MenuItem item = menu.add(0, 104, 0, R.string.applock_selector_discard);
                item.setIcon(R.drawable.action_undo);
                MenuItemCompat.setShowAsAction(item, MenuItem.SHOW_AS_ACTION_WITH_TEXT);
                return true;
                }

            @Override
            public boolean onPrepareActionMode(ActionMode actionMode, Menu menu)
                {

                // Returning false tells the framework that the menu was not changed here.
                return false;
                }

            @Override
            public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem)
                {
                if (menuItem.getItemId() == 104)
                    {
                    BrowserUrlListFragment.selectedIds.clear();
                    actionMode.finish();
                    }

                // True is returned for every item, so each click counts as handled even when its
                // id is not 104.
                return true;
                }

            @Override
            public void onDestroyActionMode(ActionMode actionMode)
                {
                // Closing the mode with its done button or back also reaches this method, so those
                // paths also lead to removeSelectedItems with the current selection.
                BrowserUrlListFragment.selectionActive = false;
                fragment.removeSelectedItems(this.activity);
                adapter.notifyDataSetChanged();
                }
            }
//=====================================================================================================================
