/*
 * Cancel button of the forgot-password choice dialog; it only dismisses that dialog and leaves the
 * lock, the input and the stored recovery data as they were.
 */
package de.melteza.mobilesecurity.activities.usagecontrol;

import android.content.DialogInterface;

/**
 * Listener class closes dialog
 * 
 */
class CancelChoiceListener implements DialogInterface.OnClickListener {
	final ForgotPasswordClickListener forgotPasswordListener;
	
	CancelChoiceListener(ForgotPasswordClickListener forgotPasswordListener) {
		this.forgotPasswordListener = forgotPasswordListener;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int id) {
    	dialog.dismiss();
	}
}
