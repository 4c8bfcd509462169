/*
 * Reset-dialog confirm handler that clears the intro fragment's values, redraws its UI from the
 * cleared values, then closes the dialog.
 */
package de.melteza.mobilesecurity.activities.antitheft;

import android.content.DialogInterface;

class IntroResetDialogListener implements DialogInterface.OnClickListener {

    final IntroFragment fragment;

    IntroResetDialogListener(IntroFragment fragment) {
        this.fragment = fragment;
    }


    @Override
	public void onClick(DialogInterface dialog, int which) {
        fragment.resetValues();
        fragment.refreshUi();
        IntroFragment.closeDialog();
    }
}
