package de.melteza.mobilesecurity.activities.usagecontrol;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Html;

import de.melteza.mobilesecurity2g.R;

/**
 * Tells the user to make the lockscreen the home app. OK calls back into the owning fragment to
 * switch the home components.
 */
public class NewLockedLocationFragment$MyHomeDialogFragment extends DialogFragment {

  /**
   * The fragment that created this dialog, whose lockscreen setup runs when OK is pressed.
   */
  final NewLockedLocationFragment owner;

  public NewLockedLocationFragment$MyHomeDialogFragment() {
    this.owner = null;
  }

  public NewLockedLocationFragment$MyHomeDialogFragment(final NewLockedLocationFragment newLockedLocationFragment) {
    this.owner = newLockedLocationFragment;
  }

  Context context = getActivity();

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    // Use the Builder class for convenient dialog construction
    final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
        .setTitle(R.string.kidsguard_home_hint_title)
        .setMessage(Html.fromHtml(getString(R.string.kidsguard_home_hint)))
        .setCancelable(false)
        .setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            if (owner != null) {
              owner.configurateLockscreen();
            }
          }
        });

    // Create the AlertDialog object and return it
    return builder.create();
  }

}
