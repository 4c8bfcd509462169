/*
 * Compares the answer typed into ProtectApp's security question dialog with the stored answer,
 * case-sensitively. A match turns app protection off, shows a toast and finishes the activity. Any
 * other answer shows an error toast and calls exitToHome.
 */
package de.melteza.mobilesecurity.activities.applock;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import de.melteza.mobilesecurity2g.R;

class SecurityQuestionClickListener implements DialogInterface.OnClickListener {
	final ProtectApp activity;

	SecurityQuestionClickListener(final ProtectApp activity){
		this.activity = activity;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		final EditText questionEdit = (EditText)activity.questionDialog.findViewById(R.id.applock_question_edit);
		final String answer = activity.preferences.getAppProtectionAnswer();
		if(answer.equals(questionEdit.getText().toString())){
			activity.preferences.setAppProtectionActivated(false);
			Toast.makeText(activity.getApplicationContext(), R.string.applock_deactivated, Toast.LENGTH_LONG).show();
			activity.finish();
		} else {
			Toast.makeText(activity.getApplicationContext(), R.string.applock_wrong_answer, Toast.LENGTH_LONG).show();
			activity.exitToHome();
		}
		// The field is emptied on both outcomes, so it holds no answer afterwards.
		questionEdit.setText("");
	}
}
