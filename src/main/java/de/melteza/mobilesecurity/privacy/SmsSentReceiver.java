/*
 * Broadcast receiver for the result of one outgoing SMS, created with the recipient address and
 * message text. On success it shows a toast, stores the message in the privacy provider under the
 * fragment's conversation and clears the input box. On radio-off or no-service it shows a failure
 * toast. In every case it then unregisters itself and re-enables the send button and text field.
 */
package de.melteza.mobilesecurity.privacy;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;
import android.widget.Toast;

import de.melteza.mobilesecurity.privacy.provider.PrivacyContentProvider;
import de.melteza.mobilesecurity.sms.SMS;
import de.melteza.mobilesecurity2g.R;

class SmsSentReceiver extends BroadcastReceiver {
    final ChatFragment chatFragment;
    /**
     * Recipient address and text are kept so that a successful send can be recorded exactly as
     * sent.
     */
    final String address;
    final String body;

    SmsSentReceiver(ChatFragment fragment, String address, String body) {
        super();
        this.chatFragment = fragment;
        this.address = address;
        this.body = body;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // getResultCode carries the status reported for the send. Codes other than the three
        // handled go straight to the cleanup below without a toast.
        switch (getResultCode()) {
            case Activity.RESULT_OK:
                Toast.makeText(chatFragment.getActivity(), chatFragment.getActivity().getString(R.string.sms_sent), Toast.LENGTH_SHORT).show();
                // Inserts a new SMS with the current time, type 2 and the original body under the
                // SMS uri of the fragment's conversation.
                chatFragment.getActivity().getContentResolver().insert(
                        PrivacyContentProvider.getSMSUri(chatFragment.conversationId),
                        new SMS(address, System.currentTimeMillis(), 0, true,
                                0, 2, false, body, null, false).toContentValues());
                // Posted through runOnUiThread so the text field is cleared on the UI thread.
                chatFragment.getActivity().runOnUiThread(new ClearTextRunnable(this));
                break;
            case SmsManager.RESULT_ERROR_RADIO_OFF:
            case SmsManager.RESULT_ERROR_NO_SERVICE:
                Toast.makeText(chatFragment.getActivity(), chatFragment.getActivity().getString(R.string.sms_not_sent), Toast
                        .LENGTH_SHORT).show();
                break;
        }
        // Unregistering here makes each receiver handle exactly one result, so a new instance is
        // needed for every send.
        chatFragment.getActivity().unregisterReceiver(this);
        chatFragment.sendButton.setEnabled(true);
        chatFragment.smsText.setEnabled(true);
    }
}
