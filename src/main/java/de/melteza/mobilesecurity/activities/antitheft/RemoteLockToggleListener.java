/*
 * Checked-change handler for remote lock that writes the permission, re-syncs the checkbox,
 * rechecks receivers and admin, and marks settings for sync.
 */
package de.melteza.mobilesecurity.activities.antitheft;

import android.widget.CompoundButton;

class RemoteLockToggleListener implements CompoundButton.OnCheckedChangeListener {

    final SettingsFragment fragment;

    RemoteLockToggleListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }


    @Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        SettingsFragment.prefs.setAllowRemoteLock(isChecked);
        // Reading the stored value back keeps the box and the preference equal.
        fragment.lockBox.setChecked(SettingsFragment.prefs.getAllowRemoteLock());
        fragment.checkReceiversAndAdmin();
        fragment.syncPending = true;
    }
}
