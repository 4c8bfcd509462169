/*
 * Reacts to the app lock checkbox being toggled. Turning it off stores the preference directly.
 * Turning it on is accepted only when app lock is configured and, on versions above KitKat, the
 * accessibility service is enabled; otherwise the checkbox is reset to unchecked.
 */
package de.melteza.mobilesecurity.activities.applock;

import android.os.Build;
import android.view.Gravity;
import android.widget.CompoundButton;
import android.widget.Toast;

import de.melteza.mobilesecurity.services.WatcherService;
import de.melteza.mobilesecurity2g.R;

class AppLockCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final SettingsFragment fragment;

    AppLockCheckedListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(final CompoundButton compoundButton, final boolean b) {
        if (b) { // Always check if accessibility was enabled!

            // With no app lock data configured, the user gets a centered error toast, and both the
            // checkbox and the stored preference are forced to false.
            if (!fragment.isAppLockConfigured()) {
                final Toast toast = Toast.makeText(fragment.getView().getContext(), fragment.getString(R.string.applock_error_no_data), Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                fragment.appLockCheckBox.setChecked(false);
                fragment.preferences.setAppProtectionActivated(false);
            }
            else
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT
                    && !SettingsFragment.isAccessibilityEnabled(fragment.getActivity().getApplicationContext())) {
                // In this branch only the checkbox is reverted; the stored preference is not
                // written.
                fragment.appLockCheckBox.setChecked(false);
            } else {
                fragment.preferences.setAppProtectionActivated(b);
                // On activation, this app's own package is added to WatcherService's unlocked
                // apps.
                WatcherService.addUnlockedApp(fragment.getActivity().getApplicationContext().getPackageName());
            }
        } else {
            fragment.preferences.setAppProtectionActivated(b);
        }
    }
}
