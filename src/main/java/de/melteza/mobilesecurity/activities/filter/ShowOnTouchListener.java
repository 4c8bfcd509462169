/*
 * Shows the picker's search button as soon as the attached view is touched; GeocodeClickListener
 * hides it again after a search, and returning false keeps normal touch handling.
 */
package de.melteza.mobilesecurity.activities.filter;

import android.view.MotionEvent;
import android.view.View;

class ShowOnTouchListener implements View.OnTouchListener {

    final LocationPickerFragment fragment;
    ShowOnTouchListener(LocationPickerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        fragment.searchButton.setVisibility(View.VISIBLE);
        return false;
    }
}
