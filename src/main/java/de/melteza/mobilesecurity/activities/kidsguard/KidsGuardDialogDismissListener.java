/*
 * Dialog button listener whose click does nothing, so pressing its button changes no Kids Guard
 * state.
 */
package de.melteza.mobilesecurity.activities.kidsguard;

import android.content.DialogInterface;

class KidsGuardDialogDismissListener implements DialogInterface.OnClickListener {
    KidsGuardDialogDismissListener(KidsGuardFragment kidsGuardFragment) {
        fragment = kidsGuardFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }

    final KidsGuardFragment fragment;
}
