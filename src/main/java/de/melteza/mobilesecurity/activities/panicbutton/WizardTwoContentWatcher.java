package de.melteza.mobilesecurity.activities.panicbutton;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Shows how many characters are left of the one SMS the panic text may fill.
 */
class WizardTwoContentWatcher implements TextWatcher {
	final PanicActionWizardTwo activity;

	WizardTwoContentWatcher(PanicActionWizardTwo activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		activity.smsCounter.setText(String.valueOf(PanicActionWizardTwo.SMS_CHARACTERS - s.length()));
	}
}
