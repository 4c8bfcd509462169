/*
 * Click-button handler for the intro action mode; it ends the action mode with the click
 * identifier, then hides the soft keyboard for the fragment's activity.
 */
package de.melteza.mobilesecurity.activities.antitheft;

import android.view.View;

import de.melteza.mobilesecurity.util.MyUtil;

class IntroActionModeClickListener implements View.OnClickListener {

    final IntroFragment fragment;

    IntroActionModeClickListener(IntroFragment fragment) {
        this.fragment = fragment;
    }


    @Override
	public void onClick(View v) {
        fragment.finishActionMode(fragment.getActivity(), IntroFragment.ACTION_MODE_ID_CLICK);
        MyUtil.hideKeyboard(fragment.getActivity());
    }
}
