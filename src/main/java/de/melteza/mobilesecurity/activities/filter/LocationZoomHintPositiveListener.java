package de.melteza.mobilesecurity.activities.filter;

import android.content.DialogInterface;

import de.melteza.mobilesecurity.util.MobileSecurityPreferences;

/**
 * Listener that reacts to the positive button of the zoom hint dialog.
 */
class LocationZoomHintPositiveListener implements DialogInterface.OnClickListener
{
    final LocationPickerFragment fragment;

    LocationZoomHintPositiveListener(LocationPickerFragment fragment)
    {
        this.fragment = fragment;
    }

    /**
     * Positive answer: the hint counts as shown. The negative listener stores false instead.
     */
    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();

        // Do not show the zoom hint in future again!
        MobileSecurityPreferences prefs = new MobileSecurityPreferences(fragment.getActivity());
        prefs.setZoomHintWasShown(true);
    }
}
