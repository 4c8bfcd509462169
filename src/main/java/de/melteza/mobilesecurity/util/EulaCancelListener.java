/*
 * Cancel listener for the EULA dialog that treats cancelling, such as pressing back, as a
 * rejection and reports it to the supplied EulaListener.
 */
package de.melteza.mobilesecurity.util;

import android.content.DialogInterface;

 /**
     * Cancel listener for the EULA dialog.
     */
    final class EulaCancelListener implements DialogInterface.OnCancelListener {

        /**
         * May be null, in which case cancelling reports nothing.
         */
        final EulaListener listener;

        EulaCancelListener(EulaListener listener) {
            this.listener = listener;
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            // rejected
            if (listener != null) {
                listener.onRejected();
            }
        }

    }
