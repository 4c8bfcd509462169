/*
 * Keeps FilterListFragment's static selectedGroups set and its contextual action mode in step with
 * one row's selection checkbox. The first check starts a support action mode with a
 * FilterListActionModeCallback. Each uncheck removes the group, and an uncheck that empties the
 * set finishes the mode and clears the static reference. A check adds the group last.
 */
package de.melteza.mobilesecurity.activities.filter;

import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.CheckBox;

import de.melteza.mobilesecurity.util.MyLog;

/**
 * Listener reacting to a click on the CheckBox of a list entry.
 */
class FilterListCheckBoxClickListener implements View.OnClickListener
{
    final FilterListFragment.FilterGroupListAdapter adapter;
    final int position;
    final CheckBox checkBox;
    final FilterGroup group;

    FilterListCheckBoxClickListener(FilterListFragment.FilterGroupListAdapter adapter, int position, CheckBox checkBox, FilterGroup group)
    {
        this.adapter = adapter;
        this.position = position;
        this.checkBox = checkBox;
        this.group = group;
    }

    @Override
    public void onClick(View v)
    {
        // Reads the item at the stored position only for logging, so that position must still
        // exist in the adapter when the click arrives.
        MyLog.d("Item clicked: " + position + " " + adapter.fragment.adapter.getItem(position).getIdentifier());
        // Checked before the group is added below, so an empty set here means this is the first
        // selection.
        if( FilterListFragment.selectedGroups.isEmpty() && checkBox.isChecked() && FilterListFragment.actionMode == null )
        {
            ActionBarActivity activity = (ActionBarActivity)adapter.fragment.getActivity();
            FilterListFragment.actionMode = activity.startSupportActionMode(
                    new FilterListActionModeCallback(adapter.fragment.getActivity(),
                            adapter.fragment.adapter));
        }
        if( !checkBox.isChecked() )
        {
            FilterListFragment.selectedGroups.remove(group);
        }
        // Finishing the mode also runs onDestroyActionMode of the callback, which clears the set
        // and nulls actionMode as well.
        if( FilterListFragment.selectedGroups.isEmpty() && !checkBox.isChecked() )
        {
            FilterListFragment.selectedGroups.clear();
            if( FilterListFragment.actionMode != null )
            {
                FilterListFragment.actionMode.finish();
            }
            FilterListFragment.actionMode = null;
        }
        if( checkBox.isChecked() )
        {
            FilterListFragment.selectedGroups.add(group);
        }
    }
}
