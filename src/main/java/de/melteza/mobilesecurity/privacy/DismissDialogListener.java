/*
 * Button listener that only dismisses the dialog it belongs to, whichever button was pressed.
 */
package de.melteza.mobilesecurity.privacy;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
    final PrivacyListFragment fragment;

    DismissDialogListener(PrivacyListFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
