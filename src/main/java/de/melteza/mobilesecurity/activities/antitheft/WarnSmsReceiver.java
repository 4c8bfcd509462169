/*
 * Warns in a dialog that cannot be cancelled about other apps that receive SMS with high priority,
 * as reported by SettingsFragment.getSmsReceivers. If no such receiver exists, the activity
 * finishes at once. Unless the build is the Compass OEM version, the dialog offers uninstall and
 * cancel buttons; otherwise it offers only OK. deinstallSmsApps starts the system uninstall for
 * the first listed package. onActivityResult then restarts this activity and finishes, so the list
 * is checked again until no receiver remains.
 */
package de.melteza.mobilesecurity.activities.antitheft;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import de.melteza.mobilesecurity.fragments.GDDialogFragment;
import de.melteza.mobilesecurity.intents.GdActivity;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity.util.MyUtil;
import de.melteza.mobilesecurity2g.R;

import java.util.Iterator;
import java.util.Vector;

public class WarnSmsReceiver extends GdActivity {

  Vector<String> receivers = null;


  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    setContentView(R.layout.activity_dialog);
    createDialog();
  }

  public void createDialog() {

    Vector<String> receivers = SettingsFragment.getSmsReceivers(this, true);
    if (receivers.size() == 0)
      finish();
    else {

      String receiverText = "";
      // Joins the labels with ", " and trims the final separator: ["A", "B"] becomes "A, B, " and
      // then "A, B".
      Iterator<String> i = receivers.iterator();
      while (i.hasNext())
        receiverText += i.next() + ", ";
      if (receivers.size() > 0)
        receiverText = receiverText.substring(0, receiverText.length() - 2);

      String text;
      // Two or more receivers select the plural text; the #app# placeholder is then replaced with
      // the joined labels.
      if (receivers.size() > 1)
        text = getResources().getString(R.string.antitheft_warn_receivers_text_plural);
      else
        text = getResources().getString(R.string.antitheft_warn_receivers_text_singular);

      text = text.replace("#app#", receiverText);
      if (!new MobileSecurityPreferences(this).isCompassOemVersion()) {
        DialogFragment dialog = GDDialogFragment.newInstance(this, getString(R.string.antitheft_warn_receivers_title), text,
              getString(R.string.antitheft_warn_receivers_dialog_deinstall),
              getString(R.string.dialog_cancel),
              new DeinstallSmsAppsListener(this),
              new WarnSmsExitListener(this));
        // Not cancelable, so the dialog can only be left through its buttons.
        dialog.setCancelable(false);

        dialog.show(getSupportFragmentManager(), "DIALOG_TAG");
      } else {
        DialogFragment dialog = GDDialogFragment.newInstance(this, getString(R.string.antitheft_warn_receivers_title), text,
              getString(R.string.dialog_ok),
              new WarnSmsDismissListener(this));
        dialog.setCancelable(false);

        dialog.show(getSupportFragmentManager(), "DIALOG_TAG");
      }
    }
  }

  @Override
  public void onBackPressed() {
    finish();
  }

  public void deinstallSmsApps() {
    Vector<String> receivers = SettingsFragment.getSmsReceivers(this, false);
    if (receivers.size() > 0) {
      // Only the first package is removed per round; the result handler relaunches the activity
      // for any that remain.
      Uri uri = Uri.parse("package:" + receivers.get(0));
      startActivityForResult(new Intent(Intent.ACTION_DELETE, uri), 0);
    } else {
      finish();
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Ignores the request and result codes; a fresh instance re-runs the check whether or not the
    // uninstall happened.
    MyUtil.startActivity(this, WarnSmsReceiver.class);
    finish();
  }

  /**
   * super is not called, so no activity state is saved.
   */
  @Override
  protected void onSaveInstanceState(Bundle savedInstanceState) {
    // do nothing
  }

}
