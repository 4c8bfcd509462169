/*
 * Background task that emails the stored app-protection password to the stored recovery address
 * and then reports the outcome. doInBackground builds the subject and body and sends them through
 * EmailClient, storing the result in the static GDataLockscreenActivity.lockInitialized.
 * onPostExecute then reads that flag on the UI thread to show a success or an error toast.
 */
package de.melteza.mobilesecurity.activities.usagecontrol;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import de.melteza.mobilesecurity.util.EmailClient;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity.util.MyUtil;
import de.melteza.mobilesecurity2g.R;

class SendPasswordEmailTask extends AsyncTask<Void, Void, Void> {
	final SendEmailDialogListener parentListener;
	
	SendPasswordEmailTask(SendEmailDialogListener parentListener) {
		super();
		this.parentListener = parentListener;
	}
	
	protected void sendEmail(Void... params) {
        // GDataLockscreenActivity.activeInstance must be set while the task runs, since both the
        // context and the subject come from it.
        Context appContext = GDataLockscreenActivity.activeInstance.getApplicationContext();
        MobileSecurityPreferences pref = new MobileSecurityPreferences(appContext);
        String recipient = pref.getParentsAppProtectionEmail();
        String password = pref.getParentsAppProtectionPassword(this.parentListener.activity.getApplicationContext());
        String subject = MyUtil.getStringAppNameReplaced(GDataLockscreenActivity.activeInstance, R.string.applock_email_subject);
        // The "#code#" placeholder in the body template is replaced with the password.
        String body = this.parentListener.activity.getString(R.string.kidsguard_email_body).replace("#code#", password);
        // The send result passes from the background thread to onPostExecute through this static
        // flag.
        GDataLockscreenActivity.lockInitialized = EmailClient.send(appContext, recipient, subject, body);
	}
	
	protected void showResult(Void result) {
        Context appContext = GDataLockscreenActivity.activeInstance.getApplicationContext();
        CharSequence sucText = this.parentListener.activity.getString(R.string.applock_email_success);
        CharSequence errorText = MyUtil.getStringAppNameReplaced(GDataLockscreenActivity.activeInstance, R.string.applock_email_error);
        int duration = Toast.LENGTH_LONG;
        Toast suc = Toast.makeText(appContext, sucText, duration);
        Toast error = Toast.makeText(appContext, errorText, duration);
        // On success the forgot-password label is also hidden, removing that entry point from the
        // screen.
        if(GDataLockscreenActivity.lockInitialized){
        	suc.show();
        	this.parentListener.activity.forgotLabel.setVisibility(View.GONE);
        }else{
        	error.show();
        	error.show();
        }
	}
	
	@Override
	protected Void doInBackground(Void... params) {
		sendEmail();
		return null;
		}
	
	protected void onPostExecute(Void result){
	    showResult(result);
	}
}
