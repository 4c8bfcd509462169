/*
 * Click handler that finishes the fragment's activity and then asks MyUtil to hide the soft
 * keyboard for that activity, so the keyboard does not stay open after the screen closes.
 */
package de.melteza.mobilesecurity.activities.usagecontrol;

import android.view.View;

import de.melteza.mobilesecurity.util.MyUtil;

class HideKeyboardClickListener implements View.OnClickListener {
	final NewLockedLocationFragment fragment;
	
	HideKeyboardClickListener(NewLockedLocationFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public void onClick(View view) {
		this.fragment.getActivity().finish();
		MyUtil.hideKeyboard(this.fragment.getActivity());
	}
}
