/*
 * Writes the web shield switch state straight to the fragment's preferences. Switching the shield
 * on also resets the stored last-checked domain.
 */
package de.melteza.mobilesecurity.activities.antiphishing;

import android.widget.CompoundButton;

class WebshieldToggleListener implements CompoundButton.OnCheckedChangeListener {

    final PhishingFragment phishingFragment;

    WebshieldToggleListener(PhishingFragment phishingFragment) {
        this.phishingFragment = phishingFragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        phishingFragment.preferences.setWebshieldActivated(isChecked);
        if (isChecked) {
            // This runs only when switching on; switching off leaves the stored domain unchanged.
            phishingFragment.preferences.setLastCheckedDomain("");
        }
    }
}
