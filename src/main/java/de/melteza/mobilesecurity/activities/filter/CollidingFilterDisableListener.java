package de.melteza.mobilesecurity.activities.filter;

import android.content.DialogInterface;
import android.widget.Toast;

import de.melteza.mobilesecurity2g.R;

/**
 * Listener for the disable event that disables the colliding filters and activates itself.
 */
class CollidingFilterDisableListener implements DialogInterface.OnClickListener
{
    final CollidingFilterDialogFragment dialog;

    CollidingFilterDisableListener(CollidingFilterDialogFragment dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        boolean disabledCollision = false;
        // Loops while isColliding returns a group, and each pass deactivates and stores that
        // group. It ends only once isColliding returns null or a business filter is met.
        while( this.dialog.filterGroup.isColliding(this.dialog.context) != null )
        {
            FilterGroup group = this.dialog.filterGroup.isColliding(this.dialog.context);
            // Groups disabled in earlier passes stay disabled when this stops the loop.
            if( !this.dialog.fragment.isNoBusinessFilter(group) )
            {
                // Don't disable other filters while app is in Business Mode
                Toast.makeText(this.dialog.getActivity(), this.dialog.getString(R.string.not_allowed_mms_business), Toast.LENGTH_LONG).show();
                disabledCollision = false;
                break;
            }
            group.setActivated(false);
            group.updateInDB(this.dialog.context);
            disabledCollision = true;
        }
        // Activates this filter if at least one collision was disabled and the loop was not stopped
        // by a business filter.
        if( disabledCollision )
        {
            this.dialog.filterGroup.setActivated(true);
            this.dialog.filterGroup.updateInDB(this.dialog.context);
            this.dialog.fragment.getLoaderManager().restartLoader(0, null, this.dialog.fragment);
            this.dialog.fragment.adapter.notifyDataSetChanged();
        }
        else
        {
            // When this filter is not activated, the switch is turned back off if one is set.
            if( this.dialog.fragment.activeSwitch != null )
            {
                this.dialog.fragment.activeSwitch.setChecked(false);
            }
            this.dialog.fragment.getLoaderManager().restartLoader(0, null, this.dialog.fragment);
        }
        dialog.dismiss();
    }
}
