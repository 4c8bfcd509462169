/*
 * Shows a wrong-password lockout in the leave dialog. onPreExecute shows a toast, reveals the
 * hint, and blanks and disables the password field. doInBackground publishes progress once a
 * second while the static KidsGuardHome.counter is above 0, and onProgressUpdate shows a wait text
 * with dots. onPostExecute re-enables the field with masking and dots restored. The static counter
 * and NumpadHelper.showDots are state shared with the rest of the screen.
 */
package de.melteza.mobilesecurity.activities.kidsguard;

import android.os.AsyncTask;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import de.melteza.mobilesecurity2g.R;

/**
 * task to display "wrong password" warning
 */
class WrongPasswordTask extends AsyncTask<Void, String, Void> {

    final KidsGuardHome home;
    /**
     * When false, this task lowers counter itself; when true, it never changes counter, so the
     * loop ends only once counter drops to 0 by other means.
     */
    boolean countingDown = true;

    public WrongPasswordTask(KidsGuardHome home, boolean countingDown){
        this.home = home;
        this.countingDown = countingDown;
        if (!countingDown) {
            KidsGuardHome.counter = 4; // show empty field
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        Toast.makeText(this.home.getApplicationContext(),
                R.string.applock_wrong_password, Toast.LENGTH_LONG)
                .show();
        this.home.leaveDialog.findViewById(R.id.kidsguard_leave_hint).setVisibility(
                View.VISIBLE);
        TextView view = (TextView) this.home.leaveDialog
                .findViewById(R.id.textViewPassword);
        view.setText("");
        view.setEnabled(false);
        view.setTransformationMethod(null);
        NumpadHelper.showDots = false;
        NumpadHelper.setDots();
    }

    @Override
    protected Void doInBackground(Void... none) {
        // With countingDown false and counter 4, the text shows 0, 1, 2 and then 3 dots, one
        // second apart, and the loop ends after about four seconds.
        while (KidsGuardHome.counter > 0) {
            try {
                publishProgress();
                Thread.sleep(1000);
                if (!countingDown) {
                    --KidsGuardHome.counter;
                }
            } catch (InterruptedException ignored) {

            }
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(String... none) {
        TextView view = (TextView) this.home.leaveDialog
                .findViewById(R.id.textViewPassword);
        // The dots are a suffix of the four-dot string, so the count is 4 minus counter: counter 4
        // shows none and counter 1 shows three; counter must stay between 0 and 4.
        view.setText(this.home.getString(R.string.applock_wait) + " "
                + "....".substring(KidsGuardHome.counter));
        NumpadHelper.setDots();
    }

    @Override
    protected void onPostExecute(Void none) {
        super.onPostExecute(null);
        TextView view = (TextView) this.home.leaveDialog
                .findViewById(R.id.textViewPassword);
        view.setText("");
        view.setEnabled(true);
        view.setTransformationMethod(new PasswordTransformationMethod());
        NumpadHelper.showDots = true;
        NumpadHelper.setDots();
    }
}
