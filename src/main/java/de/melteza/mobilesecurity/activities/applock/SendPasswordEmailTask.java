/*
 * Emails the app-protection password off the main thread and reports the outcome with a toast. The
 * background step reads the stored address and password, puts the password into the body's #code#
 * placeholder and keeps EmailClient's boolean result. The post-execute step runs on the main
 * thread, dismisses the activity's progress dialog and shows a success or error toast.
 */
package de.melteza.mobilesecurity.activities.applock;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import de.melteza.mobilesecurity.util.EmailClient;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity.util.MyUtil;
import de.melteza.mobilesecurity2g.R;

class SendPasswordEmailTask extends AsyncTask<Void, Void, Void> {
	/**
	 * Written in doInBackground and read in onPostExecute; AsyncTask orders these steps so the
	 * written value is visible.
	 */
	private boolean sent = false;
	final SendEmailClickListener owner;

	SendPasswordEmailTask(SendEmailClickListener owner) {
		super();
		this.owner = owner;
	}

	@Override
	protected Void doInBackground(Void... params) {
		return sendEmail(params);
	}

	protected Void sendEmail(Void... params) {
		final Context context = owner.activity.getApplicationContext();
		final MobileSecurityPreferences preferences = new MobileSecurityPreferences(context);
		final String address = preferences.getAppProtectionEmail();
		final String password = preferences.getAppProtectionPassword(owner.activity.getApplicationContext());
		sent = EmailClient.send(context, address, MyUtil.getStringAppNameReplaced(owner.activity, R.string.applock_email_subject), owner.activity.getString(R.string.applock_email_body).replace("#code#", password));
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		showResult(result);
	}

	protected void showResult(Void result) {
		// The progress dialog is dismissed on both outcomes before a toast is shown.
		owner.activity.progressDialog.dismiss();

		final String successMessage = owner.activity.getString(R.string.applock_email_success);
		final String errorMessage = MyUtil.getStringAppNameReplaced(owner.activity, R.string.applock_email_error);
		final Toast successToast = Toast.makeText(owner.activity.getApplicationContext(), successMessage, Toast.LENGTH_LONG);
		final Toast errorToast = Toast.makeText(owner.activity.getApplicationContext(), errorMessage, Toast.LENGTH_LONG);

		// sent stays false unless EmailClient.send returned true, so a missing result shows the
		// error message.
		if(sent){
			successToast.show();
		} else {
			errorToast.show();
			errorToast.show();
		}
	}
}
