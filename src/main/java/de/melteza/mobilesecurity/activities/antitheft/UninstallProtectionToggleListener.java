/*
 * Checked-change handler for uninstall protection, which can be switched only once an app
 * protection password is set. With a password, the box's current state is written to the
 * protection settings. Without one, a centered long toast reports the missing data and the box is
 * unchecked again.
 */
package de.melteza.mobilesecurity.activities.antitheft;

import android.text.TextUtils;
import android.view.Gravity;
import android.widget.CompoundButton;
import android.widget.Toast;

import de.melteza.mobilesecurity2g.R;

class UninstallProtectionToggleListener implements CompoundButton.OnCheckedChangeListener {

    final IntroFragment fragment;

    UninstallProtectionToggleListener(IntroFragment fragment) {
        this.fragment = fragment;
    }


    @Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (!TextUtils.isEmpty(fragment.protection.getAppProtectionPassword(fragment.getActivity()))) {
            if (fragment.uninstallProtectionBox.isChecked()) {
                fragment.protection.setUninstallProtectionEnabled(true);
            } else {
                fragment.protection.setUninstallProtectionEnabled(false);
            }
        } else {
            Toast error = Toast.makeText(fragment.getView().getContext(),
                    fragment.getString(R.string.applock_error_no_data), Toast.LENGTH_LONG);
            error.setGravity(Gravity.CENTER, 0, 0);
            error.show();
            // Unchecking after the toast keeps the box from showing protection that was never
            // stored.
            fragment.uninstallProtectionBox.setChecked(false);
        }
    }
}
