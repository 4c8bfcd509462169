/*
 * Checked-change handler for remote ring that writes the permission, re-syncs the checkbox,
 * rechecks receivers and admin, and marks settings for sync.
 */
package de.melteza.mobilesecurity.activities.antitheft;

import android.widget.CompoundButton;

class RemoteRingToggleListener implements CompoundButton.OnCheckedChangeListener {

    final SettingsFragment fragment;

    RemoteRingToggleListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }


    @Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        SettingsFragment.prefs.setAllowRemoteRing(isChecked);
        // Reading the stored value back keeps the box and the preference equal.
        fragment.ringBox.setChecked(SettingsFragment.prefs.getAllowRemoteRing());
        fragment.checkReceiversAndAdmin();
        fragment.syncPending = true;
    }
}
