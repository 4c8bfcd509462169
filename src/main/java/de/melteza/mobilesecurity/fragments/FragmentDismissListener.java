/*
 * Routes both dialog dismissal and dialog button clicks to one path that calls Main.selectItem and
 * then removes the Plasma fragment from its activity.
 */
package de.melteza.mobilesecurity.fragments;

import android.content.DialogInterface;
import android.support.v4.app.FragmentTransaction;

import de.melteza.mobilesecurity.intents.Main;

class FragmentDismissListener implements DialogInterface.OnDismissListener, DialogInterface.OnClickListener {
	final AccountManagementPlasmaFragment fragment;
	
	FragmentDismissListener(AccountManagementPlasmaFragment f){
		fragment = f;
	}
	
	@Override
	public void onDismiss(DialogInterface pDialog){
		((Main)fragment.getActivity()).selectItem(1, null);
		// The cast above requires the fragment to be hosted by Main; any other activity throws
		// ClassCastException before the removal runs.
		FragmentTransaction trans = fragment.getActivity().getSupportFragmentManager().beginTransaction();
		trans.remove(fragment).commit();
    }

	@Override
	public void onClick(DialogInterface pDialog, int which) {
		// Button clicks reuse onDismiss, so both paths behave the same.
		onDismiss(pDialog);
	}
}
