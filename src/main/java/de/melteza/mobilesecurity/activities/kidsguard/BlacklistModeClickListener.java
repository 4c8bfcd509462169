/*
 * Browser-mode radio handler that stores browser mode 2 when its button is clicked, but only while
 * the own-mode box is ticked and the clicked radio button is checked.
 */
package de.melteza.mobilesecurity.activities.kidsguard;

import android.view.View;
import android.widget.RadioButton;

class BlacklistModeClickListener implements View.OnClickListener {
    BlacklistModeClickListener(BrowserManageModesFragment browserManageModesFragment) {
        fragment = browserManageModesFragment;
    }

    @Override
    public void onClick(View view) {
        if (fragment.ownModeCheckBox.isChecked() && ((RadioButton) view).isChecked()) {
            fragment.preferences.setKidsguardBrowserMode(2);
            // Reads the mode back after saving so the button reflects the stored value.
            fragment.blacklistButton.setChecked(fragment.preferences.getKidsguardBrowserMode() == 2);
        }
    }

    final BrowserManageModesFragment fragment;
}
