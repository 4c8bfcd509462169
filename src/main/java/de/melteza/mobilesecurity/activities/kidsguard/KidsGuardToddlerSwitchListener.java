/*
 * Switches Kids Guard to the Toddler profile, along the same steps as
 * KidsGuardTeenagerSwitchListener. It applies the profile, turns app protection off and marks
 * configuring, then closes this activity and opens Main with item 9 selected and its drawer open.
 */
package de.melteza.mobilesecurity.activities.kidsguard;

import android.content.Intent;
import android.support.v7.app.ActionBarActivity;
import android.view.View;

import de.melteza.mobilesecurity.intents.Main;
import de.melteza.mobilesecurity.mms.ProfileSelector;

class KidsGuardToddlerSwitchListener implements View.OnClickListener {
    KidsGuardToddlerSwitchListener(KidsGuardFragment kidsGuardFragment) {
        fragment = kidsGuardFragment;
    }

    @Override
    public void onClick(View v) {
        ((ActionBarActivity) fragment.getActivity()).setSupportProgressBarIndeterminateVisibility(true);
        ProfileSelector profileSelector = new ProfileSelector(fragment.getActivity());
        profileSelector.apply("Toddler");
        fragment.preferences.setAppProtectionActivated(false);
        fragment.preferences.setKidsguardConfiguring(true);
        // finish only schedules the end of the activity, so the fragment can still start Main
        // below.
        fragment.getActivity().finish();
        Intent parentsOpenIntent = new Intent(fragment.getActivity(), Main.class);
        parentsOpenIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        parentsOpenIntent.putExtra("selectItem", 9);
        parentsOpenIntent.putExtra("openDrawer", true);
        fragment.startActivity(parentsOpenIntent);
    }

    final KidsGuardFragment fragment;
}
