/*
 * Opens NewFilterActivity to edit the clicked group, which is passed along as the "filterGroup"
 * extra.
 */
package de.melteza.mobilesecurity.activities.filter;

import android.content.Intent;
import android.view.View;

/**
 * Listener for clicking on the Edit-Button of a group.
 */
class FilterGroupEditClickListener implements View.OnClickListener
{
    final FilterListFragment.FilterGroupListAdapter adapter;
    final FilterGroup group;

    FilterGroupEditClickListener(FilterListFragment.FilterGroupListAdapter adapter, FilterGroup group)
    {
        this.adapter = adapter;
        this.group = group;
    }

    @Override public void onClick(View view)
    {
        Intent intent = new Intent();
        intent.setClass(adapter.fragment.getActivity().getApplicationContext(), NewFilterActivity.class);
        // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the application
        // context rather than from an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("filterGroup", group);
        adapter.fragment.getActivity().getApplicationContext().startActivity(intent);
    }
}
