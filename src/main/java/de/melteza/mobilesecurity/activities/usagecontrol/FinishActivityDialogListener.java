/*
 * Dialog button that closes the dialog and then finishes the activity that hosts the location
 * fragment, so the whole screen closes.
 */
package de.melteza.mobilesecurity.activities.usagecontrol;

import android.content.DialogInterface;

class FinishActivityDialogListener implements DialogInterface.OnClickListener {
	final NewLockedLocationFragment fragment;

	FinishActivityDialogListener(NewLockedLocationFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
		dialog.dismiss();
		fragment.getActivity().finish();
	}
}
