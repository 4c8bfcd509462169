/*
 * Turns Kids Guard off when its disable dialog is confirmed. It unchecks the toddler toggle, then
 * uses the package manager to disable both the KidsGuardHome launcher component and
 * GDataLockscreenActivity.
 */
package de.melteza.mobilesecurity.activities.kidsguard;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

import de.melteza.mobilesecurity.activities.usagecontrol.GDataLockscreenActivity;

class KidsGuardDisableDialogListener implements DialogInterface.OnClickListener {
    KidsGuardDisableDialogListener(KidsGuardFragment kidsGuardFragment) {
        fragment = kidsGuardFragment;
    }

    /**
     * DONT_KILL_APP in both calls keeps the app's process running while the components are
     * switched off.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Set toggle off
        fragment.toddlerToggle.setChecked(false);
        // Stop kidsguard
        fragment.getActivity().getPackageManager().setComponentEnabledSetting(new ComponentName(fragment.getActivity()
                .getApplicationContext(), KidsGuardHome.class), PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);
        // Disable lockscreen activity
        fragment.getActivity().getPackageManager().setComponentEnabledSetting(new ComponentName(fragment.getActivity
                (), GDataLockscreenActivity.class), PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);

    }

    final KidsGuardFragment fragment;
}
