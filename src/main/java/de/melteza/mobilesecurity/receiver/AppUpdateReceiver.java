/*
 * Reacts to a package broadcast. It re-reads the customization XML when the broadcast concerns
 * this app, and always records a start in the remote preferences.
 */
package de.melteza.mobilesecurity.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import de.melteza.mobilesecurity.util.MyUtil;
import de.melteza.mobilesecurity.util.RemotePreferences;

public class AppUpdateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String packageName = context.getPackageName();
        // The data URI is "package:" plus a package name, so only broadcasts about this very app
        // re-read the customization.
        if(intent.getData().toString().equals("package:" + packageName)) {
            MyUtil.readCustomizeXml(context, false);
        }

        new RemotePreferences(context).setStarted(context);
    }

}
