/*
 * Runnable that PackageModifiedReceiver builds for one package broadcast. When the action is
 * remove, change, replace, full remove or uninstall, it marks the app list dirty in
 * MobileSecurityPreferences. It then passes the intent to every listener in
 * PackageModifiedReceiver.listeners while holding PackageModifiedReceiver.lock.
 */
package de.melteza.mobilesecurity.receiver;

import android.content.Context;
import android.content.Intent;

import de.melteza.mobilesecurity.util.MobileSecurityPreferences;

class PackageModifiedTask implements Runnable
    {
    final PackageModifiedReceiver receiver;
    final String                  action;
    final Context                 context;
    final Intent                  intent;

    PackageModifiedTask(final PackageModifiedReceiver receiver, final String action, final Context context,
                               final Intent intent)
        {
        this.receiver = receiver;
        this.action = action;
        this.context = context;
        this.intent = intent;
        }

    @Override
    public void run()
        {
        /* Are specific actions interesting for updating the list of installed packages?? */
        if (this.action != null)
            {
            // Any other action, for example a package being added, leaves the dirty flag alone but
            // still reaches the listeners.
            if (Intent.ACTION_PACKAGE_REMOVED.equals(this.action)
                || Intent.ACTION_PACKAGE_CHANGED.equals(this.action)
                || Intent.ACTION_PACKAGE_REPLACED.equals(this.action)
                || Intent.ACTION_PACKAGE_FULLY_REMOVED.equals(this.action)
                || Intent.ACTION_UNINSTALL_PACKAGE.equals(this.action))
                {
                final MobileSecurityPreferences preferences = new MobileSecurityPreferences(this.context);
                preferences.setAppListDirty(true);
                }

            // Listeners are told only when the action is non-null, and one at a time under the
            // shared lock.
            synchronized (PackageModifiedReceiver.lock)
                {
                for (final IPackageModifiedListener listener : PackageModifiedReceiver.listeners)
                    {
                    listener.onPackageModified(this.intent);
                    }
                }
            }
        }

    }
