/*
 * Checked-change handler for remote mute that writes the permission, re-syncs the checkbox,
 * rechecks receivers and admin, and marks settings for sync.
 */
package de.melteza.mobilesecurity.activities.antitheft;

import android.widget.CompoundButton;

class RemoteMuteToggleListener implements CompoundButton.OnCheckedChangeListener {

    final SettingsFragment fragment;

    RemoteMuteToggleListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }


    @Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        SettingsFragment.prefs.setAllowRemoteMute(isChecked);
        // Reading the stored value back keeps the box and the preference equal.
        fragment.muteBox.setChecked(SettingsFragment.prefs.getAllowRemoteMute());
        fragment.checkReceiversAndAdmin();
        fragment.syncPending = true;
    }
}
