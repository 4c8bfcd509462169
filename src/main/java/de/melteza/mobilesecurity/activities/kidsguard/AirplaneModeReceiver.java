package de.melteza.mobilesecurity.activities.kidsguard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

/**
 * Each time its broadcast arrives, reapplies airplane mode if the setting is on, unless the
 * broadcast tells that airplane mode is on already.
 */
class AirplaneModeReceiver extends BroadcastReceiver {

    final KidsGuardHome home;

    AirplaneModeReceiver(KidsGuardHome home){
        this.home = home;
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        // receive broadcast to enforce airplane mode
        if (this.home.preferences.isKidsguardAirplaneMode() && !intent.getBooleanExtra("state", false)) {
            try {
                Settings.System.putInt(this.home.getApplicationContext().getContentResolver(),
                        Settings.System.AIRPLANE_MODE_ON, 1);
                // After the setting is written, the changed broadcast with state true announces
                // the new mode. Any exception, such as one from writing the setting, is dropped.
                Intent immediateAirplaneModeActionIntent = new Intent(
                        Intent.ACTION_AIRPLANE_MODE_CHANGED);
                immediateAirplaneModeActionIntent.putExtra("state", true);
                this.home.sendBroadcast(immediateAirplaneModeActionIntent);
            } catch (Exception ignored) {

            }
        }

    }
}
