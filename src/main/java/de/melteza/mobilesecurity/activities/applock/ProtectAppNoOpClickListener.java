/*
 * Holds the given ProtectApp and ignores every button click, because onClick has an empty body.
 */
package de.melteza.mobilesecurity.activities.applock;

import android.content.DialogInterface;

class ProtectAppNoOpClickListener implements DialogInterface.OnClickListener {
    final ProtectApp protectApp;

    ProtectAppNoOpClickListener(ProtectApp protectApp) {
        this.protectApp = protectApp;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
