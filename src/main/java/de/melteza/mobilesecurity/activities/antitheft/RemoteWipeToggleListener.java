/*
 * Checked-change handler for remote wipe that writes the permission, re-syncs the checkbox,
 * rechecks receivers and admin, and marks settings for sync.
 */
package de.melteza.mobilesecurity.activities.antitheft;

import android.widget.CompoundButton;

class RemoteWipeToggleListener implements CompoundButton.OnCheckedChangeListener {

    final SettingsFragment fragment;

    RemoteWipeToggleListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }


    @Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        SettingsFragment.prefs.setAllowRemoteWipe(isChecked);
        // Reading the stored value back keeps the box and the preference equal.
        fragment.wipeBox.setChecked(SettingsFragment.prefs.getAllowRemoteWipe());
        fragment.checkReceiversAndAdmin();
        fragment.syncPending = true;
    }
}
