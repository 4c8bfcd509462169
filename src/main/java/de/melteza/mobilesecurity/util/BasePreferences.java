package de.melteza.mobilesecurity.util;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.preference.PreferenceManager;

import de.melteza.mobilesecurity.receiver.TaskIcon;
import de.melteza.mobilesecurity2g.R;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Date;

/**
 * Basic settings of the app. All values live in the default SharedPreferences, the same store the
 * preference screens write to, so a key set on a screen is read here under the same name.
 */
public class BasePreferences {

	/* keys written by the preference screens (xml) */
	static final String SCAN_ON_INSTALL = "SCAN_ON_INSTALL";
	static final String ENABLE_TIMED_SCAN = "ENABLE_TIMED_SCAN";
	static final String PERIODIC_SCAN_FREQ = "PERIODIC_SCAN_FREQ";
	static final String PERIODIC_SCAN_TYPE = "PERIODIC_SCAN_TYPE";
	static final String BATTERY_SKIP = "BATTERY_SKIP";
	static final String SCAN_POWER_CONNECTED = "SCAN_POWER_CONNECTED";
	static final String TRAY_ICON_TYPE = "TRAY_ICON_TYPE";
	static final String ENABLE_PERIODIC_UPDATE = "ENABLE_PERIODIC_UPDATE";
	static final String PERIODIC_UPDATE_FREQ = "PERIODIC_UPDATE_FREQ";
	static final String PERIODIC_UPDATE_WIFI_ONLY = "PERIODIC_UPDATE_WIFI_ONLY";

	/** PERIODIC_SCAN_TYPE value for a scan of the apps and the files (system scan); "1" is apps only */
	static final String SCAN_TYPE_SYSTEM = "2";
	/** TRAY_ICON_TYPE values: "always", "ifAction" (only while there is something to report), "never" */
	static final String TRAY_ICON_NEVER = "never";

	/* keys set by the OEM customize xml (MyUtil.readCustomizeXml) */
	static final String OEM_ORANGE = "OEM_ORANGE";
	static final String OEM_HUTCHINSON = "OEM_HUTCHINSON";
	static final String OEM_DISPLAY_NAME = "OEM_DISPLAY_NAME";
	static final String UI_OPTION_BUS = "UI_OPTION_BUS";
	static final String AV_FREE_DEFAULT_USER = "AV_FREE_DEFAULT_USER";
	static final String AV_FREE_DEFAULT_PWD = "AV_FREE_DEFAULT_PWD";
	static final String ALLOW_TELEMETRY = "ALLOW_TELEMETRY";

	static final String USERNAME = "USERNAME";
	static final String PASSWORD = "PASSWORD";
	static final String NEWS_UNREAD = "NEWS_UNREAD";
	static final String TIME_OF_LAST_MANUAL_SCAN = "TIME_OF_LAST_MANUAL_SCAN";
	static final String TIME_OF_LAST_PERIODIC_SCAN = "TIME_OF_LAST_PERIODIC_SCAN";

	/** salt and iv of the stored credentials */
	private static final byte[] CREDENTIALS_SALT = ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN)
			.putLong(7526081139862713371L).array();
	private static final byte[] CREDENTIALS_IV = ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN)
			.putLong(-2862347010473911219L).array();
	private static final int CREDENTIALS_ITERATIONS = 1000;

	protected final Context context;
	protected final SharedPreferences prefs;

	public BasePreferences(Context context) {
		this.context = context;
		this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
	}

	protected boolean getBoolean(String key, boolean defValue) {
		return prefs.getBoolean(key, defValue);
	}

	protected void putBoolean(String key, boolean value) {
		prefs.edit().putBoolean(key, value).apply();
	}

	protected int getInt(String key, int defValue) {
		return prefs.getInt(key, defValue);
	}

	protected void putInt(String key, int value) {
		prefs.edit().putInt(key, value).apply();
	}

	protected long getLong(String key, long defValue) {
		return prefs.getLong(key, defValue);
	}

	protected void putLong(String key, long value) {
		prefs.edit().putLong(key, value).apply();
	}

	protected String getString(String key, String defValue) {
		return prefs.getString(key, defValue);
	}

	protected void putString(String key, String value) {
		prefs.edit().putString(key, value).apply();
	}

	/* ---- account ---- */

	/**
	 * Stores the login of the update server; both values are kept encrypted. A null value is
	 * stored as empty.
	 */
	public void setAndEncryptUsernameAndPassword(String username, String password) {
		prefs.edit().putString(USERNAME, encrypt(username)).putString(PASSWORD, encrypt(password)).apply();
	}

	public void setEmptyUsernameAndPassword() {
		setAndEncryptUsernameAndPassword("", "");
	}

	public String getDecryptedUsername() {
		return decrypt(getString(USERNAME, ""));
	}

	public String getDecryptedPassword() {
		return decrypt(getString(PASSWORD, ""));
	}

	private static String encrypt(String value) {
		if (value == null || value.length() == 0) {
			return "";
		}
		try {
			return MyCrypto.encodeToBase64(MyCrypto.encrypt(value.getBytes("UTF-8"), CREDENTIALS_SALT,
					CREDENTIALS_IV, CREDENTIALS_ITERATIONS));
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String decrypt(String stored) {
		if (stored == null || stored.length() == 0) {
			return "";
		}
		byte[] plain = MyCrypto.decrypt(MyCrypto.decodeFromBase64(stored), CREDENTIALS_SALT, CREDENTIALS_IV,
				CREDENTIALS_ITERATIONS);
		if (plain == null) {
			MyLog.w("stored credentials cannot be decrypted");
			return "";
		}
		try {
			return new String(plain, "UTF-8");
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	public String getAvFreeDefaultUser() {
		return getString(AV_FREE_DEFAULT_USER, "");
	}

	public String getAvFreeDefaultPwd() {
		return getString(AV_FREE_DEFAULT_PWD, "");
	}

	/**
	 * End of the licence as reported by the update server, null if unknown.
	 */
	public Date getLoginLimit() {
		long limit = getLong("LOGIN_LIMIT", 0);
		return limit == 0 ? null : new Date(limit);
	}

	public void setLoginLimit(Context context, Date loginLimit) {
		if (loginLimit == null) {
			prefs.edit().remove("LOGIN_LIMIT").apply();
		} else {
			putLong("LOGIN_LIMIT", loginLimit.getTime());
		}
	}

	public String getLicensedGoogleAccount() {
		return getString("LICENSED_GOOGLE_ACCOUNT", "");
	}

	public String getGoogleAdditionalInfo() {
		return getString("GOOGLE_ADDITIONAL_INFO", "");
	}

	public boolean isGoogleBillingSupported() {
		return getBoolean("GOOGLE_BILLING_SUPPORTED", false);
	}

	public void setGoogleBillingSupported(boolean supported) {
		putBoolean("GOOGLE_BILLING_SUPPORTED", supported);
	}

	public String getPurchaseData() {
		return getString("PURCHASE_DATA", "");
	}

	public void setPurchaseData(String purchaseData) {
		putString("PURCHASE_DATA", purchaseData);
	}

	/**
	 * True if the Play Store installed the app.
	 */
	public boolean isInstalledFromMarket() {
		try {
			return "com.android.vending".equals(context.getPackageManager().getInstallerPackageName(
					context.getPackageName()));
		} catch (IllegalArgumentException e) {
			return false;
		}
	}

	/* ---- EULA, versions, locale ---- */

	public boolean isEulaAccepted() {
		return getBoolean("EULA_ACCEPTED", false);
	}

	public void setEulaAccepted(boolean accepted) {
		putBoolean("EULA_ACCEPTED", accepted);
	}

	public int getLastVersionCode() {
		return getInt("LAST_VERSION_CODE", 0);
	}

	public void setLastVersionCode(int versionCode) {
		putInt("LAST_VERSION_CODE", versionCode);
	}

	public boolean wasLocaleChanged() {
		return getBoolean("LOCALE_CHANGED", false);
	}

	public void setLocaleChanged(boolean changed) {
		putBoolean("LOCALE_CHANGED", changed);
	}

	/* ---- OEM customization ---- */

	public boolean isOrangeOemVersion() {
		return getBoolean(OEM_ORANGE, false);
	}

	public boolean isHutchinsonOemVersion() {
		return getBoolean(OEM_HUTCHINSON, false);
	}

	public String getOemDisplayName() {
		return getString(OEM_DISPLAY_NAME, "");
	}

	public boolean getUiOptionBus() {
		return getBoolean(UI_OPTION_BUS, false);
	}

	/**
	 * "yes" allows sending telemetry.
	 */
	public String getAllowTelemetry() {
		return getString(ALLOW_TELEMETRY, "");
	}

	public String getApplicationFont() {
		return getString("APPLICATION_FONT", "Roboto-Light.ttf");
	}

	/* ---- tray icon and notifications ---- */

	public String getTrayIconType() {
		return getString(TRAY_ICON_TYPE, "always");
	}

	public boolean isShowTrayIcon() {
		return !TRAY_ICON_NEVER.equals(getTrayIconType());
	}

	public long getLastNewsNotificationShown() {
		return getLong("LAST_NEWS_NOTIFICATION_SHOWN", 0);
	}

	public void setLastNewsNotificationShown(long time) {
		putLong("LAST_NEWS_NOTIFICATION_SHOWN", time);
	}

	public long getLastScanNotificationShown() {
		return getLong("LAST_SCAN_NOTIFICATION_SHOWN", 0);
	}

	public void setLastScanNotificationShown(long time) {
		putLong("LAST_SCAN_NOTIFICATION_SHOWN", time);
	}

	public long getLastSigsNotificationShown() {
		return getLong("LAST_SIGS_NOTIFICATION_SHOWN", 0);
	}

	public void setLastSigsNotificationShown(long time) {
		putLong("LAST_SIGS_NOTIFICATION_SHOWN", time);
	}

	public long getLastInfectedNotificationShown() {
		return getLong("LAST_INFECTED_NOTIFICATION_SHOWN", 0);
	}

	public void setLastInfectedNotificationShown(long time) {
		putLong("LAST_INFECTED_NOTIFICATION_SHOWN", time);
	}

	public int getNewsUnread() {
		return getInt(NEWS_UNREAD, 0);
	}

	/**
	 * Result of the last scan, one of TaskIcon.DEVICE_INFECTED_STATE_NONE (0), _MALWARE (1), _PUP (2).
	 */
	public int getDeviceInfected() {
		return getInt("DEVICE_INFECTED", 0);
	}

	/**
	 * Stores the result and keeps the tray's infection notice (1 malware, 2 unwanted programs) in
	 * line with it: posted with its ticker when it is not up yet, taken down once clean.
	 */
	public void setDeviceInfected(Context context, int infectedState) {
		putInt("DEVICE_INFECTED", infectedState);
		TaskIcon taskIcon = new TaskIcon(context);
		boolean malware = infectedState == TaskIcon.DEVICE_INFECTED_STATE_MALWARE;
		int notice = malware ? TaskIcon.CUSTOM_NOTIFICATION_INFECTED_MALWARE : TaskIcon.CUSTOM_NOTIFICATION_INFECTED_PUP;
		int other = malware ? TaskIcon.CUSTOM_NOTIFICATION_INFECTED_PUP : TaskIcon.CUSTOM_NOTIFICATION_INFECTED_MALWARE;
		int ticker = malware ? R.string.notification_infected_ticker : R.string.notification_infected_pup_ticker;
		if (infectedState == TaskIcon.DEVICE_INFECTED_STATE_NONE) {
			if (taskIcon.hasCustomNotification(notice) || taskIcon.hasCustomNotification(other)) {
				taskIcon.removeCustomNotification(notice);
				taskIcon.removeCustomNotification(other);
				taskIcon.show("");
			}
		} else if (!taskIcon.hasCustomNotification(notice)) {
			taskIcon.removeCustomNotification(other);
			if (taskIcon.addCustomNotification(notice, ticker, R.drawable.icon_warning, R.drawable.ic_stat_status_warning, ticker)) {
				taskIcon.show(context.getString(ticker));
			}
		}
	}

	/* ---- scan ---- */

	public boolean isScanAppOnInstall() {
		return getBoolean(SCAN_ON_INSTALL, true);
	}

	public void setScanAppOnInstall(boolean scan) {
		putBoolean(SCAN_ON_INSTALL, scan);
	}

	public boolean isPeriodicScan() {
		return getBoolean(ENABLE_TIMED_SCAN, true);
	}

	public void setPeriodicScan(boolean periodic) {
		putBoolean(ENABLE_TIMED_SCAN, periodic);
	}

	public int getPeriodicScanIntervalDays() {
		return parseInt(getString(PERIODIC_SCAN_FREQ, "7"), 7);
	}

	public void setPeriodicScanIntervalDays(int days) {
		putString(PERIODIC_SCAN_FREQ, "" + days);
	}

	public boolean getPeriodicScanIsSystemScan() {
		return SCAN_TYPE_SYSTEM.equals(getString(PERIODIC_SCAN_TYPE, SCAN_TYPE_SYSTEM));
	}

	public boolean skipOnBatteryLow() {
		return getBoolean(BATTERY_SKIP, false);
	}

	public void setSkipOnBatteryLow(boolean skip) {
		putBoolean(BATTERY_SKIP, skip);
	}

	public boolean scanOnPowerConnected() {
		return getBoolean(SCAN_POWER_CONNECTED, false);
	}

	public void setScanOnPowerConnected(boolean scan) {
		putBoolean(SCAN_POWER_CONNECTED, scan);
	}

	public void setScanPostponed(boolean postponed) {
		putBoolean("SCAN_POSTPONED", postponed);
	}

	public boolean getLastScanWasSystemScan() {
		return getBoolean("LAST_SCAN_WAS_SYSTEM_SCAN", false);
	}

	public void setLastScanWasSystemScan(boolean systemScan) {
		putBoolean("LAST_SCAN_WAS_SYSTEM_SCAN", systemScan);
	}

	public long getTimeOfLastPeriodicScan() {
		return getLong(TIME_OF_LAST_PERIODIC_SCAN, 0);
	}

	public void setTimeOfLastPeriodicScan(long time) {
		putLong(TIME_OF_LAST_PERIODIC_SCAN, time);
	}

	public void setTimeOfLastManualScan(long time) {
		putLong(TIME_OF_LAST_MANUAL_SCAN, time);
	}

	/**
	 * Time of the most recent scan, periodic or manual; 0 if there was none.
	 */
	public long getTimeOfScan() {
		return Math.max(getTimeOfLastPeriodicScan(), getLong(TIME_OF_LAST_MANUAL_SCAN, 0));
	}

	/**
	 * Battery below 15 %, the level at which Android warns.
	 */
	public boolean isBatteryLow() {
		Intent battery = context.getApplicationContext().registerReceiver(null,
				new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		if (battery == null) {
			return false;
		}
		int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
		int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
		return level >= 0 && scale > 0 && level * 100 < scale * 15;
	}

	public boolean isPowerConnected() {
		Intent battery = context.getApplicationContext().registerReceiver(null,
				new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		return battery != null && battery.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0;
	}

	/* ---- update ---- */

	public boolean isPeriodicUpdate() {
		return getBoolean(ENABLE_PERIODIC_UPDATE, true);
	}

	public void setPeriodicUpdate(boolean periodic) {
		putBoolean(ENABLE_PERIODIC_UPDATE, periodic);
	}

	public int getPeriodicUpdateIntervalDays() {
		return parseInt(getString(PERIODIC_UPDATE_FREQ, "1"), 1);
	}

	public void setPeriodicUpdateIntervalDays(int days) {
		putString(PERIODIC_UPDATE_FREQ, "" + days);
	}

	public boolean isPeriodicUpdateWifiOnly() {
		return getBoolean(PERIODIC_UPDATE_WIFI_ONLY, true);
	}

	public void setPeriodicUpdateWifiOnly(boolean wifiOnly) {
		putBoolean(PERIODIC_UPDATE_WIFI_ONLY, wifiOnly);
	}

	public long getTimeOfLastPeriodicUpdate() {
		return getLong("TIME_OF_LAST_PERIODIC_UPDATE", 0);
	}

	public void setTimeOfLastPeriodicUpdate(long time) {
		putLong("TIME_OF_LAST_PERIODIC_UPDATE", time);
	}

	static int parseInt(String value, int defValue) {
		try {
			return Integer.parseInt(value.trim());
		} catch (RuntimeException e) {
			return defValue;
		}
	}
}
