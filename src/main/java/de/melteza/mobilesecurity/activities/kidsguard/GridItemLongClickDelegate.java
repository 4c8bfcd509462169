/*
 * Forwards a grid cell long press to GridFragment.onGridLongItemClick, using the position from the
 * view's TAG_POSITION_ID tag.
 */
package de.melteza.mobilesecurity.activities.kidsguard;

import android.view.View;

import de.melteza.mobilesecurity2g.R;

class GridItemLongClickDelegate implements View.OnLongClickListener {
    GridItemLongClickDelegate(GridFragment gridFragment) {
        fragment = gridFragment;
    }

    @Override
    public boolean onLongClick(View v) {
        int position = ((Integer) v.getTag(R.id.TAG_POSITION_ID)).intValue();
        // The fragment's answer decides whether the press is consumed; false lets a normal click
        // follow on release.
        return fragment.onGridLongItemClick(position);

    }

    final GridFragment fragment;
}
