/*
 * OK handler of the playback warning dialog: dismisses it, finishes the hosting activity, and then
 * passes that same activity, an empty string and false to SMSReceiver.lockPhone.
 */
package de.melteza.mobilesecurity.activities.kidsguard;

import android.content.DialogInterface;

import de.melteza.mobilesecurity.receiver.SMSReceiver;

class WarningDialogOkListener implements android.content.DialogInterface.OnClickListener {

    final MediaPlaybackActivity.WarningDialog dialog;

    WarningDialogOkListener(MediaPlaybackActivity.WarningDialog dialog){
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        this.dialog.getActivity().finish();
        SMSReceiver.lockPhone(this.dialog.getActivity(), "", false);
    }
}
