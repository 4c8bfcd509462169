package de.melteza.webportal.android;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Enables the register button only while every field is filled in.
 */
class FormTextWatcher implements TextWatcher {
	final RegisterFragment fragment;

	FormTextWatcher(RegisterFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		fragment.updateFormState();
	}
}
