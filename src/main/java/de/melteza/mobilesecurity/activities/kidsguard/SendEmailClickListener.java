/*
 * Dialog button handler that shows a progress dialog and starts a SendEmailTask, which dismisses
 * that dialog once it finishes.
 */
package de.melteza.mobilesecurity.activities.kidsguard;

import android.content.DialogInterface;
import android.os.Bundle;

import de.melteza.mobilesecurity.util.GdDialogFragment;
import de.melteza.mobilesecurity2g.R;

class SendEmailClickListener implements DialogInterface.OnClickListener {

    final KidsGuardHome home;

    SendEmailClickListener(KidsGuardHome home){
        this.home = home;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        Bundle dialogArgs = new Bundle();
        dialogArgs.putInt("DIALOG_ID", 1);
        dialogArgs.putString("DIALOG_MESSAGE",
                this.home.getString(R.string.applock_progress_sending_email));
        // The dialog is stored on home because SendEmailTask.onPostExecute reads it from there to
        // dismiss it.
        this.home.dialogFragment = GdDialogFragment.newInstance(dialogArgs);
        this.home.dialogFragment.show(this.home.getSupportFragmentManager(), "dialog");
        // The task gets this listener and reaches the home activity through its home field.
        SendEmailTask task = new SendEmailTask(this);
        task.execute();
    }

}
