/*
 * Background task that sends a test email for the antitheft location feature and reports the
 * outcome in a toast. doInBackground builds the sender address, subject and body from preferences
 * and string resources, and sends only when a location email is configured. onPostExecute then
 * dismisses the fragment's progress dialog and shows a success or error message.
 */
package de.melteza.mobilesecurity.activities.antitheft;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import de.melteza.mobilesecurity.util.EmailClient;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity.util.MyUtil;
import de.melteza.mobilesecurity2g.R;

class TestEmailTask extends AsyncTask<Void, Void, Void> {

    final IntroFragment fragment;

    TestEmailTask(IntroFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Carries the outcome between threads in place of the Void result; it is set in doInBackground
     * and read after it in showTestResult.
     */
    private boolean emailSent = false;


    @Override
	protected Void doInBackground(Void... params) {
        Context c = fragment.getActivity().getApplicationContext();
        MobileSecurityPreferences intentSettingsPrefs = new MobileSecurityPreferences(c);
        String senderEmail = intentSettingsPrefs.getEmailForLocation();
        String subject = MyUtil.getStringAppNameReplaced(fragment.getActivity(),
                R.string.antitheft_email_subject);
        String body = fragment.getString(R.string.antitheft_test_email_body);
        // check for email adress
        if (TextUtils.isEmpty(fragment.protection.getEmailForLocation())) {
            // no mail available
            emailSent = false;
        } else {
            emailSent = EmailClient.send(c, senderEmail, subject, body);
        }
        return null;
    }

    @Override
	protected void onPostExecute(Void v) {
        showTestResult(v);
    }

    protected void showTestResult(Void v) {
        // Requires the fragment's progressDialog to be set before this task finishes.
        fragment.progressDialog.dismiss();
        Context c = fragment.getActivity().getApplicationContext();
        if (emailSent) {
            Toast.makeText(c, fragment.getString(R.string.antitheft_test_email_success), Toast.LENGTH_LONG)
                    .show();
        } else {
            Toast toast = Toast.makeText(c, fragment.getString(R.string.antitheft_test_email_error),
                    Toast.LENGTH_LONG);
            toast.show();
            toast.show();
        }
    }
}
