/*
 * Builds the AlertDialog this fragment shows, with a title, message and two buttons.
 */
package de.melteza.mobilesecurity.privacy;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import de.melteza.mobilesecurity2g.R;

public class ChangeAccountDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        HiddenEntryDisplayData data = (HiddenEntryDisplayData) getArguments().getParcelable("entry");
        DetailSettings deatilSettings = (DetailSettings) this.getActivity().getSupportFragmentManager().findFragmentByTag("detail_settings");

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // All texts are string resources. The positive button goes to ConfirmHideListener and the
        // negative one to CancelHideListener, and each listener receives this fragment.
        builder.setMessage(getString(R.string.privacy_sim_contacs_to_phone)).setCancelable(false).setTitle(R.string.privacy_move_to_phone_header)
                .setPositiveButton(getString(R.string.privacy_do_hide), new ConfirmHideListener(this))
                .setNegativeButton(getString(R.string.privacy_do_not_hide), new CancelHideListener(this));
        return builder.create();
    }

}
