/*
 * Accept-button listener for the EULA dialog: it dismisses the dialog, then reports acceptance to
 * the supplied EulaListener.
 */
package de.melteza.mobilesecurity.util;

import android.content.DialogInterface;

/**
     * Click listener for the accept option.
     */
    final class EulaAcceptListener implements DialogInterface.OnClickListener {

        /**
         * May be null; a click then only dismisses the dialog.
         */
        final EulaListener listener;

        EulaAcceptListener(EulaListener listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss(); // dismiss this dialog
            if (listener != null) {
                listener.onAccepted(); // accepted
            }
        }

    }
