package de.melteza.mobilesecurity.activities.wizard;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Watches both SMS password fields: validateSmsPassword removes anything but digits from the
 * password as it is typed. Its message is shown when the page is saved.
 */
class SettingsTextWatcher implements TextWatcher {

    final private WizardFragment fragment;

    SettingsTextWatcher(WizardFragment fragment) {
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
        fragment.validateSmsPassword();
    }
}
