/*
 * Dialog button handler that only dismisses the dialog, whichever button id was pressed.
 */
package de.melteza.mobilesecurity.activities.browser;

import android.content.DialogInterface;

final class DialogDismissListener implements DialogInterface.OnClickListener {
    public void onClick(DialogInterface dialog, final int id) {
        dialog.dismiss();
    }
}
