/*
 * Handles the lockscreen's submit press by comparing the typed text with the parents'
 * app-protection password from preferences. A match unlocks the phone and hides the forgot label.
 * A mismatch shows a wrong-password toast, empties the entry field, the dot display and the
 * password view, and reveals the forgot label.
 */
package de.melteza.mobilesecurity.activities.usagecontrol;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import de.melteza.mobilesecurity.activities.kidsguard.NumpadHelper;
import de.melteza.mobilesecurity.util.MyUtil;
import de.melteza.mobilesecurity2g.R;

class PasswordSubmitListener implements View.OnClickListener
{
    final GDataLockscreenActivity activity;
    final TextView passwordField;

    PasswordSubmitListener(GDataLockscreenActivity activity, TextView passwordField)
    {
        this.activity = activity;
        this.passwordField = passwordField;
    }

    @Override
    public void onClick(View view)
    {
        // Vibrates on every press, before the check, so a wrong entry gives feedback too.
        NumpadHelper.vibrate(view);
        // The comparison is exact and case-sensitive; the "" + prefix turns the CharSequence into
        // a String first.
        if(("" + passwordField.getText()).equals(GDataLockscreenActivity.preferences.getParentsAppProtectionPassword(activity.getApplicationContext())))
        {
            GDataLockscreenActivity.unlockThePhone(this.activity.getApplicationContext(), false);
            this.activity.forgotLabel.setVisibility(View.GONE);
        } else
        {
            MyUtil.SingleToast.makeText(activity.getApplicationContext(), activity.getString(R.string.applock_wrong_password), Toast.LENGTH_SHORT);
            passwordField.setText("");
            this.activity.passwordDotsView.setText(" ");
            this.activity.passwordView.setText("");
            this.activity.forgotLabel.setVisibility(View.VISIBLE);
        }
    }
}
