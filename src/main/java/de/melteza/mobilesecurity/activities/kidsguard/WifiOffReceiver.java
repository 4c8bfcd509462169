/*
 * Turns Wi-Fi off through WifiManager on every received broadcast while the kids guard Wi-Fi-off
 * preference is set.
 */
package de.melteza.mobilesecurity.activities.kidsguard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;

class WifiOffReceiver extends BroadcastReceiver {

    final KidsGuardHome home;

    WifiOffReceiver(KidsGuardHome home){
        this.home = home;
    }
    /**
     * The preference is read on each broadcast, so clearing it stops enforcement without
     * unregistering the receiver; the intent itself is never inspected.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // receive broadcast to disable wifi
        if (this.home.preferences.isKidsguardWiFiOff()) {
            WifiManager wifi = (WifiManager) this.home.getSystemService(Context.WIFI_SERVICE);
            wifi.setWifiEnabled(false);
        }
    }

}
