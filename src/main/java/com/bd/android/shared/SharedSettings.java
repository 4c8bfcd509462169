/*
 * Persists app-wide settings in the private "GLOBAL_SHARED_SETTINGS" preferences file through one
 * lazily created instance, and every write commits synchronously. getInstance must run before the
 * static accessors and before any method that goes through instance.prefs, since those dereference
 * the static instance. Saving a product license compares the stored entry with the new one.
 * Through LicenseProdActivator and LicenseActivator it then broadcasts premium, free or expired
 * transitions and updates the third-party license flag before writing. Legacy values in
 * "LANTAVIA_SETTINGS" are migrated or cleared when first met.
 */
package com.bd.android.shared;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import java.util.Locale;

class SharedSettings {

	/**
	 * Backing preferences file, opened once in the constructor; the getters and setters read or
	 * write this object directly or through instance.prefs.
	 */
	private SharedPreferences prefs = null;
	private static SharedSettings instance = null;
	/**
	 * Static so isDebugMode works without an instance; the constructor overwrites it with the
	 * persisted DEBUG_MODE value, so a setDebugMode call made before getInstance is lost.
	 */
	private static boolean debugMode = false;
	private Context context = null;

	private SharedSettings(Context context) {
		this.context = context;
		prefs = this.context.getSharedPreferences("GLOBAL_SHARED_SETTINGS", Context.MODE_PRIVATE);
		debugMode = prefs.getBoolean("DEBUG_MODE", false);

		migrateEulaSetting();
	}

	/**
	 * creates a single instance of shared prefs manager
	 *
	 * @param context the context of the application
	 * @return the single instance of shared prefs manager
	 */
	public static synchronized SharedSettings getInstance(Context context) {
		// Only the first context passed is kept; later calls return the existing instance and
		// ignore their argument.
		if (null == instance) {
			instance = new SharedSettings(context);
		}
		return instance;
	}

	public static synchronized SharedSettings peekInstance() {
		// Returns null until getInstance has run, so callers can check for an instance without
		// creating one.
		return instance;
	}

	// Migrate EULA_ACCEPTED param from LANTAVIA_SETTINGS to GLOBAL_SHARED_SETTINGS
	private void migrateEulaSetting() {
		SharedPreferences old = context.getSharedPreferences("LANTAVIA_SETTINGS", Context.MODE_PRIVATE);
		if (old != null && old.contains("EULA_ACCEPTED_2")) {
			boolean eulaAccepted = old.getBoolean("EULA_ACCEPTED_2", false);
			// The old key is removed as soon as it is copied, so a later construction finds
			// nothing to migrate; when the old key is absent, EULA_ACCEPTED is left untouched.
			old.edit()
					.remove("EULA_ACCEPTED_2")
					.commit();
			prefs.edit()
					.putBoolean("EULA_ACCEPTED", eulaAccepted)
					.commit();
		}
	}

	/**
	 * get sdk licensing parameters
	 * @return a LicenseEntry object with sdk license details
	 */
	LicenseEntry getSdkLicense() {
		LicenseEntry mLicense = new LicenseEntry();

		// Values that were never saved read as empty strings, zeros and a statusCode of -1.
		mLicense.status = prefs.getString("SDK_LICENSE_KEY", "");
		mLicense.serial = prefs.getString("SDK_LICENSE_MODULES_ID", "");
		mLicense.lastUpdateTime = prefs.getLong("SDK_LICENSE_FIRST_DAY", 0);
		mLicense.nextCheckTime = prefs.getLong("SDK_LICENSE_DAYS_LEFT", 0);
		mLicense.lastResponseTime = prefs.getLong("SDK_LICENSE_LAST_CHECK", 0);
		mLicense.statusCode = prefs.getInt("SDK_LICENSE_PARTNER_ID", -1);

		return mLicense;
	}

	/**
	 * schedules the next sdk license check and saves the sdk license into shared preferences
	 */
	synchronized void saveSdkLicense(LicenseEntry sdkLicense) {
		// The check is scheduled from the new entry's lastResponseTime before the fields are
		// written, using the SDK action name rather than the product one.
		BDUtils.scheduleLicenseCheck(context, "com.bd.android.shared.action.SDK_LICENSE", sdkLicense.lastResponseTime);

		prefs.edit()
				.putString("SDK_LICENSE_KEY", sdkLicense.status)
				.putString("SDK_LICENSE_MODULES_ID", sdkLicense.serial)
				.putLong("SDK_LICENSE_FIRST_DAY", sdkLicense.lastUpdateTime)
				.putLong("SDK_LICENSE_DAYS_LEFT", sdkLicense.nextCheckTime)
				.putLong("SDK_LICENSE_LAST_CHECK", sdkLicense.lastResponseTime)
				.putInt("SDK_LICENSE_PARTNER_ID", sdkLicense.statusCode)
				.commit();
	}

	/**
	 * get product licensing parameters
	 */
	LicenseEntry getProductLicense(boolean tsmd) {
		LicenseEntry mLicense = new LicenseEntry();

		String tsmdPostfix = "";
		// A true tsmd appends "TSMD" to every key, giving two independent stored product licenses,
		// for example "PLIC_LICENSE_KEYTSMD" beside "PLIC_LICENSE_KEY".
		if (true == tsmd) {
			tsmdPostfix = "TSMD";
		}

		mLicense.status = prefs.getString("PLIC_LICENSE_KEY" + tsmdPostfix, "");
		mLicense.lastUpdateTime = prefs.getLong("PLIC_LICENSE_FIRST_DAY" + tsmdPostfix, 0);
		mLicense.nextCheckTime = prefs.getLong("PLIC_LICENSE_DAYS_LEFT" + tsmdPostfix, 0);
		mLicense.lastResponseTime = prefs.getLong("PLIC_LICENSE_LAST_CHECK" + tsmdPostfix, 0);
		// message defaults to null, unlike the other string fields.
		mLicense.message = prefs.getString("PLIC_LICENSE_TYPE" + tsmdPostfix, null);
		mLicense.flags = prefs.getInt("PLIC_LICENSE_INTERVAL_DAYS" + tsmdPostfix, 0);
		mLicense.statusCode = prefs.getInt("PLIC_LICENSE_PARTNER_ID" + tsmdPostfix, -1);
		mLicense.description = prefs.getString("PLIC_LICENSE_STATUS" + tsmdPostfix, "");

		// Reading has a side effect: while the update-needed flag is set (it defaults to true) and
		// hasStatus() is true, each call broadcasts LICENSE_PREMIUM when nextCheckTime is above
		// zero and LICENSE_FREE otherwise.
		if (mLicense.hasStatus() && isLicenseUpdateNeeded()) {
			LicenseProdActivator activator = LicenseProdActivator.getInstance();
			if (null != activator) {
				if (mLicense.nextCheckTime > 0) {
					activator.sendLicenseBroadcast("LICENSE_PREMIUM");
				} else {
					activator.sendLicenseBroadcast("LICENSE_FREE");
				}
			}
		}
		return mLicense;
	}

	/**
	 * save product license information
	 */
	synchronized void saveProductLicense(LicenseEntry productLicense, boolean tsmd) {
		// Read first so the stored entry can be compared with the new one; this read can itself
		// broadcast, as getProductLicense does on every call.
		LicenseEntry oldLicense = getProductLicense(tsmd);
		LicenseProdActivator activator = LicenseProdActivator.getInstance();
		LicenseActivator licenseStatus = LicenseActivator.getInstance(context);
		boolean isLicenseValid = false;

		// Without a LicenseActivator nothing is broadcast, scheduled or stored.
		if (licenseStatus != null) {
			if (licenseStatus != null) {
				// hasFreemiumComponents decides whether a drop from premium is reported as
				// LICENSE_FREE or LICENSE_EXPIRED.
				isLicenseValid = licenseStatus.hasFreemiumComponents();
			}
			boolean isFreemium = licenseStatus.isFreemium();

			// An "invalid" description forces nextCheckTime to -1, which the comparisons below
			// treat as not premium; the -1 is also what gets stored.
			if (productLicense.description != null && productLicense.description.equals("invalid")) {
				// license should not be valid in this case
				productLicense.nextCheckTime = -1;
			}

			// When both entries have a status, the new nextCheckTime is exactly 0 and the status
			// strings differ, the new entry is dropped entirely; an "invalid" entry already has -1
			// here, so it skips this branch.
			if (oldLicense.hasStatus() && productLicense.hasStatus() && productLicense.nextCheckTime == 0 && !oldLicense.status.equals(productLicense.status)) {
				// different license active on same device
			} else {
				// An entry with no status marks the license for update, which re-enables the
				// read-time broadcasts in getProductLicense, and schedules no check.
				if (!productLicense.hasStatus()) {// No LicenseEntry
					if (isFreemium) {
						licenseStatus.setThirdPartyLicenseStatus(false);
					}
					setLicenseUpdateNeeded(true);
				} else {
					// First entry with a status: nextCheckTime above zero broadcasts
					// LICENSE_PREMIUM, otherwise LICENSE_FREE or LICENSE_EXPIRED; in every case a
					// product check is then scheduled from lastResponseTime.
					if (null != activator && !oldLicense.hasStatus()) { // first time Pro license installed
						if (productLicense.nextCheckTime > 0) {

							if (isFreemium) {
								licenseStatus.setThirdPartyLicenseStatus(true);
							}

							activator.sendLicenseBroadcast("LICENSE_PREMIUM");

						} else {

							if (isFreemium) {
								licenseStatus.setThirdPartyLicenseStatus(false);
							}

							if (isLicenseValid) {
								activator.sendLicenseBroadcast("LICENSE_FREE");
							} else {
								activator.sendLicenseBroadcast("LICENSE_EXPIRED");
							}

						}
					}
					BDUtils.scheduleLicenseCheck(context, "com.bd.android.shared.action.PRODUCT_LICENSE", productLicense.lastResponseTime);
				}

				// send or remove activator on license check changed status
				if (null != activator && oldLicense.hasStatus() && productLicense.hasStatus()) {
					if (oldLicense.nextCheckTime <= 0 && productLicense.nextCheckTime > 0) {

						if (isFreemium) {
							licenseStatus.setThirdPartyLicenseStatus(true);
						}
						activator.sendLicenseBroadcast("LICENSE_PREMIUM");
					}
					if (oldLicense.nextCheckTime > 0 && productLicense.nextCheckTime <= 0) {

						if (isFreemium) {
							licenseStatus.setThirdPartyLicenseStatus(false);
						}

						if (isLicenseValid) {
							activator.sendLicenseBroadcast("LICENSE_FREE");
						} else {
							activator.sendLicenseBroadcast("LICENSE_EXPIRED");
						}
					}

					if (oldLicense.nextCheckTime <= 0 && productLicense.nextCheckTime <= 0) {
						if (isFreemium) {
							licenseStatus.setThirdPartyLicenseStatus(false);
						}
					}
					if (oldLicense.nextCheckTime > 0 && productLicense.nextCheckTime > 0) {
						if (isFreemium) {
							licenseStatus.setThirdPartyLicenseStatus(true);
						}
					}
				}

				String tsmdPostfix = "";
				if (true == tsmd) {
					tsmdPostfix = "TSMD";
				}

				// Writes under the same suffixed keys that getProductLicense reads, so a save with
				// tsmd true never touches the unsuffixed license.
				prefs.edit()
						.putString("PLIC_LICENSE_KEY" + tsmdPostfix, productLicense.status)
						.putLong("PLIC_LICENSE_FIRST_DAY" + tsmdPostfix, productLicense.lastUpdateTime)
						.putLong("PLIC_LICENSE_DAYS_LEFT" + tsmdPostfix, productLicense.nextCheckTime)
						.putLong("PLIC_LICENSE_LAST_CHECK" + tsmdPostfix, productLicense.lastResponseTime)
						.putString("PLIC_LICENSE_TYPE" + tsmdPostfix, productLicense.message)
						.putInt("PLIC_LICENSE_INTERVAL_DAYS" + tsmdPostfix, productLicense.flags)
						.putInt("PLIC_LICENSE_PARTNER_ID" + tsmdPostfix, productLicense.statusCode)
						.putString("PLIC_LICENSE_STATUS" + tsmdPostfix, productLicense.description)
						.commit();

			}
		}
	}

	boolean isLicenseUpdateNeeded() {
		// Defaults to true, so an install that never saved a license counts as needing an update.
		return prefs.getBoolean("UPDATE_LICENSE_NEEDED", true);
	}

	void setLicenseUpdateNeeded(boolean needed) {
		prefs.edit()
				.putBoolean("UPDATE_LICENSE_NEEDED", needed)
				.commit();
	}

	void setDeviceId(String deviceId) {
		// Goes through the static instance rather than this object; the two are the same object
		// once getInstance has run.
		instance.prefs.edit()
				.putString("DEVICE_ID_2", deviceId)
				.commit();
	}

	String getDeviceId() {
		String deviceId = null;

		/*
		 * an all upper case legacy device id is removed and a logout flag is kept
		 */
		if (instance.prefs.contains("DEVICE_ID")) {

			String s = instance.prefs.getString("DEVICE_ID", "a");
			if (s.equals(s.toUpperCase(Locale.ENGLISH))) {
				instance.prefs.edit().remove("DEVICE_ID").putBoolean("NEED_LOGGED_OUT", true).commit();
				return deviceId;
			}
		} else {

			// if there's no id in GLOBAL_SHARED_SETTINGS, check LANTAVIA_SETTINGS
			SharedPreferences loaded = context.getSharedPreferences("LANTAVIA_SETTINGS", Context.MODE_PRIVATE);
			// The "a" default makes a missing key fall through, because "a" differs from "A"; a
			// stored id with no lower-case letters, such as "AB12", is removed from the old file
			// and NEED_LOGGED_OUT is set in this one.
			String s = loaded.getString("DEVICE_ID", "a");
			if (s.equals(s.toUpperCase(Locale.ENGLISH))) {
				loaded.edit().remove("DEVICE_ID").commit();
				instance.prefs.edit().putBoolean("NEED_LOGGED_OUT", true).commit();
				return deviceId;
			}

		}

		// Null when setDeviceId was never called.
		deviceId = instance.prefs.getString("DEVICE_ID_2", null);

		return deviceId;
	}

	boolean isThirdPartyLicenseActive() {
		return prefs.getBoolean("THIRD_PARTY_LICENSE_STATUS", false);
	}

	void setThirdPartyLicenseStatus(boolean status) {
		prefs.edit()
				.putBoolean("THIRD_PARTY_LICENSE_STATUS", status)
				.commit();
	}

	static synchronized boolean isEulaAccepted() {
		// Static accessors like this one dereference instance, so they throw NullPointerException
		// if getInstance has not run yet.
		return instance.prefs.getBoolean("EULA_ACCEPTED", false);
	}

	static synchronized boolean setEulaAccepted(boolean eulaAccepted) {
		return instance.prefs.edit()
				.putBoolean("EULA_ACCEPTED", eulaAccepted)
				.commit();
	}

	static synchronized void setStartLoggingTimestamp(long timestamp) {
		instance.prefs.edit()
				.putLong("START_LOGGING_TIMESTAMP", timestamp)
				.commit();
	}

	static synchronized long getStartLoggingTimestamp() {
		return instance.prefs.getLong("START_LOGGING_TIMESTAMP", 0);
	}

	static synchronized void setDebugMode(boolean debug) {
		// The static value changes at once, but it is persisted only when an instance exists.
		debugMode = debug;
		if (null != instance) {
			instance.prefs.edit().putBoolean("DEBUG_MODE", debug).commit();
		}
	}

	static synchronized boolean isDebugMode() {
		return debugMode;
	}

	synchronized boolean isSendLogReport() {
		return instance.prefs.getBoolean("SEND_LOG_REPORT", true);
	}

	synchronized void setSendLogReport(boolean send) {
		instance.prefs.edit().putBoolean("SEND_LOG_REPORT", send).commit();
	}

	synchronized void setReferrer(String referrer) {
		// Only the first referrer is kept; once one is stored, later calls are ignored.
		if (null == getReferrer()) {
			prefs.edit().putString("pref_referrer", referrer).commit();
		}
	}

	synchronized String getReferrer() {
		return prefs.getString("pref_referrer", null);
	}

	synchronized void setClientId(String clientId) {
		prefs.edit().putString("CLIENT_ID", clientId).commit();
	}

	String getClientId() {
		return prefs.getString("CLIENT_ID", null);
	}

	void setDeviceName(String deviceName) {
		// Non-null names are trimmed before saving; null is passed through unchanged.
		String toSave = !(deviceName == null) ? deviceName.trim() : deviceName;
		prefs.edit().putString("device_name_new", toSave).commit();
	}

	String getDeviceName() {
		String deviceName = prefs.getString("device_name_new", null);

		if (null == deviceName || 0 == deviceName.length()) {
			// fall back to the device model when no name was saved
			deviceName = Build.MODEL;
		}
		// The result is written back, so the first read without a saved name stores Build.MODEL
		// (trimmed), and later reads return that stored value.
		setDeviceName(deviceName);

		return deviceName;
	}

	/**
	 * Returns true if the device is marked as linked.
	 */
	public boolean isLinked() {
		return prefs.getBoolean("linked", false);
	}

	/**
	 * Marks the device as linked or not linked.
	 */
	public void setLinked(boolean linked) {
		prefs.edit().putBoolean("linked", linked).commit();
	}

	public void setForceMybdSync(boolean value) {
		prefs.edit().putBoolean("PREF_FORCE_MYBD_SYNC", value).commit();
	}

	public boolean isForceMybdSync() {
		// Defaults to true until setForceMybdSync stores a value.
		return prefs.getBoolean("PREF_FORCE_MYBD_SYNC", true);
	}

	void setAppVersionCode(int verisonCode) {
		prefs.edit().putInt("app_version_code", verisonCode).commit();
	}

	void clearAppVersionCode() {
		prefs.edit().remove("app_version_code").commit();
	}

	int getAppVersionCode() {
		// Returns -1 when no version code is stored, including after clearAppVersionCode.
		return prefs.getInt("app_version_code", -1);
	}
}
