package de.melteza.mobilesecurity.privacy;

import android.telephony.SmsMessage;
import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps the draft of the chat and shows how many characters are left in the current SMS and how
 * many SMS the text takes.
 */
class SmsTextWatcher implements TextWatcher {
    final ChatFragment chatFragment;

    SmsTextWatcher(ChatFragment fragment) {
        this.chatFragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        ChatFragment.savedText = s.toString();
        if (chatFragment.smsCounter != null) {
            // {parts, code units used, code units left in the last part, encoding}
            int[] length = SmsMessage.calculateLength(s, false);
            chatFragment.smsCounter.setText(length[2] + " / " + length[0]);
        }
    }
}
