/*
 * Connects package-change notifications from IPackageModifiedListener to
 * KidsGuardHome.onPackageChanged.
 */
package de.melteza.mobilesecurity.activities.kidsguard;

import android.content.Intent;

import de.melteza.mobilesecurity.receiver.IPackageModifiedListener;

class PackageModifiedListener implements IPackageModifiedListener
{
    final KidsGuardHome home;

    PackageModifiedListener(KidsGuardHome home){
        this.home = home;
    }

    // forwards the change only while no action mode is active
    @Override
    public void onPackageModified(Intent packageChanged) {
        // A null intent is dropped before home is touched, and home.actionMode is read again on
        // each call.
        if(packageChanged != null && this.home.actionMode == null){
            this.home.onPackageChanged(packageChanged);
        }
    }
}
