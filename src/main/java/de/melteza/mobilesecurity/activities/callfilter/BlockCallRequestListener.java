/*
 * Handles the blocked-call dialog's request button: it pushes a request item built from the
 * current call filter configuration and the blocked number onto the queue, then returns home.
 */
package de.melteza.mobilesecurity.activities.callfilter;

import android.content.DialogInterface;

import de.melteza.mobilesecurity.mms.QueueManager;
import de.melteza.mobilesecurity.mms.RequestItem;

class BlockCallRequestListener implements DialogInterface.OnClickListener
            {
            final BlockCall blockCall;

            BlockCallRequestListener(BlockCall blockCall)
                {
                this.blockCall = blockCall;
                }

            @Override
            public void onClick(DialogInterface dialog, int which)
                {
                // The values 4 and 30 go to RequestItem unchanged; the item is queued before
                // returnToHome finishes the activity.
                new QueueManager(this.blockCall.getApplicationContext()).push(new RequestItem(4, this.blockCall.preferences.getCallfilterConfig(), this.blockCall.blockedNumber, 30));
                this.blockCall.returnToHome();
                }
        }
