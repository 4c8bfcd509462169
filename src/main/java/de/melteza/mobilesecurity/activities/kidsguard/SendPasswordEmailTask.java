/*
 * Emails the stored parents' protection password off the UI thread and reports the result. The
 * background step builds a fresh preferences object, reads the stored address and password, puts
 * the password into the body text and records EmailClient's boolean result. The UI-thread step
 * then dismisses the fragment's email progress dialog and shows a success or error toast.
 */
package de.melteza.mobilesecurity.activities.kidsguard;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import de.melteza.mobilesecurity.util.EmailClient;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity.util.MyUtil;
import de.melteza.mobilesecurity2g.R;

class SendPasswordEmailTask extends AsyncTask<Void, Void, Void> {

  final ResetPasswordEmailListener listener;
  /**
   * Written only in the background step and read in showEmailResult; AsyncTask runs onPostExecute
   * after doInBackground returns, so the read sees the send result.
   */
  private boolean emailSent = false;

  SendPasswordEmailTask(ResetPasswordEmailListener l) {
    super();
    listener = l;
  }

  @Override
  protected Void doInBackground(Void... param) {
    return sendPasswordEmail(param);
  }

  @Override
  protected void onPostExecute(Void param) {
    showEmailResult(param);
  }

  protected Void sendPasswordEmail(Void... param) {
    Context context = listener.fragment.getActivity().getApplicationContext();
    MobileSecurityPreferences preferences = new MobileSecurityPreferences(context);
    // start holds the stored email address and end the stored password, which goes into the body.
    String start = preferences.getParentsAppProtectionEmail();
    String end = preferences.getParentsAppProtectionPassword(listener.fragment.getActivity());

    // Every occurrence of #code# in the body text is replaced by the password held in end.
    emailSent = EmailClient.send(context, start, MyUtil.getStringAppNameReplaced(listener.fragment.getActivity(), R.string.applock_email_subject),
        listener.fragment.getString(R.string.kidsguard_email_body).replace("#code#", end));

    return null;
  }

  protected void showEmailResult(Void param) {
    // The fragment's emailProgressDialog must exist by the time the task finishes.
    listener.fragment.emailProgressDialog.dismiss();
    Context context = listener.fragment.getActivity().getApplicationContext();
    String hintSuccess = listener.fragment.getString(R.string.applock_email_success);
    String hintError = MyUtil.getStringAppNameReplaced(listener.fragment.getActivity(), R.string.applock_email_error);
    Toast success = Toast.makeText(context, hintSuccess, Toast.LENGTH_LONG);
    Toast error = Toast.makeText(context, hintError, Toast.LENGTH_LONG);

    if (emailSent) {
      success.show();
    } else {
      error.show();
      error.show();
    }
  }
}
