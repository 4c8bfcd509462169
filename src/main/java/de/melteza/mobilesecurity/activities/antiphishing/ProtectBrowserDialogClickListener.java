/*
 * Dialog button handler that ignores the dialog and the button pressed, and always hands control
 * to ProtectBrowser.openOriginPage.
 */
package de.melteza.mobilesecurity.activities.antiphishing;

import android.content.DialogInterface;

class ProtectBrowserDialogClickListener implements android.content.DialogInterface.OnClickListener {

    final ProtectBrowser protectBrowser;

    ProtectBrowserDialogClickListener(ProtectBrowser protectBrowser) {
        this.protectBrowser = protectBrowser;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        protectBrowser.openOriginPage();
    }

}
