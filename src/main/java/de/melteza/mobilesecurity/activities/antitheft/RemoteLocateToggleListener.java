/*
 * Checked-change handler for remote locate that writes the permission, re-syncs the checkbox,
 * rechecks receivers and admin, and marks settings for sync.
 */
package de.melteza.mobilesecurity.activities.antitheft;

import android.widget.CompoundButton;

class RemoteLocateToggleListener implements CompoundButton.OnCheckedChangeListener {

    final SettingsFragment fragment;

    RemoteLocateToggleListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }


    @Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        SettingsFragment.prefs.setAllowRemoteLocate(isChecked);
        // Reading the stored value back keeps the box and the preference equal.
        fragment.locateBox.setChecked(SettingsFragment.prefs.getAllowRemoteLocate());
        fragment.checkReceiversAndAdmin();
        fragment.syncPending = true;
    }
}
