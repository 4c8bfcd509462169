/*
 * Unchecks the fragment's teenager toggle, then opens the app-lock Settings activity.
 */
package de.melteza.mobilesecurity.activities.kidsguard;

import android.view.View;

import de.melteza.mobilesecurity.activities.applock.Settings;
import de.melteza.mobilesecurity.util.MyUtil;

class KidsGuardSettingsUncheckAltListener implements View.OnClickListener {
    KidsGuardSettingsUncheckAltListener(KidsGuardFragment kidsGuardFragment) {
        fragment = kidsGuardFragment;
    }

    @Override
    public void onClick(View v) {
        // The toggle is reset before Settings opens; KidsGuardSettingsUncheckListener does the
        // same for the toddler toggle.
        fragment.teenagerToggle.setChecked(false);
        MyUtil.startActivity(fragment.getActivity(), Settings.class);
    }

    final KidsGuardFragment fragment;
}
