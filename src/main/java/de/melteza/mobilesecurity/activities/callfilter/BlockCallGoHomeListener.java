/*
 * Click handler for the blocked-call dialog's OK button; whichever button it is attached to, it
 * calls returnToHome, which opens the home screen and finishes the activity.
 */
package de.melteza.mobilesecurity.activities.callfilter;

import android.content.DialogInterface;

class BlockCallGoHomeListener implements DialogInterface.OnClickListener
        {

            final BlockCall blockCall;

            BlockCallGoHomeListener(BlockCall blockCall)
                {
                this.blockCall = blockCall;
                }

            @Override
            public void onClick(DialogInterface dialog, int which)
                {
                this.blockCall.returnToHome();
                }
            }
