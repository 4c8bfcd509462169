package de.melteza.mobilesecurity.util;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * Dialog described by its arguments only, so it is rebuilt as it was after a configuration
 * change: DIALOG_ID names the kind (1, the only one used, is a progress dialog) and
 * DIALOG_MESSAGE its text.
 */
public class GdDialogFragment extends DialogFragment {

	public static final String DIALOG_MESSAGE = "DIALOG_MESSAGE";

	public static GdDialogFragment newInstance(Bundle args) {
		GdDialogFragment fragment = new GdDialogFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		ProgressDialog dialog = new ProgressDialog(getActivity());
		dialog.setIndeterminate(true);
		dialog.setMessage(getArguments().getString(DIALOG_MESSAGE));
		return dialog;
	}
}
