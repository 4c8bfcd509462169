package de.melteza.mobilesecurity.activities.wizard;

import android.view.View;

/**
 * The uninstall protection box of the anti-theft page stores its state.
 */
class WizardUninstallProtectionClickListener implements View.OnClickListener {

    final private WizardFragment fragment;

    WizardUninstallProtectionClickListener(WizardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.preferences.setUninstallProtectionEnabled(fragment.uninstallCheckBox.isChecked());
    }
}
