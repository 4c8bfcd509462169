/*
 * Click handler that opens the Intro activity from the settings screen, using an explicit class
 * and starting it from the fragment's activity with FLAG_ACTIVITY_NEW_TASK set.
 */
package de.melteza.mobilesecurity.activities.antitheft;

import android.content.Intent;
import android.view.View;

class SettingsOpenIntroListener implements View.OnClickListener {

    final SettingsFragment fragment;

    SettingsOpenIntroListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }


    @Override
	public void onClick(View v) {
        Intent i = new Intent();
        i.setClass(fragment.getActivity(), Intro.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        fragment.getActivity().startActivity(i);
    }
}
