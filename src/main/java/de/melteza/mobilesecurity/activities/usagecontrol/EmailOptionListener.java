/*
 * Email button of the forgot-password choice dialog. It reaches the lockscreen activity through
 * the ForgotPasswordClickListener that built the dialog and opens its resend dialog, the same step
 * taken when email is the only recovery route.
 */
package de.melteza.mobilesecurity.activities.usagecontrol;

import android.content.DialogInterface;

/**
 * Listener class for passing email option
 * 
 */
class EmailOptionListener implements DialogInterface.OnClickListener {
	final ForgotPasswordClickListener forgotPasswordListener;
	
	EmailOptionListener(ForgotPasswordClickListener forgotPasswordListener) {
		this.forgotPasswordListener = forgotPasswordListener;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int id) {
    	this.forgotPasswordListener.activity.showResendDialog();
	}
}
