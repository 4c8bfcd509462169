package de.melteza.webportal.android;

import android.view.View;

class RegisterButtonClickListener implements View.OnClickListener {
	final RegisterFragment fragment;

	RegisterButtonClickListener(RegisterFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.startRegistration();
	}
}
