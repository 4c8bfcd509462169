/*
 * Click handler on the settings screen that either requests device-admin rights or opens the
 * action-manager registration screen. The request path applies only when a device-admin facility
 * exists but is not yet active for the fragment's activity.
 */
package de.melteza.mobilesecurity.activities.antitheft;

import android.content.Intent;
import android.view.View;

import de.melteza.mobilesecurity.intents.ActionManagerRegisterActivity;
import de.melteza.mobilesecurity2g.R;

class DeviceAdminClickListener implements View.OnClickListener {

    final SettingsFragment fragment;

    DeviceAdminClickListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }


    @Override
	public void onClick(View view) {
        if (DeviceAdmin.EXISTS && !DeviceAdmin.isActive(fragment.getActivity())) {
            // device admin is not active: disable the remote lock / wipe / password
            // and request device admin
            SettingsFragment.prefs.setAllowRemoteLock(false);
            SettingsFragment.prefs.setAllowRemoteWipe(false);
            SettingsFragment.prefs.setAllowDevicePasswordSet(false);
            // The request is started through the fragment with REQUEST_ACTION_MANAGER, so the
            // result comes back to SettingsFragment under that code.
            DeviceAdmin.requestToAdd(fragment, R.string.dev_admin_receiver_explanation,
                    SettingsFragment.REQUEST_ACTION_MANAGER);
        } else {
            // Reached when admin is already active, or when the device-admin facility does not
            // exist at all, so no rights are requested.
            Intent openActionManager =
                    new Intent(fragment.getActivity(), ActionManagerRegisterActivity.class);
            fragment.startActivity(openActionManager);
        }
    }
}
