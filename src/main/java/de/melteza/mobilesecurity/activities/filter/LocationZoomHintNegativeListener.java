package de.melteza.mobilesecurity.activities.filter;

import android.content.DialogInterface;

import de.melteza.mobilesecurity.util.MobileSecurityPreferences;

/**
 * Listener reacting on the negative button of the zoom hint dialog.
 */
class LocationZoomHintNegativeListener implements DialogInterface.OnClickListener
{
    final LocationPickerFragment fragment;

    LocationZoomHintNegativeListener(LocationPickerFragment fragment)
    {
        this.fragment = fragment;
    }

    /**
     * Negative answer: the flag is stored as false, so the hint is offered again.
     */
    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();

        // Show the zoom hint again next time
        MobileSecurityPreferences prefs = new MobileSecurityPreferences(fragment.getActivity());
        prefs.setZoomHintWasShown(false);
    }
}
