package de.melteza.webportal.android;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import de.melteza.mobilesecurity2g.R;

/**
 * Message 0: the device is already registered with the action center, so the screen closes.
 */
class RegisterHandler extends Handler {
	final RegisterFragment fragment;

	RegisterHandler(RegisterFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 0 && fragment.getActivity() != null) {
			Toast.makeText(fragment.getActivity(), R.string.ac_device_already_registered, Toast.LENGTH_LONG).show();
			fragment.getActivity().finish();
		}
	}
}
