/*
 * Listener for the specific start page option. The URL field is editable only while the option is
 * checked, and checking it stores startup mode 2.
 */
package de.melteza.mobilesecurity.activities.browser;

import android.widget.CompoundButton;

class SpecificStartupPageListener implements CompoundButton.OnCheckedChangeListener {
    final BrowserPreferencesFragment fragment;

    SpecificStartupPageListener(BrowserPreferencesFragment fragment) {
        this.fragment = fragment;
    }

    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        fragment.specificUrlField.setEnabled(isChecked);
        if (isChecked) {
            fragment.preferences.setBrowserStartupPage(2);
        }
    }
}
