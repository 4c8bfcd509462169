package de.melteza.mobilesecurity.activities.applock;

import android.text.Editable;
import android.text.TextWatcher;

class InputTextWatcher implements TextWatcher {
    final SettingsFragment fragment;

    InputTextWatcher(SettingsFragment f) {
        this.fragment = f;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Every edit of a settings field validates the input again and shows or hides the save bar.
        fragment.updateState();
    }
}
