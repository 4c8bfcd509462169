/*
 * On click, asks the settings fragment to set its long intro texts; the clicked view is not
 * inspected.
 */
package de.melteza.mobilesecurity.activities.applock;

import android.view.View;

class SettingsButtonClickListener implements View.OnClickListener {
    final SettingsFragment fragment;

    SettingsButtonClickListener(SettingsFragment f) {
        this.fragment = f;
    }

    @Override
    public void onClick(View view) {
        fragment.setLongIntroTexts();
    }
}
