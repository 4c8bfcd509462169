/*
 * Runnable that PackageAddedReceiver fills with one broadcast's action, package name, context and
 * intent, and that does the work for that broadcast. For an install or add action it starts
 * ScanService on the new package. If that package is one of the SMS receivers that
 * SettingsFragment reports, it opens the WarnSmsReceiver screen. It then marks the app list dirty.
 * For any broadcast with both an action and a package name, it then tells every registered package
 * listener.
 */
package de.melteza.mobilesecurity.receiver;

import android.content.Context;
import android.content.Intent;

import de.melteza.mobilesecurity.activities.antitheft.SettingsFragment;
import de.melteza.mobilesecurity.activities.antitheft.WarnSmsReceiver;
import de.melteza.mobilesecurity.scan.ScanService;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity.util.MyLog;
import de.melteza.mobilesecurity.util.MyPackageManagerUtil;

import java.util.Vector;

/**
 * Task to be run after a package has been added.
 */
@SuppressWarnings("synthetic-access")
class PackageAddedTask implements Runnable
    {
    final PackageAddedReceiver receiver;
    final String  action;
    final String  packageName;
    final Context context;
    final Intent  intent;

    PackageAddedTask(final PackageAddedReceiver receiver, final String action, final String packageName,
                            final Context context, final Intent intent)
        {
        this.receiver = receiver;
        this.action = action;
        this.packageName = packageName;
        this.context = context;
        this.intent = intent;
        }

    @Override
    public void run()
        {
        // If either value is null, nothing runs, and the listeners below are not told either.
        if ((this.action != null) && (this.packageName != null))
            {
            if ((Intent.ACTION_PACKAGE_INSTALL.equals(this.action))
                || (Intent.ACTION_PACKAGE_ADDED.equals(this.action)))
                {
                final Vector<String> bSmsReceiver = SettingsFragment.getSmsReceivers(this.context, false);
                MyLog.d("PackageAddedReceiver.onReceive():" + this.action + " " + this.packageName + " "
                            + bSmsReceiver);
                final String label = MyPackageManagerUtil.getLabelFor(this.context, this.packageName);
                // ScanService gets the package to scan and its label as the extras "app_to_scan"
                // and "app_label_to_scan".
                final Intent i = new Intent(this.context, ScanService.class);
                i.putExtra("app_to_scan", this.packageName);
                i.putExtra("app_label_to_scan", label);
                this.context.startService(i);
                // The warning opens only when the package just added is in the SMS receiver list;
                // an empty list holds no name, so nothing opens.
                if (bSmsReceiver.contains(this.packageName) && (bSmsReceiver.size() != 0))
                    {
                    final Intent intent = new Intent();
                    // Starting an activity from a context that is not an activity needs
                    // FLAG_ACTIVITY_NEW_TASK.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setClass(this.context, WarnSmsReceiver.class);
                    this.context.startActivity(intent);
                    }

                new MobileSecurityPreferences(this.context).setAppListDirty(true);
                }

            // Holding PackageAddedReceiver.lock keeps this walk of the listener list in step with
            // any other code that locks the same object.
            synchronized (PackageAddedReceiver.lock)
                {
                for (final IPackageModifiedListener listener : PackageAddedReceiver.listeners)
                    {
                    // This is the intent field, the broadcast that was received, not the local
                    // warning intent, which exists only inside the block above.
                    listener.onPackageModified(intent);
                    }
                }
            }
        }
    }
