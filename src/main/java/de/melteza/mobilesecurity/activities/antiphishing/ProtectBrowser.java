/*
 * Activity shown when a page is flagged as phishing. It reads an origin string of the form
 * Browser::url from the intent and shows the web protection dialog. When the activity pauses while
 * isActive is still set, it reopens the browser named by the prefix on a local page, unless
 * WatcherService lists the url as a phishing exception. isActive is static and shared: it is set
 * when the dialog is shown and cleared after openOriginPage.
 */
package de.melteza.mobilesecurity.activities.antiphishing;

import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;

import de.melteza.mobilesecurity.fragments.GDDialogFragment;
import de.melteza.mobilesecurity.intents.GdActivity;
import de.melteza.mobilesecurity.services.WatcherService;
import de.melteza.mobilesecurity.util.MyUtil;
import de.melteza.mobilesecurity2g.R;

public class ProtectBrowser extends GdActivity {

	String phishingPageOrigin;
	public static volatile boolean isActive = false;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		setContentView(R.layout.activity_dialog);

		//
		// get intent parameters
		//
		final Bundle extras = getIntent().getExtras();
		if (extras == null) {
			phishingPageOrigin = null;
		} else {
			phishingPageOrigin = extras.getString("phishingPageNOrigin");
		}
		showProtectDialog(3);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// With no origin there is nothing to reopen, and returning here keeps the substring and
		// startsWith calls off a null value.
		if (TextUtils.isEmpty(phishingPageOrigin)) {
			return;
		}

		//
        // open entered url
        //
		final String exceptionUrl = phishingPageOrigin.substring(phishingPageOrigin.indexOf("::") + 2);
		if (isActive && !WatcherService.containsPhishingException(exceptionUrl)) {
            openOriginPage();
        }
	}

	protected void showProtectDialog(int id) {
		isActive = true;

		switch (id) {
		case 3: { // webshield dialog

			final DialogFragment dialog = GDDialogFragment.newInstance(this, MyUtil.getStringAppNameReplaced(this, R.string.webprotection_dialog_title), getString(R.string.webprotection_dialog_text), getString(R.string.webprotection_dialog_accept), getString(R.string.webprotection_dialog_continue), new ProtectBrowserDialogClickListener(this), new PhishingExceptionClickListener(this));
			dialog.setCancelable(false);
			// Not cancelable, so the dialog closes only through one of its two buttons.
			dialog.show(getSupportFragmentManager(), "3");
			break;
		}
		}
	}
	
	final void openOriginPage() {
	//
	// build absolute paths to forward and blocked pages
	//
	final String forwardPageUrl = (Build.VERSION.SDK_INT >= 14) ? "file://" + Environment.getExternalStorageDirectory() + "/GData/forward.html" : "file://" + getFilesDir() + "/forward.html";
	final String blockedPageUrl = (Build.VERSION.SDK_INT >= 14) ? "file://" + Environment.getExternalStorageDirectory() + "/GData/blocked.html" : "file://" + getFilesDir() + "/blocked.html";

	//
	// reload
    //
	WatcherService.recentlyChecked = "";
    if (WatcherService.localFilesAvailable) {
    	// NewChrome:: does not start with Chrome::, so at most one prefix matches. Chrome and
    	// NewChrome both open Chrome, and HTC gets the blocked page instead of the forward page.
    	// Without local files no browser starts, but the activity still finishes.
    	if (phishingPageOrigin.startsWith("System::"))
    		MyUtil.startAndroidBrowser(getApplicationContext(), forwardPageUrl);
    	if (phishingPageOrigin.startsWith("Chrome::"))
    		MyUtil.startChromeBrowser(getApplicationContext(), forwardPageUrl);
    	if (phishingPageOrigin.startsWith("NewChrome::"))
    		MyUtil.startChromeBrowser(getApplicationContext(), forwardPageUrl);
    	if (phishingPageOrigin.startsWith("Samsung::"))
    		MyUtil.startSamsungBrowser(getApplicationContext(), forwardPageUrl);
    	if (phishingPageOrigin.startsWith("HTC::"))
    		MyUtil.startHtcBrowser(getApplicationContext(), blockedPageUrl);
	}

	//
	// done
	//
	finish();
	// Cleared after finish, so a later onPause of this activity does not reopen the page a second
	// time.
	isActive = false;
	}
}
