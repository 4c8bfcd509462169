/*
 * Starts a forward geocode of the picker's address field text, with the results going to a new
 * AddressResultHandler for that fragment. It then hides the search button and the soft keyboard;
 * ShowOnTouchListener shows the button again on the next touch.
 */
package de.melteza.mobilesecurity.activities.filter;

import android.view.View;

import de.melteza.mobilesecurity.util.MyUtil;

class GeocodeClickListener implements View.OnClickListener {

    final LocationPickerFragment fragment;

    GeocodeClickListener(LocationPickerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        LocationPickerFragment.getCoordinateByAdresss("" + fragment.addressField.getText(),
                new AddressResultHandler(fragment));
        fragment.searchButton.setVisibility(View.GONE);
        MyUtil.hideKeyboard(fragment.getActivity());
    }
}
