/*
 * Runs when Kids Guard setup is confirmed. It enables the KidsGuardHome launcher component,
 * launches the home screen with setup extras, copies app protection to the parents' settings and
 * applies the Toddler profile. It then marks toddler mode active in preferences and closes the
 * current activity.
 */
package de.melteza.mobilesecurity.activities.kidsguard;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.app.ActionBarActivity;

import de.melteza.mobilesecurity.database.core.DatabaseHelper;
import de.melteza.mobilesecurity.mms.ProfileSelector;

class KidsGuardSetupConfirmListener implements DialogInterface.OnClickListener {
    KidsGuardSetupConfirmListener(KidsGuardFragment kidsGuardFragment) {
        fragment = kidsGuardFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Enable the kidsguard launcher
        fragment.getActivity().getPackageManager().setComponentEnabledSetting(new ComponentName(fragment.getActivity
                (), KidsGuardHome.class), PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);

        // Activate kidsguard mode
        Intent home = new Intent();
        // The launcher component is enabled first, so this home intent can resolve to
        // KidsGuardHome.
        home.setAction(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        home.putExtra("INIT", true);
        home.putExtra("SETUP_PROFILE", true);
        fragment.startActivity(home);

        // Settings
        fragment.copyAppProtectionToParents();

        ((ActionBarActivity) fragment.getActivity()).setSupportProgressBarIndeterminateVisibility(true);
        ProfileSelector profileSelector = new ProfileSelector(fragment.getActivity());
        profileSelector.apply("Toddler", true);
        // The open and the immediate close share the tag KGF.showDialog.
        DatabaseHelper.getDatabase(fragment.getActivity(), "KGF.showDialog");
        DatabaseHelper.close("KGF.showDialog");

        // KidsGuard active
        fragment.preferences.setAppProtectionActivated(true);
        // Toddler is set active and teenager inactive, so only one mode is flagged, and the
        // last-locked history is cleared for the new state.
        fragment.preferences.setKidsguardConfiguring(false);
        fragment.preferences.setKidsguardToddlerActive(true);
        fragment.preferences.setKidsguardTeenagerActive(false);
        fragment.preferences.resetAllLastLockedHistory();


        // End current activity
        fragment.getActivity().finish();
    }

    final KidsGuardFragment fragment;
}
