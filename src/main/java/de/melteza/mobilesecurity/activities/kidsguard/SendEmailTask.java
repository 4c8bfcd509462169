/*
 * Emails the stored parents' protection code on a background thread and then reports the result.
 * doInBackground reads the recipient and the code from preferences, puts the code into the body
 * template and records in sent whether EmailClient.send succeeded. onPostExecute runs on the main
 * thread, dismisses the progress dialog that SendEmailClickListener opened, and shows a toast
 * chosen by that flag.
 */
package de.melteza.mobilesecurity.activities.kidsguard;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import de.melteza.mobilesecurity.util.EmailClient;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity.util.MyUtil;
import de.melteza.mobilesecurity2g.R;

class SendEmailTask extends AsyncTask<Void, Void, Void> {

    final SendEmailClickListener parent;

    /**
     * Written on the worker thread and read in onPostExecute; AsyncTask makes the background
     * result visible to onPostExecute.
     */
    private boolean sent = false;

    SendEmailTask(SendEmailClickListener parent){
        this.parent = parent;
    }

    @Override
    protected Void doInBackground(Void... params) {
        Context ctx = this.parent.home.getApplicationContext();
        MobileSecurityPreferences preferences = new MobileSecurityPreferences(ctx);
        String recipient = preferences.getParentsAppProtectionEmail();
        String code = preferences.getParentsAppProtectionPassword(this.parent.home.getApplicationContext());

        String subject = MyUtil.getStringAppNameReplaced(this.parent.home,
                R.string.applock_email_subject);
        String body = this.parent.home.getString(R.string.kidsguard_email_body);
        // Every #code# in the template is replaced, so "Code: #code#" with code 1234 becomes
        // "Code: 1234".
        body = body.replace("#code#", code);
        this.sent = EmailClient.send(ctx, recipient, subject, body);

        return null;
    }

    @Override
    protected void onPostExecute(Void response) {
        // The dialog is dismissed only if home still holds a reference to it.
        if(this.parent.home.dialogFragment != null) {
            this.parent.home.dialogFragment.dismiss();
        }

        String successMsg = this.parent.home.getString(R.string.applock_email_success);
        String errorMsg = MyUtil.getStringAppNameReplaced(this.parent.home, R.string.applock_email_error);
        Toast successToast = Toast.makeText(this.parent.home.getApplicationContext(), successMsg, Toast.LENGTH_LONG);
        Toast errorToast = Toast.makeText(this.parent.home.getApplicationContext(), errorMsg, Toast.LENGTH_LONG);
        if (this.sent) {
            successToast.show();
        } else {
            // the error toast is shown twice
            errorToast.show();
            errorToast.show();
        }
    }
}
