/*
 * Sends a test email to the app protection address from the preferences, off the UI thread.
 * Afterwards, on the UI thread, it dismisses the fragment's progress dialog and shows a centered
 * toast reporting success or failure. doInBackground stores the outcome in emailSent and caches
 * the application context, and onPostExecute reuses that context, so the toast does not need the
 * fragment's activity.
 */
package de.melteza.mobilesecurity.activities.applock;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import de.melteza.mobilesecurity.util.EmailClient;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity.util.MyUtil;
import de.melteza.mobilesecurity2g.R;

class TestEmailTask extends AsyncTask<Void, Void, Void> {
    private boolean emailSent = false;
    private Context appContext;
    final SettingsFragment fragment;

    TestEmailTask(SettingsFragment f) {
        this.fragment = f;
    }

    @Override
    protected Void doInBackground(final Void... x) {
        appContext = fragment.getActivity().getApplicationContext();
        final Context context = appContext;
        final String mailTo = (new MobileSecurityPreferences(context)).getAppProtectionEmail();
        final String subject = MyUtil.getStringAppNameReplaced(fragment.getActivity(), R.string.applock_email_subject);
        final String message = fragment.getString(R.string.applock_test_email_body);

        // An empty address skips sending and counts as a failure; this check reads
        // fragment.preferences, while the recipient comes from a freshly created preferences
        // object.
        if(TextUtils.isEmpty(fragment.preferences.getAppProtectionEmail()))
            emailSent = false;
        else
            emailSent = EmailClient.send(context, mailTo, subject, message);

        return null;

    }

    // Runs in the UI thread.
    @Override
    protected void onPostExecute(final Void x) {
        // The progress dialog is dismissed only while the fragment is still attached to an
        // activity.
        if (fragment.getActivity() != null)
            fragment.progressDialog.dismiss();

        final Context context = appContext;

        if (emailSent) {
            Toast toast = Toast.makeText(context, context.getString(R.string.applock_test_email_success), Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } else {
            Toast toast = Toast.makeText(context, context.getString(R.string.applock_test_email_error), Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            toast.show();
        }
    }
}
