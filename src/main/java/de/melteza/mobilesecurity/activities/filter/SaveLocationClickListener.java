/*
 * Returns the picked location to the calling activity. Address and name come from the fragment's
 * last lookup, latitude and longitude from LocationPickerFragment's static fields, and the radius
 * from the fragment. Only a valid last address closes the picker with RESULT_OK; otherwise a toast
 * reports the missing address.
 */
package de.melteza.mobilesecurity.activities.filter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import de.melteza.mobilesecurity2g.R;

class SaveLocationClickListener implements View.OnClickListener {

    final LocationPickerFragment fragment;

    SaveLocationClickListener(LocationPickerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        Intent returnIntent = fragment.getActivity().getIntent();
        returnIntent.putExtra("ADDRESS",
                fragment.lastAddress);
        // The coordinates are static, so they hold whatever the most recent geocode or reverse
        // geocode wrote, not a value owned by this fragment instance.
        returnIntent.putExtra("LAT",
                LocationPickerFragment.latitude);
        returnIntent.putExtra("LNG",
                LocationPickerFragment.longitude);
        returnIntent.putExtra("RADIUS", fragment.radius);
        returnIntent.putExtra("NAME", fragment.lastQuery);
        // The result is set only after the address check passes, so a rejected address leaves
        // no RESULT_OK stored while the picker stays open.
        if (LocationPickerFragment.isValidString(fragment.lastAddress)) {
            fragment.getActivity().setResult(Activity.RESULT_OK, returnIntent);
            fragment.getActivity().finish();
        } else
            Toast.makeText(
                    fragment.getActivity(),
                    fragment.getString(R.string.form_error_invalid_missing_adress),
                    Toast.LENGTH_SHORT).show();
    }
}
