package de.melteza.mobilesecurity.privacy;

import android.content.DialogInterface;

/**
 * The user agrees that hiding takes the contact out of the phone book: the warning is not shown
 * again and the contact is hidden.
 */
class ConfirmHideListener implements DialogInterface.OnClickListener {
    final ChangeAccountDialog dialog;

    ConfirmHideListener(ChangeAccountDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        new PrivacyPreferences(dialog.getActivity()).setHideWarningShown(true);
        DetailSettings settings = (DetailSettings) dialog.getActivity().getSupportFragmentManager()
                .findFragmentByTag(DetailSettings.TAG);
        if (settings != null) {
            settings.tryHide(true);
        }
    }
}
