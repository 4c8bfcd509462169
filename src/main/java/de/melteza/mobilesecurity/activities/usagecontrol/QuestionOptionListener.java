/*
 * Question button of the forgot-password choice dialog. It reaches the lockscreen activity through
 * the ForgotPasswordClickListener that built the dialog and opens its security-question dialog, as
 * that listener does when the question is the only route.
 */
package de.melteza.mobilesecurity.activities.usagecontrol;

import android.content.DialogInterface;

/**
 * Listener class for forgot password option
 * 
 */
class QuestionOptionListener implements DialogInterface.OnClickListener {
	final ForgotPasswordClickListener forgotPasswordListener;

	QuestionOptionListener(ForgotPasswordClickListener forgotPasswordListener) {
		this.forgotPasswordListener = forgotPasswordListener;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
		this.forgotPasswordListener.activity.showQuestionDialog();
	}
}
