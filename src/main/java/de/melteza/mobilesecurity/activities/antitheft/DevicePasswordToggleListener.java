/*
 * Checked-change handler that stores the device-password permission, re-syncs the checkbox,
 * rechecks receivers and admin, and flags settings for sync.
 */
package de.melteza.mobilesecurity.activities.antitheft;

import android.widget.CompoundButton;

class DevicePasswordToggleListener implements CompoundButton.OnCheckedChangeListener {

    final SettingsFragment fragment;

    DevicePasswordToggleListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }


    @Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        SettingsFragment.prefs.setAllowDevicePasswordSet(isChecked);
        // Reads the preference back instead of using isChecked, so the box shows what was stored.
        fragment.setPasswordBox.setChecked(SettingsFragment.prefs.getAllowDevicePasswordSet());
        fragment.checkReceiversAndAdmin();
        fragment.syncPending = true;
    }
}
