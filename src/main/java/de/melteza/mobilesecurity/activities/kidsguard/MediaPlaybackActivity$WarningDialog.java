package de.melteza.mobilesecurity.activities.kidsguard;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import de.melteza.mobilesecurity.util.MyUtil;
import de.melteza.mobilesecurity2g.R;

/**
 * Usage-time-exceeded warning. It cannot be cancelled, so only the OK button closes it.
 */
public class MediaPlaybackActivity$WarningDialog extends DialogFragment {
	public static MediaPlaybackActivity$WarningDialog newInstance() {
		return new MediaPlaybackActivity$WarningDialog();
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(MyUtil.getStringAppNameReplaced(getActivity(),
				R.string.app_name));
		// An icon resource of 0 means the dialog shows no icon.
		builder.setIcon(0);
		builder.setCancelable(false);
		setCancelable(false);
		builder.setNeutralButton(getActivity().getString(R.string.dialog_ok),
				new WarningDialogOkListener(this));

		builder.setMessage(getString(R.string.kidsguard_usage_time_exceeded_dialog_text));
		return builder.create();
	}
}
