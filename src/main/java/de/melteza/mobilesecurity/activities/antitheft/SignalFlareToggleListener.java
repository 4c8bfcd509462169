/*
 * Checked-change handler for the signal flare option. It stores the flag, re-syncs the checkbox
 * from the stored value and marks settings for sync. Unlike the remote toggles, it does not
 * recheck receivers or admin.
 */
package de.melteza.mobilesecurity.activities.antitheft;

import android.widget.CompoundButton;

class SignalFlareToggleListener implements CompoundButton.OnCheckedChangeListener {

    final SettingsFragment fragment;

    SignalFlareToggleListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }


    @Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        SettingsFragment.prefs.setSignalFlareEnabled(isChecked);
        fragment.signalFlareBox.setChecked(SettingsFragment.prefs.isSignalFlareEnabled());
        fragment.syncPending = true;
    }
}
