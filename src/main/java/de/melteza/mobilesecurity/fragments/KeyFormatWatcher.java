/*
 * Formats a typed key as five-character groups joined by dashes. It appends a dash after each
 * complete group, cuts input to 29 characters and collapses a doubled dash; the fragment's
 * retryCount carries the previous length between calls.
 */
package de.melteza.mobilesecurity.fragments;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.util.Locale;

/** listener for key format changes */
class KeyFormatWatcher implements TextWatcher {

  private final AccountManagementRegisterFragment fragment;

  /** text edit element to control */
  private final EditText editText;

  KeyFormatWatcher(
      final AccountManagementRegisterFragment fragment,
      final EditText editText) {
    this.fragment = fragment;
    this.editText = editText;
  }

  @Override
  public void afterTextChanged(Editable editable) {
    int cursorPosition = this.editText.getSelectionStart();

    int length = editable.length();

    String appendix = "";

    // Fires at lengths 5, 11, 17 and 23 while the text grows with the cursor at its end. For
    // example, "ABCDE" becomes "ABCDE-"; deleting that dash gives length 5, which is not above the
    // stored 5, so no dash returns.
    if (((1 + length) % 6) == 0
        && length < 27
        && length > 1
        && cursorPosition == editable.length()
        && length > this.fragment.retryCount) {
      if (this.fragment.isValidKeyFormat(editable.toString().toUpperCase(Locale.getDefault()))) {
        appendix = editable + "-";
      }
    } else if (length > 29) {
      appendix = editable.subSequence(0, 29).toString();
    } else if (length >= 2
        && cursorPosition == editable.length()
        && editable.subSequence(editable.length() - 2, editable.length()).toString().equals("--")) {
      appendix = editable.subSequence(0, editable.length() - 1).toString();
    }

    if (!"".equals(appendix)) {
      // Detaching the watcher stops setText from calling afterTextChanged again on the rewritten
      // text.
      this.editText.removeTextChangedListener(this);
      this.editText.setText(appendix);
      this.editText.setSelection(appendix.length());
      this.editText.addTextChangedListener(this);
    }

    // Stores the length before any rewrite, so after an added dash retryCount is one less than the
    // text length.
    this.fragment.retryCount = length;
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {}
}
