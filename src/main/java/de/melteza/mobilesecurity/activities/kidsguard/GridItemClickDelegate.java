/*
 * Forwards a grid cell click to GridFragment.onGridItemClick, using the position stored in the
 * view's TAG_POSITION_ID tag.
 */
package de.melteza.mobilesecurity.activities.kidsguard;

import android.view.View;

import de.melteza.mobilesecurity2g.R;

class GridItemClickDelegate implements View.OnClickListener {
    GridItemClickDelegate(GridFragment gridFragment) {
        fragment = gridFragment;
    }

    @Override
    public void onClick(View v) {
        // The tag must hold an Integer.
        int position = ((Integer) v.getTag(R.id.TAG_POSITION_ID)).intValue();
        fragment.onGridItemClick(position);
    }

    final GridFragment fragment;
}
