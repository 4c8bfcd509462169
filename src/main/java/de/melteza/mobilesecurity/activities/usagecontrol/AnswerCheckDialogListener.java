/*
 * Checks the answer typed into the recovery-question dialog against the stored answer. A match
 * hides the keyboard and unlocks the active lockscreen; a mismatch shows a toast and closes the
 * dialog.
 */
package de.melteza.mobilesecurity.activities.usagecontrol;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import de.melteza.mobilesecurity2g.R;

class AnswerCheckDialogListener implements DialogInterface.OnClickListener {
	final GDataLockscreenActivity activity;
	final View view;
	
	AnswerCheckDialogListener(GDataLockscreenActivity activity, View view) {
		this.activity = activity;
		this.view = view;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int id) {
        EditText input = (EditText) this.view.findViewById(R.id.applock_question_edit);
        // The comparison is exact and case-sensitive, so "Blue" does not match "blue"; an empty
        // stored answer matches an empty field.
        if(GDataLockscreenActivity.preferences.getParentsAppProtectionAnswer().equals(input.getText().toString())){ 
        	this.activity.toggleKeyboard();
        	GDataLockscreenActivity.unlockThePhone(GDataLockscreenActivity.activeInstance, false);
        }else{
        	Toast.makeText(this.activity.getApplicationContext(), R.string.applock_wrong_answer, Toast.LENGTH_LONG).show();
        	dialog.dismiss();
        }
        // The field is cleared in both branches, so a reused dialog view starts empty.
        input.setText("");
	}
}
