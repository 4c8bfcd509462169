package de.melteza.webportal.android;

import android.content.Context;

/**
 * Hands the portal's answer to the fragment on the UI thread.
 */
class RegisterResultRunnable implements Runnable {
	final RegisterFragment fragment;
	final Context context;
	final WebPortalClient.RegistrationInfo registrationInfo;

	RegisterResultRunnable(RegisterFragment fragment, Context context, WebPortalClient.RegistrationInfo registrationInfo) {
		this.fragment = fragment;
		this.context = context;
		this.registrationInfo = registrationInfo;
	}

	@Override
	public void run() {
		fragment.onRegistrationResult(context, registrationInfo);
	}
}
