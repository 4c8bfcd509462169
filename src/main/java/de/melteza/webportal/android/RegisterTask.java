package de.melteza.webportal.android;

import android.content.Context;

/**
 * Registers the device off the UI thread.
 */
class RegisterTask implements Runnable {
	final RegisterFragment fragment;
	final Context context;

	RegisterTask(RegisterFragment fragment, Context context) {
		this.fragment = fragment;
		this.context = context;
	}

	@Override
	public void run() {
		fragment.registerDevice(context);
	}
}
