/*
 * Dialog click listener that uses the clicked position to pick an entry from the dialog's values
 * array and passes it to setResult.
 */
package de.melteza.mobilesecurity.privacy;

import android.content.DialogInterface;

class ListChoiceClickListener implements DialogInterface.OnClickListener {
    final ListChoooseDialog dialog;

    ListChoiceClickListener(ListChoooseDialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int index) {
        // index is the list position, so values must line up with the displayed items.
        dialog.setResult(dialog.values[index]);
    }
}
