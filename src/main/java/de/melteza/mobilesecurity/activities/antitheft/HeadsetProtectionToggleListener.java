/*
 * Click handler for the headset-protection toggle that stores the button's checked state as a
 * preference and then restarts the antitheft widget update service.
 */
package de.melteza.mobilesecurity.activities.antitheft;

import android.content.Intent;
import android.view.View;
import android.widget.ToggleButton;

class HeadsetProtectionToggleListener implements View.OnClickListener {

    final SettingsFragment fragment;

    HeadsetProtectionToggleListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }


    @Override
	public void onClick(View view) {
        ToggleButton headsetprotection_enabled = (ToggleButton) view;
        SettingsFragment.prefs.setHeadsetProtectionEnabled(headsetprotection_enabled.isChecked());
        // Stopping before starting forces a fresh service start after the new preference value has
        // been written.
        fragment.getActivity().stopService(
                new Intent(fragment.getActivity(), AntitheftWidgetUpdateService.class));
        fragment.getActivity().startService(
                new Intent(fragment.getActivity(), AntitheftWidgetUpdateService.class));
    }
}
