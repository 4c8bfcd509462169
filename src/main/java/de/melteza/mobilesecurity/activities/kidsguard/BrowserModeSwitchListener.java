/*
 * Keeps the browser list-mode controls in step with the mode switch and stores the chosen mode in
 * preferences: 0 when off, 1 for whitelist, 2 for blacklist.
 */
package de.melteza.mobilesecurity.activities.kidsguard;

import android.widget.CompoundButton;

class BrowserModeSwitchListener implements CompoundButton.OnCheckedChangeListener {

    final BrowserManageModesFragment fragment;

    BrowserModeSwitchListener(BrowserManageModesFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
        this.fragment.blacklistButton.setEnabled(isChecked);
        this.fragment.whitelistButton.setEnabled(isChecked);
        // The two links may be null, so they are only changed when present, while both buttons are
        // used without a check.
        if (this.fragment.whitelistLink != null) {
            this.fragment.whitelistLink.setEnabled(isChecked);
        }
        if (this.fragment.blacklistLink != null) {
            this.fragment.blacklistLink.setEnabled(isChecked);
        }
        if (!isChecked) {
            // switch off mode
            this.fragment.preferences.setKidsguardBrowserMode(0);
        }
        else {
            // If the switch is turned on while neither button is checked, no mode is written and
            // the stored value stays as it was.
            if (this.fragment.whitelistButton.isChecked()) {
                // whitelist mode to activate
                this.fragment.preferences.setKidsguardBrowserMode(1);
            }
            else if (this.fragment.blacklistButton.isChecked()) {
                // blacklist mode to activate
                this.fragment.preferences.setKidsguardBrowserMode(2);
            }
        }
    }
}
