/*
 * Cancel handler for the blocked-call dialog; it calls returnToHome, which opens the home screen
 * and finishes the activity.
 */
package de.melteza.mobilesecurity.activities.callfilter;

import android.content.DialogInterface;

class BlockCallCancelListener implements DialogInterface.OnCancelListener
        {
            final BlockCall blockCall;

            BlockCallCancelListener(BlockCall blockCall)
                {
                this.blockCall = blockCall;
                }

            @Override
            public void onCancel(DialogInterface dialog)
                {
                this.blockCall.returnToHome();
                }
        }
