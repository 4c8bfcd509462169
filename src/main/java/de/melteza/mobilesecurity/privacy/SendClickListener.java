package de.melteza.mobilesecurity.privacy;

import android.view.View;

/**
 * Send button of the private chat.
 */
class SendClickListener implements View.OnClickListener {
    final ChatFragment chatFragment;

    SendClickListener(ChatFragment fragment) {
        this.chatFragment = fragment;
    }

    @Override
    public void onClick(View v) {
        chatFragment.sendSms();
    }
}
