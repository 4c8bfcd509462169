package de.melteza.mobilesecurity.activities.filter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import de.melteza.mobilesecurity2g.R;

/**
 * Dialog warning the user that the filter he wants to enable collides with another filter.
 */
public class CollidingFilterDialogFragment extends DialogFragment
{
    /**
     * filterGroup is the filter being enabled. Both button listeners reach it and fragment through
     * this dialog.
     */
    FilterGroup filterGroup;
    Context context;
    final FilterListFragment fragment;

    public CollidingFilterDialogFragment()
    {
        this.fragment = null;
    }

    public CollidingFilterDialogFragment(FilterListFragment fragment, Activity context, FilterGroup filterGroup)
    {
        this.fragment = fragment;
        this.context = context;
        this.filterGroup = filterGroup;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Recreated by the framework after a restart, the warning has no filter and is not shown again.
        setShowsDialog(fragment != null);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        // Built on the passed context, not getActivity(), so context must be set before the dialog
        // is shown.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(getString(R.string.filter_activating_colliding_error_header));
        builder.setMessage(getString(R.string.filter_activating_colliding_error));

        // Cancel leaves the filter off. Disable turns off the colliding filters and activates this
        // one.
        builder.setNegativeButton(getString(R.string.dialog_cancel), new CollidingFilterCancelListener(this));

        builder.setPositiveButton(getString(R.string.filter_activating_colliding_error_disable),
                new CollidingFilterDisableListener(this));

        return builder.create();
    }
}
