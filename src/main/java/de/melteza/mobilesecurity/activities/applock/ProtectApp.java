/*
 * Guards a protected app behind a numeric PIN dialog and offers password recovery. onCreate loads
 * the stored password and shows dialog 1, the numpad unlock dialog. Its hint text leads to
 * onHintClick, which opens dialog 2, 3 or 4 depending on which recovery data is stored, and dialog
 * 5 is a progress indicator for sending mail. The listener classes receive this activity, and the
 * dialogs built here are kept in fields. The static sendRetries and lastUnlock are shared by every
 * instance; back leaves to the home screen, and pausing finishes the activity above API 19.
 */
package de.melteza.mobilesecurity.activities.applock;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import de.melteza.mobilesecurity.activities.kidsguard.NumpadHelper;
import de.melteza.mobilesecurity.intents.GdActivity;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity2g.R;

public class ProtectApp extends GdActivity {

    public final static String EXTRA_PROTECTED_COMPONENT = "protectedComponent";
    public final static String EXTRA_RETURN_TO_TASK = "returnToTask";
    public final static String EXTRA_PROTECTED_TASK = "protectedTask";

    /**
     * Replaced in onCreate with the stored app protection password; the literal applies only
     * before that.
     */
    String password = "0000";
    MobileSecurityPreferences preferences;

    Dialog unlockDialog;
    AlertDialog questionDialog;
    AlertDialog progressDialog;

    /**
     * Static and volatile, so one value is shared by every instance and visible across threads.
     */
    public volatile static long lastUnlock;

    /**
     * Built at field initialization, before onCreate runs, so it holds this activity before any
     * view exists.
     */
    private View.OnClickListener unlockClickListener = new PasswordSubmitListener(this);

    /**
     * Static counter shared across instances; a value above 0 when a new instance is created makes
     * onCreate start WrongPasswordTask.
     */
    static int sendRetries = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_dialog);
        preferences = new MobileSecurityPreferences(this);
        password = preferences.getAppProtectionPassword(getApplicationContext());

        getIntent().getStringExtra(EXTRA_PROTECTED_COMPONENT);
        // showDialog builds dialog 1 through onCreateDialog on first use and reuses it for later
        // calls on this instance.
        showDialog(1);

        if (sendRetries > 0) {
            new WrongPasswordTask(this, true).execute();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(Build.VERSION.SDK_INT>19) {
            finish();
        }
    }

    /**
     * Starts from the custom question and replaces it with an entry of the questions array when
     * the stored code is "1" to "4", the index being the code minus one; for example, "3" gives
     * entry 2. Any other code keeps the custom text.
     */
    private String getSecurityQuestion() {
        String q = preferences.getAppProtectionCustomQuestion();
        if ("1".equals(preferences.getAppProtectionQuestion()))
            q = getResources().getStringArray(R.array.applock_questions)[0];
        else if ("2".equals(preferences.getAppProtectionQuestion()))
            q = getResources().getStringArray(R.array.applock_questions)[1];
        else if ("3".equals(preferences.getAppProtectionQuestion()))
            q = getResources().getStringArray(R.array.applock_questions)[2];
        else if ("4".equals(preferences.getAppProtectionQuestion()))
            q = getResources().getStringArray(R.array.applock_questions)[3];
        return q;
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
            case 1:
                View dialogView = LayoutInflater.from(this).inflate(R.layout.kidsguard_leave, null);
                unlockDialog = new Dialog(this);
                // The title feature must be requested before setContentView, and the transparent
                // background means only the inflated layout is drawn, without the default dialog
                // frame.
                unlockDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                unlockDialog.getWindow().setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                unlockDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                unlockDialog.setContentView(dialogView);

                TextView tv = (TextView) dialogView.findViewById(R.id.kidsguard_leave_hint);
                tv.setOnClickListener(new HintClickListener(this));

                NumpadHelper.initNumpad(dialogView);

                Button unlock = (Button) dialogView.findViewById(R.id.buttonUnlock);
                unlock.setOnClickListener(unlockClickListener);

                unlockDialog.setOnCancelListener(new ProtectAppCancelListener(this));
                unlockDialog.setCanceledOnTouchOutside(false);
                // Back cancels the dialog and reaches ProtectAppCancelListener, while taps outside
                // are ignored.
                unlockDialog.setCancelable(true);
                dialog = unlockDialog;
                break;
            case 2:
                dialog = new AlertDialog.Builder(this)
                        .setTitle(R.string.applock_password_title)
                        .setMessage(R.string.applock_resend_text)
                        .setPositiveButton(R.string.applock_resend_bt, new SendEmailClickListener(this))
                        .setNegativeButton(R.string.dialog_cancel, new ProtectAppNoOpClickListener(this)).setOnCancelListener(new DismissCancelListener(this)).create();
                dialog.setCanceledOnTouchOutside(false);
                break;
            case 3:
                View questionDialogView = LayoutInflater.from(this).inflate(R.layout.applock_question, null);
                final TextView questionView = (TextView) questionDialogView.findViewById(R.id.applock_question_text);
                // Because showDialog caches dialogs, the question text is set only when dialog 3
                // is first built for this instance.
                questionView.setText(getSecurityQuestion());

                questionDialog = new AlertDialog.Builder(this)
                        .setTitle(R.string.applock_security_question_title)
                        .setView(questionDialogView)
                        .setPositiveButton(R.string.dialog_ok, new SecurityQuestionClickListener(this))
                        .setNegativeButton(R.string.dialog_cancel, new NoOpClickListener(this))
                        .setOnCancelListener(new NoOpCancelListener(this)).create();
                questionDialog.setCanceledOnTouchOutside(false);
                dialog = questionDialog;
                break;

            case 4:
                dialog = new AlertDialog.Builder(this)
                        .setTitle(R.string.applock_forgot_password_title)
                        .setMessage(R.string.applock_choose_text)
                        .setPositiveButton(R.string.applock_choose_email_bt, new ShowResendEmailDialogListener(this))
                        .setNeutralButton(R.string.applock_choose_question_bt, new ShowSecurityQuestionDialogListener(this))
                        .setNegativeButton(R.string.dialog_cancel_short, new DismissClickListener(this)).create();
                dialog.setCanceledOnTouchOutside(false);
                break;
            case 5:
                // Indeterminate progress dialog with an empty title, kept in progressDialog.
                progressDialog = ProgressDialog.show(this, "", getString(R.string.applock_progress_sending_email), true);
                dialog = progressDialog;
                break;
        }

        return dialog;
    }

    public void onHintClick(View v) {
        boolean enableQuestionButton = true;
        boolean enableEmailButton = true;

        String pwemail = preferences.getAppProtectionEmail();
        String pwquestion = preferences.getAppProtectionQuestion();
        String pwquestiontext = preferences.getAppProtectionCustomQuestion();
        String pwanswer = preferences.getAppProtectionAnswer();

        // Only the empty string disables a recovery route; "".equals(null) is false, so a null
        // preference value leaves the route enabled.
        if ("".equals(pwemail))
            enableEmailButton = false;
        if ("".equals(pwanswer)) {
            enableQuestionButton = false;
        } else if ("".equals(pwquestiontext) && getString(R.string.applock_custom_question_value).equals(pwquestion)) {
            enableQuestionButton = false;
        }

        // Both routes give the chooser (4), only the question gives dialog 3, only email gives the
        // resend dialog (2), and neither shows nothing.
        if (enableEmailButton || enableQuestionButton) {
            if (enableEmailButton && enableQuestionButton)
                showDialog(4);
            else {
                if (enableQuestionButton)
                    showDialog(3);
                else {
                    if (enableEmailButton) {
                        //Password per Email schicken
                        showDialog(2);
                    }
                }
            }
        }
    }

    final void exitToHome() {
        // Broadcasts the finish signal before leaving, then launches the home screen in a new task
        // and finishes this activity.
        sendBroadcast(new Intent("de.melteza.FINISH_UNINSTALL_PROTECTION"));

        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);

        finish();
    }

    @Override
    public void onBackPressed() {
        exitToHome();
    }
}
