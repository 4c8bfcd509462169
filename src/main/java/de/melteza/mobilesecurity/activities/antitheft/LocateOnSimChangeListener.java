/*
 * Checked-change handler for locate-on-SIM-change. It stores the choice, starts SimChangeService
 * when the option is turned on, clears the stored IMSI when it is turned off, and marks settings
 * as pending sync.
 */
package de.melteza.mobilesecurity.activities.antitheft;

import android.content.Intent;
import android.widget.CompoundButton;

import de.melteza.mobilesecurity.services.SimChangeService;

class LocateOnSimChangeListener implements CompoundButton.OnCheckedChangeListener {

    final SettingsFragment fragment;

    LocateOnSimChangeListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }


    @Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        SettingsFragment.prefs.setLocateOnSimChange(isChecked);
        if (isChecked) {
            fragment.getActivity().startService(
                    new Intent(fragment.getActivity(), SimChangeService.class));
        } else {
            // reset imsi
            SettingsFragment.prefs.storeIMSI("");
        }
        fragment.syncPending = true;
    }
}
