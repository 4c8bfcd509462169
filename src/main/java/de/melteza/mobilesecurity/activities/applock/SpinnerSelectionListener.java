/*
 * Refreshes the settings fragment's state through updateState whenever a spinner item is selected,
 * whatever its position; when the selection is cleared, nothing happens.
 */
package de.melteza.mobilesecurity.activities.applock;

import android.view.View;
import android.widget.AdapterView;

class SpinnerSelectionListener implements AdapterView.OnItemSelectedListener {
    final SettingsFragment fragment;

    SpinnerSelectionListener(SettingsFragment f) {
        this.fragment = f;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        fragment.updateState();
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}
