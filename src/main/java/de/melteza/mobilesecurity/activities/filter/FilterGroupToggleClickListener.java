/*
 * Handles the activation checkbox of a group in the filter list. If isColliding returns null, the
 * checkbox's new state is stored on the group, written to the database and the list is refreshed.
 * Otherwise nothing changes here, and a CollidingFilterDialogFragment lets the user cancel or
 * disable the colliding groups.
 */
package de.melteza.mobilesecurity.activities.filter;

import android.view.View;
import android.widget.CheckBox;

/**
 * Listener reacting to clicks on the checkbox that toggles the filters.
 */
class FilterGroupToggleClickListener implements View.OnClickListener
{
    final FilterListFragment.FilterGroupListAdapter adapter;
    final FilterGroup group;

    FilterGroupToggleClickListener(FilterListFragment.FilterGroupListAdapter adapter, FilterGroup group)
    {
        this.adapter = adapter;
        this.group = group;
    }

    @Override public void onClick(View view)
    {
        if( group.isColliding(adapter.fragment.getActivity()) == null )
        {
            CheckBox act = (CheckBox)view;
            boolean checked = act.isChecked();
            group.setActivated(checked);
            group.updateInDB(adapter.fragment.getActivity());
            adapter.fragment.adapter.notifyDataSetChanged();
        }
        else
        {
            // The checkbox has already toggled by now; the dialog's listeners decide whether the
            // group ends up active.
            CollidingFilterDialogFragment dialog =
                    new CollidingFilterDialogFragment(adapter.fragment, adapter.fragment.getActivity(), group);
            dialog.show(adapter.fragment.getFragmentManager(), "DISABLE_DIALOG");
        }
    }
}
