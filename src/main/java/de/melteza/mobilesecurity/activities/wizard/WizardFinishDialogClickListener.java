package de.melteza.mobilesecurity.activities.wizard;

import android.content.DialogInterface;

/**
 * OK of the "already registered trial" dialog: the wizard counts as done with the malware page, so
 * it goes on once the EULA box is ticked.
 */
class WizardFinishDialogClickListener implements DialogInterface.OnClickListener {

    final private WizardFragment fragment;

    WizardFinishDialogClickListener(WizardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (fragment.eulaCheckBox.isChecked()) {
            ((WizardActivity) fragment.getActivity()).pressNext();
        }
    }
}
