/*
 * Opens the system uninstall screen for the fragment's package, except when
 * isKidsguardTeenagerActive is true and that package is this app itself.
 */
package de.melteza.mobilesecurity.activities.permissions;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class UninstallClickListener implements View.OnClickListener {
    final AppPermissionsFragment fragment;

    UninstallClickListener(AppPermissionsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (!fragment.preferences.isKidsguardTeenagerActive() || !fragment.getActivity().getPackageName().equals(fragment.packageName)) {
            Uri packageURI = Uri.parse("package:" + fragment.packageName);
            Intent uninstallIntent =
                    new Intent(Intent.ACTION_DELETE, packageURI);
            // Started for a result with request code 667, which is returned to the fragment's
            // onActivityResult.
            fragment.startActivityForResult(uninstallIntent, 667);
        }
    }
}
