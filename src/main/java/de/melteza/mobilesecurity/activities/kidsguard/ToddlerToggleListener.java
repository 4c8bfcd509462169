/*
 * Handles taps on the toddler mode toggle. After an accessibility check on API levels above 19,
 * turning it on clears the teenager toggle and swaps which of two activities the package manager
 * enables. If the fragment reports KidsGuardHome as the preferred home, it launches that screen,
 * applies the Toddler profile, writes the mode flags and closes the activity. Otherwise it shows
 * dialog 2. Unchecking takes no action here.
 */
package de.melteza.mobilesecurity.activities.kidsguard;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.ToggleButton;

import de.melteza.mobilesecurity.activities.applock.SettingsFragment;
import de.melteza.mobilesecurity.activities.usagecontrol.GDataLockscreenActivity;
import de.melteza.mobilesecurity.database.core.DatabaseHelper;
import de.melteza.mobilesecurity.mms.ProfileSelector;
import de.melteza.mobilesecurity.services.GdAccessibilityService;

class ToddlerToggleListener implements View.OnClickListener {

  final KidsGuardFragment fragment;

  ToddlerToggleListener(KidsGuardFragment f) {
    fragment = f;
  }

  public void onClick(View v) {
    if (Build.VERSION.SDK_INT > 19) {
      if (!SettingsFragment.isAccessibilityEnabled(fragment.getActivity().getApplicationContext())) {
        fragment.toddlerToggle.setChecked(false);
        SettingsFragment.showAccessibilityInfoDialog(fragment.getActivity(), 2);
        return;
      }
    }
    ToggleButton toggleButton = (ToggleButton) v;
    if (toggleButton.isChecked()) {
      fragment.teenagerToggle.setChecked(false);
      // These component changes happen before the preferred-home check, so they stay in place even
      // when dialog 2 is shown instead. DONT_KILL_APP keeps the app process running.
      fragment.getActivity().getPackageManager().setComponentEnabledSetting(new ComponentName(fragment.getActivity().getApplicationContext(), KidsGuardHome.class),
          PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
      fragment.getActivity().getPackageManager().setComponentEnabledSetting(new ComponentName(fragment.getActivity(), GDataLockscreenActivity.class),
          PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
      if (fragment.preferredHomeIsKidsGuard) {
        // The accessibility service is paused only around the launch of KidsGuardHome with the
        // INIT extra, then the pause is cancelled.
        GdAccessibilityService.pause();
        Intent startMain = new Intent();
        startMain.setClass(fragment.getActivity().getApplicationContext(), KidsGuardHome.class);
        startMain.putExtra("INIT", true);
        fragment.startActivity(startMain);
        GdAccessibilityService.cancelPause();
        fragment.copyAppProtectionToParents();
        ((ActionBarActivity) fragment.getActivity()).setSupportProgressBarIndeterminateVisibility(true);
        new ProfileSelector(fragment.getActivity()).apply("Toddler", true);
        // The database is fetched and released under the same tag, as in the teenager path.
        DatabaseHelper.getDatabase(fragment.getActivity(), "KGF.setOnClickListener");
        DatabaseHelper.close("KGF.setOnClickListener");
        fragment.preferences.setAppProtectionActivated(true);
        fragment.preferences.setKidsguardConfiguring(false);
        fragment.preferences.setKidsguardToddlerActive(true);
        fragment.preferences.setKidsguardTeenagerActive(false);
        fragment.preferences.resetAllLastLockedHistory();

        // finish runs last, after all preference writes.
        fragment.getActivity().finish();
      } else {
        fragment.showDialog(2);
      }
    }
  }
}
