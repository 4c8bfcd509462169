/*
 * Runnable that empties the chat fragment's message input field once a sent SMS has been recorded.
 */
package de.melteza.mobilesecurity.privacy;

class ClearTextRunnable implements Runnable {
    final SmsSentReceiver receiver;

    ClearTextRunnable(SmsSentReceiver receiver) {
        super();
        this.receiver = receiver;
    }

    @Override
    public void run() {
        receiver.chatFragment.smsText.setText("");
    }
}
