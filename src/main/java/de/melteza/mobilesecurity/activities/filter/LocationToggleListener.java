/*
 * Reacts to the location checkbox: checking it opens the location picker, and unchecking it sets
 * the filter group's location id to 0.
 */
package de.melteza.mobilesecurity.activities.filter;

import android.view.View;

class LocationToggleListener implements View.OnClickListener {

    final NewFilterFragment fragment;

    LocationToggleListener(NewFilterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.locationCheckBox.isChecked()) {
            fragment.openLocationPicker();
        } else {
            fragment.filterGroup.setLocationId(0);
        }
    }
}
