/*
 * Stores startup page mode 0 when its button becomes checked. Unchecking writes nothing, so the
 * stored mode changes only when some option gets checked.
 */
package de.melteza.mobilesecurity.activities.browser;

import android.widget.CompoundButton;

class BlankStartupPageListener implements CompoundButton.OnCheckedChangeListener {
    final BrowserPreferencesFragment fragment;

    BlankStartupPageListener(BrowserPreferencesFragment fragment) {
        this.fragment = fragment;
    }

    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            fragment.preferences.setBrowserStartupPage(0);
        }
    }
}
