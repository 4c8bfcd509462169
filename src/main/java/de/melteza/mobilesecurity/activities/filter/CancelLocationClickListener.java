/*
 * Closes the location picker's activity with RESULT_CANCELED and hands back the intent that
 * started it, adding no extras, so the caller receives no picked location.
 */
package de.melteza.mobilesecurity.activities.filter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

class CancelLocationClickListener implements View.OnClickListener {

    final LocationPickerFragment fragment;

    CancelLocationClickListener(LocationPickerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        Intent returnIntent = fragment.getActivity().getIntent();
        fragment.getActivity().setResult(Activity.RESULT_CANCELED, returnIntent);
        fragment.getActivity().finish();
    }
}
