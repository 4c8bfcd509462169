package de.melteza.mobilesecurity.intents;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import de.melteza.mobilesecurity.util.MyUtil;
import de.melteza.mobilesecurity2g.R;

public class Main$SubscriptionDialog extends DialogFragment {
    public static String TAG = "TAG";

    public static Main$SubscriptionDialog newInstance() {
        return new Main$SubscriptionDialog();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(MyUtil.getStringAppNameReplaced(getActivity(), R.string.app_name));
        // An icon id of 0 shows no icon.
        builder.setIcon(0);
        // The back key and outside touches do not close the dialog; the OK button is the only way
        // offered to leave it.
        builder.setCancelable(false);
        builder.setNeutralButton(getActivity().getString(R.string.dialog_ok)
                , new SubscriptionDialogDismissListener(this));
        builder.setMessage(MyUtil.getStringAppNameReplaced(getActivity()
                , R.string.accman_ipx_confirm_dialog_text));

        return builder.create();
    }
}
