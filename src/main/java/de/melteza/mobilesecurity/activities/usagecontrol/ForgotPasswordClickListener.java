/*
 * Handles the forgot-password link by reading the stored recovery email, question, custom question
 * and answer, then deciding which recovery route to offer. With both a usable email and a usable
 * question it shows a choice dialog whose three buttons lead to email, question or cancel. With
 * only one route it opens that route directly, and with neither the click does nothing.
 */
package de.melteza.mobilesecurity.activities.usagecontrol;

import android.view.View;

import de.melteza.mobilesecurity.fragments.GDDialogFragment;
import de.melteza.mobilesecurity2g.R;

class ForgotPasswordClickListener implements View.OnClickListener {
	final GDataLockscreenActivity activity;
	
	ForgotPasswordClickListener(GDataLockscreenActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
        String email = GDataLockscreenActivity.preferences.getParentsAppProtectionEmail();
        String question = GDataLockscreenActivity.preferences.getParentsAppProtectionQuestion();
        String customQuestion = GDataLockscreenActivity.preferences.getParentsAppProtectionCustomQuestion();
        String answer = GDataLockscreenActivity.preferences.getParentsAppProtectionAnswer();
        
        // An email counts as available whenever the stored string is non-empty.
        boolean emailAvailable = !"".equals(email);
        // A question is usable when an answer is stored, unless the custom-question option is
        // selected while its custom text is empty. For example, answer "blue" with the custom
        // option selected and customQuestion "" gives false.
        boolean questionAvailable = !"".equals(answer) && !("".equals(customQuestion) && activity.getString(R.string.applock_custom_question_value).equals(question));
        if(emailAvailable && questionAvailable){
        	//Both emails and question? Choose!
        	GDDialogFragment choose = GDDialogFragment.newInstance(
    				GDataLockscreenActivity.activeInstance,
    				activity.getString(R.string.applock_forgot_password_title),
    				activity.getString(R.string.applock_choose_text),
    				activity.getString(R.string.applock_choose_email_bt),
    				activity.getString(R.string.applock_choose_question_bt),
    				activity.getString(R.string.dialog_cancel_short),
    				new EmailOptionListener(this),
    				new CancelChoiceListener(this),
    				new QuestionOptionListener(this));
        	// The tag names this dialog in the support fragment manager.
        	choose.show(activity.getSupportFragmentManager(), "PASSWORD_CHOOSE_DIALOG");
        }else if(emailAvailable){
        	this.activity.showResendDialog();
        }else if(questionAvailable){
        	this.activity.showQuestionDialog();
        }
	}
}
