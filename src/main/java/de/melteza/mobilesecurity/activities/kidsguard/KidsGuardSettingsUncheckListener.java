/*
 * Unchecks the fragment's toddler toggle, then opens the app-lock Settings activity.
 */
package de.melteza.mobilesecurity.activities.kidsguard;

import android.view.View;

import de.melteza.mobilesecurity.activities.applock.Settings;
import de.melteza.mobilesecurity.util.MyUtil;

class KidsGuardSettingsUncheckListener implements View.OnClickListener {
    KidsGuardSettingsUncheckListener(KidsGuardFragment kidsGuardFragment) {
        fragment = kidsGuardFragment;
    }

    @Override
    public void onClick(View v) {
        // The toggle is reset before Settings opens; KidsGuardSettingsUncheckAltListener does the
        // same for the teenager toggle.
        fragment.toddlerToggle.setChecked(false);
        MyUtil.startActivity(fragment.getActivity(), Settings.class);
    }

    final KidsGuardFragment fragment;
}
