package de.melteza.mobilesecurity.intents;

/**
 * A Wi-Fi network of the trusted networks dialog. level: 0 trusted (checked), 1 visible, 2 only
 * configured on the device (cannot be chosen).
 */
public class TrustedNetworkEntry {
	public String ssid;
	public String bssid;
	public Integer level;

	public TrustedNetworkEntry(String ssid, String bssid, Integer level) {
		this.ssid = ssid;
		this.bssid = bssid;
		this.level = level;
	}
}
