/*
 * After a wrong password, blocks the unlock dialog's password field for a wait period.
 * onPreExecute shows an error toast, reveals the leave hint and disables the field. doInBackground
 * then publishes a tick every second while the static ProtectApp.sendRetries is above zero, and
 * onProgressUpdate writes the wait text plus dots. Finally onPostExecute re-enables the field with
 * password masking. sendRetries is shared with ProtectApp and is decremented only when unlockable
 * is false; otherwise the loop ends only when other code lowers it.
 */
package de.melteza.mobilesecurity.activities.applock;

import android.os.AsyncTask;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import de.melteza.mobilesecurity.activities.kidsguard.NumpadHelper;
import de.melteza.mobilesecurity2g.R;

//------------------------------------------------------------------------------
class WrongPasswordTask extends AsyncTask<Void, String, Void>
//------------------------------------------------------------------------------
{
    boolean unlockable = true;
    final ProtectApp app;

    public WrongPasswordTask(ProtectApp app, boolean unlockable)
    {
        this.app = app;
        this.unlockable = unlockable;
        // A task that is not unlockable starts the countdown at 4, so it ends after about four
        // one-second ticks.
        if (!unlockable)
            ProtectApp.sendRetries = 4;
    }

    // Runs on UI thread.
    protected void onPreExecute()
    {
        super.onPreExecute();

        Toast.makeText(app.getApplicationContext(), R.string.applock_wrong_password, Toast.LENGTH_LONG).show();
        app.unlockDialog.findViewById(R.id.kidsguard_leave_hint).setVisibility(View.VISIBLE);

        final TextView textViewPassword = (TextView)(app.unlockDialog.findViewById(R.id.textViewPassword));
        textViewPassword.setText("");
        textViewPassword.setEnabled(false);
        // Masking is removed so the wait text appears as plain text in the field.
        textViewPassword.setTransformationMethod(null);
        NumpadHelper.showDots = false;
    }

    // Runs on background thread.
    protected Void doInBackground(Void... param)
    {
        while (ProtectApp.sendRetries > 0)
        {
            try
            {
                // Publishes an empty progress array, because onProgressUpdate reads sendRetries
                // directly.
                this.publishProgress(new String[]{});
                // If the sleep is interrupted, the exception is swallowed and that tick's
                // decrement is skipped, so the loop keeps running.
                Thread.sleep(1000);

                if (!unlockable)
                    ProtectApp.sendRetries--;
            }
            catch (InterruptedException e)
            {
            }
        }
        return null;
    }

    // Runs on UI thread.
    protected void onProgressUpdate(String... progress)
    {
        final TextView textViewPassword = (TextView)(app.unlockDialog.findViewById(R.id.textViewPassword));
        // "....".substring(n) gives 4 minus n dots: starting at 4 the first tick shows none and
        // the tick at 1 shows three; a value above 4 or below 0 would make substring throw.
        textViewPassword.setText(app.getString(R.string.applock_wait) + " " + "....".substring(ProtectApp.sendRetries));
        NumpadHelper.setDots();
    }

    // Runs on UI thread.
    protected void onPostExecute(Void x)
    {
        super.onPostExecute(null);

        final TextView textViewPassword = (TextView)(app.unlockDialog.findViewById(R.id.textViewPassword));
        textViewPassword.setText("");
        textViewPassword.setEnabled(true);
        // Restores password masking and the dot display for normal input.
        textViewPassword.setTransformationMethod(new PasswordTransformationMethod());
        NumpadHelper.showDots = true;
        NumpadHelper.setDots();
    }
}
