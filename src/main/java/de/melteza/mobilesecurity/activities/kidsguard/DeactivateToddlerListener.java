/*
 * Handles the confirm button of the security question dialog. A matching answer switches off
 * toddler mode and app protection and leaves for the device home screen, while a wrong answer only
 * shows a toast and closes the activity.
 */
package de.melteza.mobilesecurity.activities.kidsguard;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.EditText;
import android.widget.Toast;

import de.melteza.mobilesecurity.mms.ProfileSelector;
import de.melteza.mobilesecurity2g.R;

class DeactivateToddlerListener implements DialogInterface.OnClickListener {

    final KidsGuardHome home;


    DeactivateToddlerListener(KidsGuardHome home){
        this.home = home;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        // The answer field is looked up in home.questionDialog, so that dialog must be set before
        // this runs.
        EditText editText = (EditText) home.questionDialog.findViewById(R.id.applock_question_edit);
        String input = editText.getText().toString();
        String correctAnswer = this.home.preferences.getParentsAppProtectionAnswer();
        // The typed text must match the stored answer exactly, including case.
        if ((correctAnswer.equals(input))) {
            this.home.toggleKeyboard();
            // DONT_KILL_APP keeps the process alive while KidsGuardHome is disabled, so the steps
            // below still run.
            this.home.getPackageManager().setComponentEnabledSetting(new ComponentName(
                    this.home.getApplicationContext(), KidsGuardHome.class),
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                    PackageManager.DONT_KILL_APP);
            this.home.preferences.setAppProtectionActivated(false);
            this.home.preferences.setKidsguardToddlerActive(false);
            this.home.finish();
            // The profile named "Private" is applied only after both protection flags are cleared.
            ProfileSelector selector = new ProfileSelector(home);
            selector.apply("Private");
            // A HOME intent with NEW_TASK opens the device home screen after this activity
            // finishes.
            Intent goToHomeIntent = new Intent("android.intent.action.MAIN");
            goToHomeIntent.addCategory("android.intent.category.HOME");
            goToHomeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.home.startActivity(goToHomeIntent);
            Toast.makeText(this.home.getApplicationContext(), R.string.kidsguard_toddler_deactivated,
                    Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(this.home.getApplicationContext(), R.string.applock_wrong_answer,
                    Toast.LENGTH_LONG).show();
            this.home.finish();
        }
        // Runs in both branches, so no typed answer stays in the field.
        editText.setText("");
    }
}
