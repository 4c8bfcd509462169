/*
 * Dialog button handler that closes the intro screen's dialog through the static
 * IntroFragment.closeDialog, whatever button index it receives.
 */
package de.melteza.mobilesecurity.activities.antitheft;

import android.content.DialogInterface;

class IntroCloseDialogListener implements DialogInterface.OnClickListener {

    final IntroFragment fragment;

    IntroCloseDialogListener(IntroFragment fragment) {
        this.fragment = fragment;
    }


    @Override
	public void onClick(DialogInterface dialog, int which) {
        IntroFragment.closeDialog();
    }
}
