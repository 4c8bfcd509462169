/*
 * Checks the answer typed into the fragment's security question dialog against the stored parents'
 * answer. A match disables the guard and a mismatch dismisses the dialog, with a toast either way.
 */
package de.melteza.mobilesecurity.activities.kidsguard;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import de.melteza.mobilesecurity2g.R;

class DeactivateTeenagerAnswerListener implements DialogInterface.OnClickListener {

  final KidsGuardFragment fragment;

  DeactivateTeenagerAnswerListener(KidsGuardFragment f) {
    fragment = f;
  }

  public void onClick(DialogInterface dialog, int which) {
    EditText editText = (EditText) fragment.securityQuestionDialog.findViewById(R.id.applock_question_edit);
    String password = editText.getText().toString();

    // The match is exact and case-sensitive; equals runs on the stored answer, so that value must
    // not be null.
    if (fragment.preferences.getParentsAppProtectionAnswer().equals(password)) {
      fragment.disableKidsGuard();
      Toast.makeText(fragment.getActivity().getApplicationContext(), R.string.kidsguard_teenager_deactivated, Toast.LENGTH_LONG).show();
    } else {
      Toast.makeText(fragment.getActivity().getApplicationContext(), R.string.applock_wrong_answer, Toast.LENGTH_LONG).show();
      fragment.securityQuestionDialog.dismiss();
    }
    // Runs on both branches, so the field is blank the next time this dialog is shown.
    editText.setText("");
  }
}
