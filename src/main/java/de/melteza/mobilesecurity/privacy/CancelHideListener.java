package de.melteza.mobilesecurity.privacy;

import android.content.DialogInterface;

/**
 * The user keeps the contact in the phone book: the hide box is unchecked again.
 */
class CancelHideListener implements DialogInterface.OnClickListener {
    final ChangeAccountDialog dialog;

    CancelHideListener(ChangeAccountDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        DetailSettings settings = (DetailSettings) dialog.getActivity().getSupportFragmentManager()
                .findFragmentByTag(DetailSettings.TAG);
        if (settings != null) {
            settings.cancelHide();
        }
    }
}
