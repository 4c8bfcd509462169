/*
 * Cancel-button handler for the intro action mode; it ends the action mode with the cancel
 * identifier, then hides the soft keyboard for the fragment's activity.
 */
package de.melteza.mobilesecurity.activities.antitheft;

import android.view.View;

import de.melteza.mobilesecurity.util.MyUtil;

class IntroActionModeCancelListener implements View.OnClickListener {

    final IntroFragment fragment;

    IntroActionModeCancelListener(IntroFragment fragment) {
        this.fragment = fragment;
    }


    @Override
	public void onClick(View v) {
        fragment.finishActionMode(fragment.getActivity(), IntroFragment.ACTION_MODE_ID_CANCEL);
        MyUtil.hideKeyboard(fragment.getActivity());
    }
}
