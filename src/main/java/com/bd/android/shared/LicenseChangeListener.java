/*
 * Listens for product license changes and clears the activator's newSerialPending flag on every
 * report, whatever status code it carries.
 */
package com.bd.android.shared;

import com.bd.android.shared.LicenseProdActivator.IOnProductLicenseChanged;

class LicenseChangeListener implements IOnProductLicenseChanged
{
    private final LicenseProdActivator activator;

    LicenseChangeListener(LicenseProdActivator activator)
    {
        this.activator = activator;
    }

    @Override
    public void onProductLicenseChanged(int status)
    {
        activator.newSerialPending = false;
    }
}
