/*
 * Opens the app-lock Settings activity from the Kids Guard fragment's activity;
 * KidsGuardSettingsOpenListener does the same.
 */
package de.melteza.mobilesecurity.activities.kidsguard;

import android.view.View;

import de.melteza.mobilesecurity.activities.applock.Settings;
import de.melteza.mobilesecurity.util.MyUtil;

class KidsGuardSettingsClickListener implements View.OnClickListener {
    KidsGuardSettingsClickListener(KidsGuardFragment kidsGuardFragment) {
        fragment = kidsGuardFragment;
    }

    @Override
    public void onClick(View v) {
        // Needs the fragment to be attached, since getActivity supplies the context.
        MyUtil.startActivity(fragment.getActivity(), Settings.class);
    }

    final KidsGuardFragment fragment;
}
