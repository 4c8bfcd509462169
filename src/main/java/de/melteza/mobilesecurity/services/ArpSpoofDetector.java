package de.melteza.mobilesecurity.services;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.PowerManager;

import de.melteza.mobilesecurity.activities.antiphishing.ArpWarning;
import de.melteza.mobilesecurity.receiver.TaskIcon;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity.util.MyLog;
import de.melteza.mobilesecurity.util.MyUtil;
import de.melteza.mobilesecurity2g.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.regex.Pattern;

/*
 * Thread to detect netowork spoofing
 */
class ArpSpoofDetector extends Thread {

	/** Context used for system services and preferences. */
	private Context context;

	private MobileSecurityPreferences preferences = null;

	private HashMap<String, String> arpCheckTable = new HashMap<String, String>();

	private ConnectivityManager cm;

	private WifiManager wm;

	private String ssid, bssid, gatewayIp;

	/**
	 * Init task with necessary context data.
	 *
	 * @param context
	 *            Context for system services and preferences
	 */
	public ArpSpoofDetector(Context context) {
		// The thread is named after the simple class name. The greedy ".*\\." removes everything
		// up to the last dot, so "de.melteza.mobilesecurity.services.ArpSpoofDetector" becomes
		// "ArpSpoofDetector".
		super(ArpSpoofDetector.class.getName().replaceAll(".*\\.", ""));
		this.context = context;
		preferences = new MobileSecurityPreferences(context);
	}

	/**
	 * Decide if the given network is trusted thus excluded from detection
	 *
	 * @param networkId
	 *            ID of the WiFi in form of SSID$BSSID
	 */
	private boolean isTrustedNetwork(String networkId) {
		// Trusted entries are separated by backslashes. The leading backslash gives the first
		// entry a delimiter too, so an ID only matches a whole entry followed by a backslash.
		// Example: "A$x\B$y\" becomes "\A$x\B$y\", which contains "\B$y\", while "\B$\" is not
		// found.
		return ("\\" + preferences.getTrustedNetworks()).contains("\\" + networkId + "\\");
	}

	/**
	 * Decide if there is a valid exception given for that particular network
	 *
	 * @param ip
	 *            ID of the WiFi in form of SSID$BSSID
	 */
	private boolean isArpExceptionActive(String ip) {
		// Values are expiry times in milliseconds. An expired entry is removed the first time it
		// is looked up.
		if (!WatcherService.arpExceptions.containsKey(ip)) {
			return false;
		}

		if (System.currentTimeMillis() < WatcherService.arpExceptions.get(ip)) {
			return true;
		}
		else {
			WatcherService.arpExceptions.remove(ip);
			return false;
		}
	}

	private boolean isBssidExceptionActive(String bssid) {
		return (WatcherService.bssidExceptions.indexOf(bssid) != -1);
	}

	/**
	 * Collect network data and the earlier stored ARP table
	 *
	 */
	public void initialize() {
		WatcherService.logArpLine(context, "Initializing ARP spoofing detection ...");

		cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo nwi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

		WatcherService.logArpLine(context, "Enabled: " + preferences.isSpoofDetectionActivated());
		WatcherService.logArpLine(context, "Continuous: " + preferences.isContinuousMode());
		WatcherService.logArpLine(context, "Auto disconnect: " + preferences.doAutoDisconnect());
		WatcherService.logArpLine(context, "BSSID analysis: " + preferences.isBssidAnalysis());

		// Do not proceed if no WiFi connected
		if (nwi == null || !nwi.isConnected() || !preferences.isSpoofDetectionActivated()) {
			// An early return leaves spoofCheckerRunning as it was, so a started thread stops at
			// once unless the flag is already true.
			return;
		}

		// Fill network data
		wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		// Strips the double quotes the platform puts around UTF-8 SSIDs, e.g. "\"Cafe\"" becomes
		// "Cafe", so the SSID matches the stored trusted and ARP entries.
		ssid = wm.getConnectionInfo().getSSID().replaceAll("^\"(.*)\"$", "$1");
		bssid = wm.getConnectionInfo().getBSSID();
		// The gateway address is an int. It is turned into dotted form so it can be compared with
		// the IP keys of the ARP table.
		gatewayIp = android.text.format.Formatter
				.formatIpAddress(wm.getDhcpInfo().gateway);

		WatcherService.logArpLine(context, "Connected to WiFi: " + nwi.isConnected());
		WatcherService.logArpLine(context, "SSID: " + ssid);
		WatcherService.logArpLine(context, "BSSID: " + bssid);
		WatcherService.logArpLine(context, "Gateway IP: " + gatewayIp);
		WatcherService.logArpLine(context, "Trusted: " + preferences.getTrustedNetworks());
		WatcherService.logArpLine(context, "Queried: " + preferences.getQueriedNetworks());
		WatcherService.logArpLine(context, "ARP exceptions: " + WatcherService.arpExceptions);
		WatcherService.logArpLine(context, "BSSID exceptions: " + WatcherService.bssidExceptions);

		// Check for trusted
		if (isTrustedNetwork(ssid + "$" + bssid)) {
			WatcherService.logArpLine(context, "A trusted network: do nothing");
			return;
		}

		WatcherService.logArpLine(context, "Not a trusted network");

		// Read last stored ARP table if continuous mode is active
		if (preferences.isContinuousMode()) {
			WatcherService.logArpLine(context, "Continuous Mode: read earlier table");
			WatcherService.logArpLine(context, "ARP Map: " + preferences.getArpMap());

			for (String mac : (preferences.getArpMap()).split("\\\\")) {
				String[] items = mac.split("\\$");
				if (items.length == 3 && ssid.equals(items[0])) {
					arpCheckTable.put(items[1], items[2]);
				}
			}
		}

		// This is set only after every check has passed.
		WatcherService.spoofCheckerRunning = true;
	}

	public void run() {
		// One iteration is about 1 second.
		while (WatcherService.spoofCheckerRunning) {

			// Trust is checked again on every pass, so marking the network trusted while running
			// ends the thread.
			if (isTrustedNetwork(ssid + "$" + bssid)) {
				WatcherService.logArpLine(context, "A trusted network: shutting down thread");
				WatcherService.spoofCheckerRunning = false;
			}
			else {
				checkArpTable();
			}

			// Interrupts are ignored. The loop ends only when spoofCheckerRunning becomes false.
			try {
				Thread.sleep(1000);
			}
			catch (InterruptedException e) {
				// Just to comile
			}
		}

		WatcherService.onArpDetectionStopped(context);
	}

	private void raiseWarning(boolean bssidAnalysis) {
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		WatcherService.logArpLine(context, "Raise a warning ...");

		// Only show a dialog if screen is on, notify otherwise
		if (pm.isScreenOn()) {
			WatcherService.logArpLine(context, "Screen is on: show dialog");
			WatcherService.logArpLine(context, "SSID: " + ssid);
			WatcherService.logArpLine(context, "BSSID: " + bssid);
			WatcherService.logArpLine(context, "Due to BSSID analysis: " + bssidAnalysis);

			Intent intent = new Intent();
			intent.setClass(context, ArpWarning.class);
			// Required because the activity is started from a non-activity context.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("EXTRA_SSID", ssid);
			intent.putExtra("EXTRA_BSSID", bssid);
			intent.putExtra("EXTRA_BSSID_ANALYSIS", bssidAnalysis);
			context.startActivity(intent);
		}
		else {
			int messageRes = R.string.notification_arp_detection;
			int tickerRes = R.string.notification_arp_detection_ticker;

			WatcherService.logArpLine(context, "Screen is off: create a notification");
			WatcherService.logArpLine(context, "Diconnect from WiFi: " + preferences.doAutoDisconnect());

			// Auto-disconnect takes precedence over the BSSID message when choosing the
			// notification text.
			if (preferences.doAutoDisconnect()) {
				MyUtil.disconnectFromWifi(context, ssid, false);
				messageRes = R.string.notification_arp_detection_auto;
				tickerRes = R.string.notification_arp_detection_auto_ticker;
			}
			else if (bssidAnalysis) {
				messageRes = R.string.notification_bssid_detection;
				tickerRes = R.string.notification_bssid_detection_ticker;
			}

			TaskIcon icon = new TaskIcon(context);
			// Uses notification id 9. The ticker is shown only if the notification was added.
			if (icon.addCustomNotification(
					9, messageRes, R.drawable.icon_warning, R.drawable.ic_stat_status_warning , tickerRes
					)) {
				icon.show(context.getString(tickerRes));
			}
		}
	}

	/**
	 * We read the ARP table and iterate through each item
	 *
	 */
	public void checkArpTable() {
		HashMap<String, String> systemArpMap = WatcherService.readArpTable();
		Iterator<String> systemArpIter = MyUtil.getEmptyIfNull(systemArpMap == null ? null : systemArpMap.keySet()).iterator();

		// Iterate through the IP map...
		while (systemArpIter.hasNext()) {
			String ip = systemArpIter.next();
			String mac = systemArpMap.get(ip);

			// ... and check only the gateway IP and exclude some default MACs
			if (!ip.equalsIgnoreCase(gatewayIp) ||
					mac.equalsIgnoreCase("00:00:00:00:00:00") ||
					mac.equalsIgnoreCase("FF:FF:FF:FF:FF:FF")) {
				continue;
			}

			if (preferences.isBssidAnalysis() && 
					!isBssidExceptionActive(ssid + "$" + bssid)) {

				// If the BSSID is unknown or a placeholder, it is fetched again and the comparison
				// waits for the next pass.
				if (bssid == null || 
						bssid.equalsIgnoreCase("00:00:00:00:00:00") ||
						bssid.equalsIgnoreCase("FF:FF:FF:FF:FF:FF")) {
					wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
					bssid = wm.getConnectionInfo().getBSSID();
				}
				else if (!mac.substring(0, 8).equals(bssid.substring(0, 8))) {

					WatcherService.logArpLine(context, "BSSID analysis alarm");
					WatcherService.logArpLine(context, "Network ID: " + ssid + "$" + bssid);
					WatcherService.logArpLine(context, "MAC in ARP table: " + mac);
					WatcherService.logArpLine(context, "Exceptions: " + WatcherService.bssidExceptions);
					WatcherService.logArpLine(context, "IP: " + ip);
					WatcherService.logArpLine(context, "Gateway IP: " + gatewayIp);

					raiseWarning(true);
				}
			}

			if (isArpExceptionActive(ssid + "$" + bssid)) {
				continue;
			}

			if (!ip.equalsIgnoreCase(gatewayIp)) {
				continue;
			}

			// Item previously seen?
			if (arpCheckTable.containsKey(ip)) {
				
				// Igonore IP when the MAC address matches the one stored
				if (mac.equalsIgnoreCase(arpCheckTable.get(ip))) {
					continue;
				}

				WatcherService.logArpLine(context, "IP in ARP table: " + ip);
				WatcherService.logArpLine(context, "MAC in ARP table: " + mac);				
				WatcherService.logArpLine(context, "ARP C Map: " + arpCheckTable);
				WatcherService.logArpLine(context, "NW: " + ssid + "$" + bssid);

				raiseWarning(false);

				MyLog.d("#: " + ip + " 1:" + arpCheckTable.get(ip) + " 2:" + mac);
			}
			else {
				WatcherService.logArpLine(context, "Add item to check table");
				WatcherService.logArpLine(context, "IP: " + ip);
				WatcherService.logArpLine(context, "MAC: " + mac);
				// New item. Let's remember the MAC/IP pair.
				arpCheckTable.put(ip, mac);
			}
		}
	}
	
	/**
	 * Stored entries that belong to the current SSID are removed, then the check table is
	 * appended. Example for "A": "\A$1$m\B$2$n\" becomes "B$2$n\", and then "A$ip$mac\" is added.
	 * A null SSID is matched as "null".
	 */
	public void saveArpMap() {
		// Remove the stored entries of the current SSID
		String arpMap = ("\\" + preferences.getArpMap()).replaceAll("\\\\" + Pattern.quote(String.valueOf(ssid)) + "\\$[^\\\\]*", "").replaceAll("^\\\\", "");
		Iterator<String> arpCheckIter = MyUtil.getEmptyIfNull(arpCheckTable.keySet()).iterator();

		// Now build a new table
		while (arpCheckIter.hasNext()) {
			String ip = arpCheckIter.next();

			arpMap += this.ssid + "$" + ip + "$" + arpCheckTable.get(ip) + "\\";
		}

		WatcherService.logArpLine(context, "Writing ARP map: {" + arpMap + "}");
		preferences.setArpMap(arpMap);
	}
}
