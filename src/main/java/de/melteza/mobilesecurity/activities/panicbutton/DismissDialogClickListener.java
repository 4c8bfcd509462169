/*
 * Closes the dialog whose button it is attached to; WidgetConfigFragment uses it as the Cancel
 * button of its action edit dialog, and the button index is ignored.
 */
package de.melteza.mobilesecurity.activities.panicbutton;

import android.content.DialogInterface;

class DismissDialogClickListener implements DialogInterface.OnClickListener {
    final WidgetConfigFragment fragment;

    DismissDialogClickListener(WidgetConfigFragment fragment) {
	this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
	dialogInterface.dismiss();
    }
}
