/*
 * Forwards a grid cell long press to GridFragment.onGridLongItemClick, using the position from the
 * view's TAG_POSITION_ID tag.
 */
package de.melteza.mobilesecurity.activities.kidsguard;

import android.view.View;

import de.melteza.mobilesecurity2g.R;

class GridItemLongClickListener implements View.OnLongClickListener {
    GridItemLongClickListener(GridFragment gridFragment) {
        fragment = gridFragment;
    }

    @Override
    public boolean onLongClick(View v) {
        int position = ((Integer) v.getTag(R.id.TAG_POSITION_ID)).intValue();
        fragment.onGridLongItemClick(position);
        // Always consumes the long press, whatever the fragment did, so no ordinary click fires on
        // release.
        return true;
    }

    final GridFragment fragment;
}
