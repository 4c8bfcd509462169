/*
 * Browser-mode radio handler like BlacklistModeClickListener, but storing mode 1; it acts only
 * when the own-mode box is ticked and the clicked button is checked.
 */
package de.melteza.mobilesecurity.activities.kidsguard;

import android.view.View;
import android.widget.RadioButton;

class WhitelistModeClickListener implements View.OnClickListener {
    WhitelistModeClickListener(BrowserManageModesFragment browserManageModesFragment) {
        fragment = browserManageModesFragment;
    }

    @Override
    public void onClick(View view) {
        if (fragment.ownModeCheckBox.isChecked() && ((RadioButton) view).isChecked()) {
            fragment.preferences.setKidsguardBrowserMode(1);
            // The button is re-checked from the saved mode rather than from the click.
            fragment.whitelistButton.setChecked(fragment.preferences.getKidsguardBrowserMode() == 1);
        }
    }

    final BrowserManageModesFragment fragment;
}
