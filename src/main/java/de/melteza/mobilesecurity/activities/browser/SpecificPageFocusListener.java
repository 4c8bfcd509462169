/*
 * Saves the specific start page URL when the text field loses focus. An empty field is not saved,
 * so clearing the field keeps the previously stored URL.
 */
package de.melteza.mobilesecurity.activities.browser;

import android.view.View;

class SpecificPageFocusListener implements View.OnFocusChangeListener {
    final BrowserPreferencesFragment fragment;

    SpecificPageFocusListener(BrowserPreferencesFragment fragment) {
        this.fragment = fragment;
    }

    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            if (!"".equals(fragment.specificUrlField.getText().toString())) {
                fragment.preferences.setBrowserSpecificPage(fragment.specificUrlField.getText().toString());
            }
        }
    }
}
