package de.melteza.mobilesecurity.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import de.melteza.mobilesecurity.activities.antiphishing.ArpWarning;
import de.melteza.mobilesecurity.mdm.DevicePolicy;
import de.melteza.mobilesecurity.mdm.DevicePolicyReactionItem;
import de.melteza.mobilesecurity.mms.ManagementServerService;
import de.melteza.mobilesecurity.services.WatcherService;
import de.melteza.mobilesecurity.statistics.ProtocolTransmitter;
import de.melteza.mobilesecurity.util.BasePreferences;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity.util.MyLog;
import de.melteza.mobilesecurity.util.MyUtil;
import de.melteza.mobilesecurity2g.R;

/**
 * Reacts to connectivity changes. It stops or starts the spoof checker, asks about unknown Wi-Fi
 * networks, runs device policies bound to an SSID, and schedules an update that is overdue.
 */
public class NetworkStateReceiver extends BroadcastReceiver {

    private final static int DELAY_UPDATE_AFTER_ESTABLISHED_CONNECTION_MIN = 3;

    private static final String ALLOW = "yes";
    /**
     * Android can report an SSID wrapped in double quotes. This pattern strips one enclosing pair,
     * so "\"Home\"" becomes Home.
     */
    private static final String ENCLOSING_QUOTATION_MARKS = "^\"(.*)\"$";

    private static final String ACTION_ACTION = "de.melteza.mobilesecurity2g.NetworkStateReceiver.GO";
    private static final String ACTION_ADD = "add";
    private static final String ACTION_CANCEL = "dont_add";
    /**
     * A fixed ID lets NetworkActionIntent cancel the notification posted by
     * createNetworkNotifcation.
     */
    private static final int NOTIFICATION_ID = 99991111;

    /**
     * build up an intent that may be used as a {@link android.app.PendingIntent} to submit a choice for the action
     * select dialog <p/> this code is responsible to fire the {@link NetworkActionIntent} on the user's interaction with
     * the network detected notification
     */
    public static PendingIntent makeIntent(Context c, String add_or_dont, String ssid, String bssid) {
        // make an intent that will lead to added or not added network and send it to be printed inside a notification
        Intent intent = new Intent(c, NetworkActionIntent.class);
        // add the arguments
        intent.putExtra(ACTION_ACTION, add_or_dont);
        intent.putExtra("EXTRA_SSID", ssid);
        intent.putExtra("EXTRA_BSSID", bssid);
        // The distinct action keeps the yes and no PendingIntents apart. With equal intents and
        // request code 0, FLAG_UPDATE_CURRENT would make both share the last extras written.
        intent.setAction(add_or_dont);
        // create a pending intent
        return PendingIntent.getBroadcast(c, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public static void createNetworkNotifcation(Context context, java.lang.String ssid, String bssid) {
        // alert the user via an According notification
        Intent notifi = new Intent(context, ArpWarning.class);
        // mark the intent as a new network warning
        notifi.putExtra("NEW_NETWORK", true);
        // add the arguments
        notifi.putExtra("EXTRA_SSID", ssid);
        notifi.putExtra("EXTRA_BSSID", bssid);
        // build the pending intent as a serializable for being startable from the notification
        PendingIntent pendingintent = PendingIntent.getActivity(context, 0, notifi, PendingIntent.FLAG_UPDATE_CURRENT);
        // build a notification containing the message for the user and the pending intent above as callback-
        Notification noti = new NotificationCompat.Builder(context)
                .setContentTitle(context.getString(R.string.arp_network_dialog_title))
                .setContentText(context.getString(R.string.arp_network_dialog_text) + "\n" + ssid + "  " + bssid).setSmallIcon(R.drawable.ic_stat_status_warning)
                .setContentIntent(pendingintent).addAction(R.drawable.ic_cab_done_holo_dark,
                        context.getString(R.string.dialog_yes), makeIntent(context, ACTION_ADD, ssid, bssid))
                .addAction(R.drawable.action_remove,
                        context.getString(R.string.dialog_no), makeIntent(context, ACTION_CANCEL, ssid, bssid)).build();
        // dismiss the notification once the user taps it
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        noti.flags |= Notification.FLAG_AUTO_CANCEL;
        manager.notify(NOTIFICATION_ID, noti);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        MobileSecurityPreferences msPreferences = new MobileSecurityPreferences(context);

        // check the noConnectivity flag so that only situations when connectivity is established is considered
        Bundle izInfo = intent.getExtras();
        // A missing extra counts as connected. Only an explicit true stops the spoof checker and
        // ends processing.
        Boolean noConn = false;
        if (izInfo != null) {
            if (izInfo.containsKey(ConnectivityManager.EXTRA_NO_CONNECTIVITY)) {
                noConn = izInfo.getBoolean(ConnectivityManager.EXTRA_NO_CONNECTIVITY);
            }
        }
        if (noConn) {
            WatcherService.stopSpoofChecker();
            return;
        }

        // load the important information from the intent
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo connectInfo = wifiManager.getConnectionInfo();

        //start spoof checker on network change
        WatcherService.startSpoofChecker(context);

        // load the SSID and BSSID and combine them for the dialog later on. one cannot trust only one of them
        if (msPreferences.isSpoofDetectionActivated() && connectInfo.getSSID() != null && connectInfo.getBSSID() != null) {
            // All-zero and broadcast BSSIDs name no single access point, so they never trigger a
            // prompt.
            if(!connectInfo.getBSSID().equalsIgnoreCase("00:00:00:00:00:00")
                    && !connectInfo.getBSSID().equalsIgnoreCase("FF:FF:FF:FF:FF:FF")) {
                // Key example: SSID Home with BSSID aa:bb:cc:dd:ee:ff gives
                // "Home$aa:bb:cc:dd:ee:ff".
                String sbId =
                        connectInfo.getSSID().replaceAll(ENCLOSING_QUOTATION_MARKS, "$1") + "$" + connectInfo.getBSSID();
                // filter out the networks that have been stored to the queried or trusted SBIDs already
                if(("\\" + msPreferences.getQueriedNetworks()).contains("\\" + sbId + "\\") == false
                        && ("\\" + msPreferences.getTrustedNetworks()).contains("\\" + sbId + "\\") == false ) {
                    // create the notification if none of that condition was true
                    createNetworkNotifcation(context, connectInfo.getSSID().replaceAll(ENCLOSING_QUOTATION_MARKS, "$1"), connectInfo.getBSSID());
                }
            }
        }

        if (msPreferences.isMMSEnabled()) {

            // If the device is connected to the internet, trigger a server update
            if(MyUtil.isOnline(context)) {
                ManagementServerService.scheduleUpdate(context);
            }

            if (connectInfo.getSSID() != null) {
                for (DevicePolicy devPolicy : DevicePolicy.getArrayListDevicePolicies(context)) {
                    DevicePolicyReactionItem devicePolicyReactionItem = new DevicePolicyReactionItem(context);
                    devicePolicyReactionItem.loadDevicePolicyReactionItemFromDB(devPolicy.getPolicyID());
                    // Unquoted the same way as ENCLOSING_QUOTATION_MARKS, so the SSID compares
                    // equal to the stored one without quotes.
                    if (connectInfo.getSSID().replaceAll("^\"(.*)\"$", "$1").equals(devicePolicyReactionItem.getWlanSsid())) {
                        devPolicy.checkPolicy(1);
                    }
                }
            }
        }
        MyLog.d("NetworkStateReceiver.onReceive():" + intent.getAction());

        // Check if a connection is established in order to trigger an update
        BasePreferences prefs = new BasePreferences(context);
        if (prefs.isEulaAccepted()) {
            if (prefs.isPeriodicUpdate()) {
                // check if Internet connectivity is available
                boolean isConnected = false;
                // With the Wi-Fi-only setting, a mobile data connection does not count as
                // connected.
                if(prefs.isPeriodicUpdateWifiOnly()) {
                    isConnected = MyUtil.isConnectedViaWiFi(context);
                    MyLog.d("NetworkStateReceiver: WiFi connection: " + (isConnected ? "yes" : "no"));
                } else {
                    isConnected = MyUtil.isOnline(context);
                    MyLog.d("NetworkStateReceiver: Internet connection: " + (isConnected ? "yes" : "no"));
                }
                if (isConnected) {
                // Telemetry is sent only when the stored value is exactly "yes". Any other value,
                // including null, skips it.
                if (ALLOW.equals(prefs.getAllowTelemetry())) {
                    // just start the protocol transmitter so it can handle what it has to do
                    context.startService(new Intent(context, ProtocolTransmitter.class));
                }

                // check if we shall do an update
                long updateInterval = MyUtil.daysToMs(prefs.getPeriodicUpdateIntervalDays());
                // calculate the next update
                long nextUpdate = prefs.getTimeOfLastPeriodicUpdate() + updateInterval;
                // is the update due now?
                if (System.currentTimeMillis() > nextUpdate) {
                    // The update is not run here but scheduled
                    // DELAY_UPDATE_AFTER_ESTABLISHED_CONNECTION_MIN minutes (3) after the
                    // connection appears.
                    MyLog.d("Start update in a few minutes because a connection was established");
                    (new UpdateAlarmReceiver(context)).enable(0, DELAY_UPDATE_AFTER_ESTABLISHED_CONNECTION_MIN);
                }
                }
            }
        }
    }

    /**
     * Handles the user's choice from the new network notification and stores the network
     * as queried and, if accepted, as trusted.
     */
    public static class NetworkActionIntent extends BroadcastReceiver {

	/**
	 * Both choices mark the network as queried so it is not asked about again. Only "add" also
	 * marks it as trusted, and the notification is cancelled either way.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {

		MobileSecurityPreferences msPreferences = new MobileSecurityPreferences(context);

		String yesNo = null;
		String ssid = null;
		String bssid = null;
		String sbId = null;
		
		Bundle izInfo = intent.getExtras();
		if (izInfo != null) {
			if (izInfo.containsKey(ACTION_ACTION))
				yesNo = izInfo.getString(ACTION_ACTION);
			if (izInfo.containsKey("EXTRA_SSID"))
				ssid = izInfo.getString("EXTRA_SSID");
			if (izInfo.containsKey("EXTRA_BSSID"))
				bssid = izInfo.getString("EXTRA_BSSID");
			// If an extra is missing, the key is built with "null" in it, but the null check below
			// keeps it from being stored.
			sbId = ssid + "$" + bssid;
		}
		
		if (ssid != null && bssid != null) {
			if (ACTION_ADD.equals(yesNo)) {
				if (("\\" + msPreferences.getTrustedNetworks()).contains("\\" + sbId + "\\") == false)
					msPreferences.setTrustedNetworks(msPreferences.getTrustedNetworks() + sbId + "\\");
			}
			// A key already in the list is not appended a second time.
			if(("\\" + msPreferences.getQueriedNetworks()).contains("\\" + sbId + "\\") == false) {
				msPreferences.setQueriedNetworks(msPreferences.getQueriedNetworks() + sbId + "\\");
			}
		}
		
		NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.cancel(NOTIFICATION_ID);

		
	}

    }

}
