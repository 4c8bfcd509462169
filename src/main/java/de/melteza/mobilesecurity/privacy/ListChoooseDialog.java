package de.melteza.mobilesecurity.privacy;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * Lets the user pick one of the values (argument "values"); the pick goes to the target fragment
 * as extra "value" of a RESULT_OK result.
 */
public class ListChoooseDialog extends DialogFragment {
    String[] values;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        values = getArguments().getStringArray("values");
        return new AlertDialog.Builder(getActivity()).setItems(values, new ListChoiceClickListener(this)).create();
    }

    void setResult(String value) {
        if (getTargetFragment() != null) {
            Intent data = new Intent();
            data.putExtra("value", value);
            getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, data);
        }
    }
}
