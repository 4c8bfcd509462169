/*
 * Blocks the leave dialog's password field for a timed pause after a wrong password. onPreExecute
 * shows a toast and a hint, blanks and disables the field and hides the numpad dots. The
 * background loop ticks once a second on the static count in KidsGuardFragment and publishes a
 * repaint each tick. onPostExecute restores the masked, enabled field and the dots.
 */
package de.melteza.mobilesecurity.activities.kidsguard;

import android.os.AsyncTask;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import de.melteza.mobilesecurity2g.R;

class LockoutCountdownTask extends AsyncTask<Void, String, Void> {

  final KidsGuardFragment fragment;
  /**
   * When false, the task runs its own pause: the constructor sets the shared count to 4 and the
   * loop decrements it. When true, the loop only waits for the count to reach zero by other means.
   */
  boolean countingDown = true;

  @Override
  protected Void doInBackground(Void... param) {
    return runCountdown(param);
  }

  @Override
  protected void onPostExecute(Void param) {
    restorePasswordField(param);
  }

  @Override
  protected void onProgressUpdate(String[] param) {
    showCountdownProgress(param);
  }

  public LockoutCountdownTask(KidsGuardFragment f, boolean countdown) {
    super();
    fragment = f;
    countingDown = countdown;

    if (!countingDown) {
      KidsGuardFragment.instanceCount = 4;
    }
  }

  @Override
  protected void onPreExecute() {
    super.onPreExecute();
    Toast.makeText(fragment.getActivity().getApplicationContext(), R.string.applock_wrong_password, Toast.LENGTH_LONG).show();
    fragment.leaveDialog.findViewById(R.id.kidsguard_leave_hint).setVisibility(View.VISIBLE);
    TextView enteredDots = (TextView) fragment.leaveDialog.findViewById(R.id.textViewPassword);
    enteredDots.setText("");
    enteredDots.setEnabled(false);
    enteredDots.setTransformationMethod(null);
    NumpadHelper.showDots = false;
    NumpadHelper.setDots();
  }

  protected Void runCountdown(Void... param) {
    // With countingDown false the count goes 4, 3, 2, 1 with a one-second sleep after each
    // publish, so the field stays locked for about four seconds.
    while (KidsGuardFragment.instanceCount > 0) {
      try {
        publishProgress();
        Thread.sleep(1000);

        if (!countingDown) {
          KidsGuardFragment.instanceCount--;
        }
      } catch (InterruptedException e) {
        // interruption is ignored, the countdown goes on
      }
    }
    return null;
  }

  protected void showCountdownProgress(String... param) {
    String waitDots = "....";
    TextView enteredDots = (TextView) fragment.leaveDialog.findViewById(R.id.textViewPassword);
    // substring(count) keeps 4 minus count dots: count 4 gives none and count 1 gives three. The
    // count must stay between 0 and 4 or substring throws.
    enteredDots.setText(fragment.getString(R.string.applock_wait) + " " + waitDots.substring(KidsGuardFragment.instanceCount));
    NumpadHelper.setDots();
  }

  protected void restorePasswordField(Void param) {
    super.onPostExecute(param);
    TextView enteredDots = (TextView) fragment.leaveDialog.findViewById(R.id.textViewPassword);
    enteredDots.setText("");
    enteredDots.setEnabled(true);
    // onPreExecute removed the mask so the wait text reads plainly; this puts it back for typed
    // digits.
    enteredDots.setTransformationMethod(new PasswordTransformationMethod());
    NumpadHelper.showDots = true;
    NumpadHelper.setDots();
  }
}
