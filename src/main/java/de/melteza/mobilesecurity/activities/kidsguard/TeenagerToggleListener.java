/*
 * Handles taps on the teenager mode toggle. Turning it on needs accessibility (above API level 19)
 * and location services. It then clears the toddler toggle, applies the Teenager profile, opens
 * the main screen, closes the current activity and writes the mode flags. Turning it off is not
 * done here: the toggle is forced back on and the fragment's dialog 1 is shown.
 */
package de.melteza.mobilesecurity.activities.kidsguard;

import android.content.Intent;
import android.os.Build;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.Toast;
import android.widget.ToggleButton;

import de.melteza.mobilesecurity.activities.applock.SettingsFragment;
import de.melteza.mobilesecurity.database.core.DatabaseHelper;
import de.melteza.mobilesecurity.intents.Main;
import de.melteza.mobilesecurity.mms.ProfileSelector;
import de.melteza.mobilesecurity.util.MyUtil;
import de.melteza.mobilesecurity2g.R;

class TeenagerToggleListener implements View.OnClickListener {

  final KidsGuardFragment fragment;

  TeenagerToggleListener(KidsGuardFragment f) {
    fragment = f;
  }

  public void onClick(View v) {

    // On API levels 20 and up, a missing accessibility permission resets the toggle and shows the
    // info dialog before any state changes.
    if (Build.VERSION.SDK_INT > 19) {

      if (!SettingsFragment.isAccessibilityEnabled(fragment.getActivity().getApplicationContext())) {
        fragment.teenagerToggle.setChecked(false);
        SettingsFragment.showAccessibilityInfoDialog(fragment.getActivity(), 2);
        return;
      }
    }

    ToggleButton toggleButton = (ToggleButton) v;
    if (toggleButton.isChecked()) {
      if (MyUtil.locationServicesEnabled(fragment.getActivity())) {
        fragment.toddlerToggle.setChecked(false);
        fragment.copyAppProtectionToParents();
        ((ActionBarActivity) fragment.getActivity()).setSupportProgressBarIndeterminateVisibility(true);
        new ProfileSelector(fragment.getActivity()).apply("Teenager", true);
        // The database is fetched and released under the same tag string, so the two calls stay
        // paired.
        DatabaseHelper.getDatabase(fragment.getActivity(), "KGF.setOnClickListener");
        DatabaseHelper.close("KGF.setOnClickListener");

        new ProfileSelector(fragment.getActivity()).apply("Teenager");
        Intent intent = new Intent();
        intent.setClass(fragment.getActivity(), Main.class);
        intent.putExtra("selectItem", 1);
        fragment.startActivity(intent);
        fragment.preferences.resetAllLastLockedHistory();
        // finish only asks the activity to close; the preference writes below still run in this
        // call.
        fragment.getActivity().finish();

        fragment.preferences.setAntiphishingPermissions(0);
        fragment.preferences.setApplockPermissions(0);
        fragment.preferences.setKidsguardConfiguring(false);

        fragment.preferences.setKidsguardToddlerActive(false);
        fragment.preferences.setKidsguardTeenagerActive(true);
        fragment.preferences.setAppProtectionActivated(true);
      } else {
        // Without location services nothing is saved: the toggle is reset and the location
        // settings screen is opened.
        fragment.teenagerToggle.setChecked(false);
        Toast.makeText(fragment.getActivity(), fragment.getString(R.string.activate_location_services), Toast.LENGTH_LONG).show();
        MyUtil.openLocationSettings(fragment.getActivity());
      }
    } else {
      // The tap has already unchecked the button, so it is set back to checked and dialog 1 is
      // shown instead.
      fragment.teenagerToggle.setChecked(true);
      fragment.showDialog(1);
    }
  }
}
