/*
 * Closes the hosting activity when a dialog of the red fragment is cancelled, unless that activity
 * is Main, so cancelling inside Main leaves the main screen open.
 */
package de.melteza.mobilesecurity.fragments;

import android.content.DialogInterface;

import de.melteza.mobilesecurity.intents.Main;

class FinishOnCancelListener implements DialogInterface.OnCancelListener {
	final AccountManagementRedFragment fragment;
	
	FinishOnCancelListener(AccountManagementRedFragment f){
		fragment = f;
	}
	
	@Override
	public void onCancel(DialogInterface pDialog){
        if (fragment.getActivity() instanceof Main == false) {
            fragment.getActivity().finish();
        }
    }
}
