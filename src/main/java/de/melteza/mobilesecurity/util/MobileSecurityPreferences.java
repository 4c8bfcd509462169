package de.melteza.mobilesecurity.util;

import android.content.Context;
import android.content.SharedPreferences;

import de.melteza.mobilesecurity.intents.GDApplication;


/**
 * Settings of the protection modules (profiles, app lock, anti-theft, Kids Guard, call filter,
 * web shield, management server, ...). Kept in the same default SharedPreferences as
 * {@link BasePreferences}.
 */
public class MobileSecurityPreferences extends BasePreferences {

	/* keys written by the preference screens (xml) */
	static final String BROWSER_ENABLED = "BROWSER_ENABLED";
	static final String MMS_ENABLED = "MMS_ENABLED";
	static final String MMS_SERVER = "MMS_SERVER";
	static final String MMS_PASSWORD = "MMS_PASSWORD";
	static final String MMS_NAME = "MMS_NAME";
	static final String SPOOF_DETECTION_ACTIVATED = "SPOOF_DETECTION_ACTIVATED";
	static final String KIDSGUARD_OVERALL_ALLOWED_USAGE_TIME = "KIDSGUARD_OVERALL_ALLOWED_USAGE_TIME";
	static final String KIDSGUARD_CHECKBOX_OVERALL_USAGE_TIME = "KIDSGUARD_CHECKBOX_OVERALL_USAGE_TIME";

	/* keys set by the OEM customize xml (MyUtil.readCustomizeXml) */
	static final String OEM_COMPASS = "OEM_COMPASS";
	static final String OEM_COMPASS_TEST = "OEM_COMPASS_TEST";
	static final String OEM_SAP = "OEM_SAP";
	static final String OEM_MICROSTATION = "OEM_MICROSTATION";
	static final String OEM_GLOBALWISE = "OEM_GLOBALWISE";
	static final String GOOGLE_FREEMIUM = "GOOGLE_FREEMIUM";
	static final String PRIVACY_ENABLED_BUILD = "PRIVACY_ENABLED_BUILD";
	static final String TEENAGER_UI_ENABLED = "TEENAGER_UI_ENABLED";
	static final String ACTION_CENTER_ENABLED = "ACTION_CENTER_ENABLED";
	static final String GOOGLE_MAPS_API_ENABLED = "GOOGLE_MAPS_API_ENABLED";
	static final String PRODUCT_ID = "PRODUCT_ID";
	static final String GCM_SENDER_ID = "GCM_SENDER_ID";

	/* permission masks of a new Private profile, as DatabaseHelper creates it */
	private static final int DEFAULT_SCAN_PERMISSIONS = 15;
	private static final int DEFAULT_ANTIPHISHING_PERMISSIONS = 1;
	private static final int DEFAULT_ANTITHEFT_PERMISSIONS = 130975;
	private static final int DEFAULT_APPLOCK_PERMISSIONS = 1023;
	private static final int DEFAULT_CALLFILTER_PERMISSIONS = 63;

	private static final String LAST_LC = "LAST_LC_";

	public MobileSecurityPreferences(Context context) {
		super(context);
	}

	/* ---- first start, wizard, EULA of the management server ---- */

	public boolean getFirstStart() {
		return getBoolean("FIRST_START", true);
	}

	public void setFirstStart(boolean firstStart) {
		putBoolean("FIRST_START", firstStart);
	}

	public long getFirstStartDateTime() {
		return getLong("FIRST_START_DATE_TIME", 0);
	}

	public void setFirstStartDateTime(long time) {
		putLong("FIRST_START_DATE_TIME", time);
	}

	public boolean wasWizardShown() {
		return getBoolean("WIZARD_SHOWN", false);
	}

	public void setWizardShown(boolean shown) {
		putBoolean("WIZARD_SHOWN", shown);
	}

	public boolean wasWizardAuthSuccessful() {
		return getBoolean("WIZARD_AUTH_SUCCESSFUL", false);
	}

	public void setWizardAuthSuccessful(Context context, boolean successful) {
		putBoolean("WIZARD_AUTH_SUCCESSFUL", successful);
	}

	public boolean getLoginVerifiedButExpired() {
		return getBoolean("LOGIN_VERIFIED_BUT_EXPIRED", false);
	}

	public void setLoginVerifiedButExpired(boolean expired) {
		putBoolean("LOGIN_VERIFIED_BUT_EXPIRED", expired);
	}

	public boolean isLoginAllowedToUpdateLicence() {
		return getBoolean("LOGIN_ALLOWED_TO_UPDATE_LICENCE", true);
	}

	public void setLoginAllowedToUpdateLicence(boolean allowed) {
		putBoolean("LOGIN_ALLOWED_TO_UPDATE_LICENCE", allowed);
	}

	public long getTimeOfLastLoginLimitUpdate() {
		return getLong("TIME_OF_LAST_LOGIN_LIMIT_UPDATE", 0);
	}

	public void setTimeOfLastLoginLimitUpdate(long time) {
		putLong("TIME_OF_LAST_LOGIN_LIMIT_UPDATE", time);
	}

	public String getRegisteredEmail() {
		return getString("REGISTERED_EMAIL", "");
	}

	public void setRegisteredEmail(String email) {
		putString("REGISTERED_EMAIL", email);
	}

	public String getLastProcessedSoftwareUpdateVersion() {
		return getString("LAST_PROCESSED_SOFTWARE_UPDATE_VERSION", "");
	}

	public void setLastProcessedSoftwareUpdateVersion(String version) {
		putString("LAST_PROCESSED_SOFTWARE_UPDATE_VERSION", version);
	}

	public boolean isIpxSubscriptionActive() {
		return getBoolean("IPX_SUBSCRIPTION_ACTIVE", false);
	}

	public void setIpxSubscriptionActive(boolean active) {
		putBoolean("IPX_SUBSCRIPTION_ACTIVE", active);
	}

	public void setApplicationFont(String font) {
		putString("APPLICATION_FONT", font);
	}

	public String getAcraUrl() {
		return getString("ACRA_URL", GDApplication.EXTERN_URI);
	}

	public void setAcraUrl(String url) {
		putString("ACRA_URL", url);
	}

	/* ---- OEM customization ---- */

	public boolean isCompassOemVersion() {
		return getBoolean(OEM_COMPASS, false);
	}

	public boolean isCompassOemTest() {
		return getBoolean(OEM_COMPASS_TEST, false);
	}

	public boolean wasCompassWlanUpdateReset() {
		return getBoolean("COMPASS_WLAN_UPDATE_RESET", false);
	}

	public void resetCompassWlanUpdate(boolean reset) {
		putBoolean("COMPASS_WLAN_UPDATE_RESET", reset);
	}

	public boolean isSapOemVersion() {
		return getBoolean(OEM_SAP, false);
	}

	public boolean isMicrostationOemVersion() {
		return getBoolean(OEM_MICROSTATION, false);
	}

	public boolean isGlobalWiseVersion() {
		return getBoolean(OEM_GLOBALWISE, false);
	}

	public boolean isGoogleFreemium() {
		return getBoolean(GOOGLE_FREEMIUM, false);
	}

	public boolean isPrivacyEnabledBuild() {
		return getBoolean(PRIVACY_ENABLED_BUILD, true);
	}

	public boolean isTeenagerUiEnabled() {
		return getBoolean(TEENAGER_UI_ENABLED, true);
	}

	public boolean isActionCenterEnabled() {
		return getBoolean(ACTION_CENTER_ENABLED, true);
	}

	public boolean isGoogleMapsApiEnabled() {
		return getBoolean(GOOGLE_MAPS_API_ENABLED, false);
	}

	public String getProductId() {
		return getString(PRODUCT_ID, "");
	}

	public boolean showOrangeSplash() {
		return getBoolean("SHOW_ORANGE_SPLASH", true);
	}

	public void setShowOrangeSplash(boolean show) {
		putBoolean("SHOW_ORANGE_SPLASH", show);
	}

	/**
	 * Licence state of the Orange build: 0 unknown, 1 valid, 2 not licensed, 3 expired.
	 */
	public int getOrangeLicenseState() {
		return getInt("ORANGE_LICENSE_STATE", 0);
	}

	public void setOrangeLicenseState(int state) {
		putInt("ORANGE_LICENSE_STATE", state);
	}

	/* ---- news ---- */

	public long getLatestNewsId() {
		return getLong("LATEST_NEWS_ID", -1);
	}

	public void setLatestNewsId(long id) {
		putLong("LATEST_NEWS_ID", id);
	}

	public void setTimeOfLastNewsCounterCheck(long time) {
		putLong("TIME_OF_LAST_NEWS_COUNTER_CHECK", time);
	}

	public void setNewsUnread(int count) {
		putInt(NEWS_UNREAD, count);
	}

	/* ---- profiles and permissions ---- */

	public String getProfile() {
		return getString("PROFILE", "Private");
	}

	public void setProfile(String profile) {
		putString("PROFILE", profile);
	}

	/**
	 * Profile.Types value of the active profile; 0 is the Private type.
	 */
	public int getProfileType() {
		return getInt("PROFILE_TYPE", 0);
	}

	public void setProfileType(int type) {
		putInt("PROFILE_TYPE", type);
	}

	/**
	 * Reactions.PhoneTypes value of the device; 0 is a private phone.
	 */
	public int getPhoneType() {
		return getInt("PHONE_TYPE", 0);
	}

	public void setPhoneType(int type) {
		putInt("PHONE_TYPE", type);
	}

	public int getProfilePermissions() {
		return getInt("PROFILE_PERMISSIONS", 0);
	}

	public void setProfilePermissions(int permissions) {
		putInt("PROFILE_PERMISSIONS", permissions);
	}

	public int getScanPermissions() {
		return getInt("SCAN_PERMISSIONS", DEFAULT_SCAN_PERMISSIONS);
	}

	public void setScanPermissions(int permissions) {
		putInt("SCAN_PERMISSIONS", permissions);
	}

	public int getAntiphishingPermissions() {
		return getInt("ANTIPHISHING_PERMISSIONS", DEFAULT_ANTIPHISHING_PERMISSIONS);
	}

	public void setAntiphishingPermissions(int permissions) {
		putInt("ANTIPHISHING_PERMISSIONS", permissions);
	}

	public int getAntitheftPermissions() {
		return getInt("ANTITHEFT_PERMISSIONS", DEFAULT_ANTITHEFT_PERMISSIONS);
	}

	public void setAntitheftPermissions(int permissions) {
		putInt("ANTITHEFT_PERMISSIONS", permissions);
	}

	public int getApplockPermissions() {
		return getInt("APPLOCK_PERMISSIONS", DEFAULT_APPLOCK_PERMISSIONS);
	}

	public void setApplockPermissions(int permissions) {
		putInt("APPLOCK_PERMISSIONS", permissions);
	}

	public void setCallfilterPermissions(int permissions) {
		putInt("CALLFILTER_PERMISSIONS", permissions);
	}

	public void setScanConfig(String config) {
		putString("SCAN_CONFIG", config);
	}

	public void setAntiphishingConfig(String config) {
		putString("ANTIPHISHING_CONFIG", config);
	}

	public void setAntitheftConfig(String config) {
		putString("ANTITHEFT_CONFIG", config);
	}

	public void setPrivacyConfig(String config) {
		putString("PRIVACY_CONFIG", config);
	}

	public String getApplockConfig() {
		return getString("APPLOCK_CONFIG", "Default");
	}

	public void setApplockConfig(String config) {
		putString("APPLOCK_CONFIG", config);
	}

	public String getCallfilterConfig() {
		return getString("CALLFILTER_CONFIG", "Default");
	}

	public void setCallfilterConfig(String config) {
		putString("CALLFILTER_CONFIG", config);
	}

	/* ---- app lock ---- */

	public boolean isAppProtectionActivated() {
		return getBoolean("APP_PROTECTION_ACTIVATED", false);
	}

	public void setAppProtectionActivated(boolean activated) {
		putBoolean("APP_PROTECTION_ACTIVATED", activated);
	}

	public boolean getWaitForAccessibilityService() {
		return getBoolean("WAIT_FOR_ACCESSIBILITY_SERVICE", false);
	}

	public void setWaitForAccessibilityService(boolean wait) {
		putBoolean("WAIT_FOR_ACCESSIBILITY_SERVICE", wait);
	}

	public boolean isAppProtectedByDefault() {
		return getBoolean("APP_PROTECTED_BY_DEFAULT", false);
	}

	public void setAppProtectedByDefault(boolean protectedByDefault) {
		putBoolean("APP_PROTECTED_BY_DEFAULT", protectedByDefault);
	}

	public boolean isAppDeniedByDefault() {
		return getBoolean("APP_DENIED_BY_DEFAULT", false);
	}

	public void setAppDeniedByDefault(boolean deniedByDefault) {
		putBoolean("APP_DENIED_BY_DEFAULT", deniedByDefault);
	}

	public String getAppProtectionPassword(Context context) {
		return getString("APP_PROTECTION_PASSWORD", "");
	}

	public void setAppProtectionPassword(Context context, String password) {
		putString("APP_PROTECTION_PASSWORD", password);
	}

	public String getAppProtectionEmail() {
		return getString("APP_PROTECTION_EMAIL", "");
	}

	public void setAppProtectionEmail(String email) {
		putString("APP_PROTECTION_EMAIL", email);
	}

	/**
	 * Key of the security question from R.array.applock_question_values.
	 */
	public String getAppProtectionQuestion() {
		return getString("APP_PROTECTION_QUESTION", "1");
	}

	public void setAppProtectionQuestion(String question) {
		putString("APP_PROTECTION_QUESTION", question);
	}

	public String getAppProtectionCustomQuestion() {
		return getString("APP_PROTECTION_CUSTOM_QUESTION", "");
	}

	public void setAppProtectionCustomQuestion(String question) {
		putString("APP_PROTECTION_CUSTOM_QUESTION", question);
	}

	public String getAppProtectionAnswer() {
		return getString("APP_PROTECTION_ANSWER", "");
	}

	public void setAppProtectionAnswer(String answer) {
		putString("APP_PROTECTION_ANSWER", answer);
	}

	public boolean isPhoneLocked() {
		return getBoolean("PHONE_LOCKED", false);
	}

	public void setPhoneLocked(boolean locked) {
		putBoolean("PHONE_LOCKED", locked);
	}

	public String getLockString() {
		return getString("LOCK_STRING", "");
	}

	public void saveLockString(String lockString) {
		putString("LOCK_STRING", lockString);
	}

	public boolean lockedLocationsHaveChanged() {
		return getBoolean("LOCKED_LOCATIONS_CHANGED", false);
	}

	public void setLockedLocationsChanged(boolean changed) {
		putBoolean("LOCKED_LOCATIONS_CHANGED", changed);
	}

	/**
	 * Time the locked location with this id (or "undefined") was last unlocked, 0 if never.
	 */
	public long getLastLC(String locationId) {
		return getLong(LAST_LC + locationId, 0);
	}

	public void setLastUnlockedLC(String locationId) {
		putLong(LAST_LC + locationId, System.currentTimeMillis());
	}

	public void resetAllLastLockedHistory() {
		SharedPreferences.Editor editor = prefs.edit();
		for (String key : prefs.getAll().keySet()) {
			if (key.startsWith(LAST_LC)) {
				editor.remove(key);
			}
		}
		editor.apply();
	}

	/* ---- Kids Guard ---- */

	public boolean isKidsguardInitialized() {
		return getBoolean("KIDSGUARD_INITIALIZED", false);
	}

	public void setKidsguardInitialized(boolean initialized) {
		putBoolean("KIDSGUARD_INITIALIZED", initialized);
	}

	public boolean isKidsguardConfiguring() {
		return getBoolean("KIDSGUARD_CONFIGURING", false);
	}

	public void setKidsguardConfiguring(boolean configuring) {
		putBoolean("KIDSGUARD_CONFIGURING", configuring);
	}

	public boolean isKidsguardToddlerActive() {
		return getBoolean("KIDSGUARD_TODDLER_ACTIVE", false);
	}

	public void setKidsguardToddlerActive(boolean active) {
		putBoolean("KIDSGUARD_TODDLER_ACTIVE", active);
	}

	public boolean isKidsguardTeenagerActive() {
		return getBoolean("KIDSGUARD_TEENAGER_ACTIVE", false);
	}

	public void setKidsguardTeenagerActive(boolean active) {
		putBoolean("KIDSGUARD_TEENAGER_ACTIVE", active);
	}

	public String getParentsAppProtectionPassword(Context context) {
		return getString("PARENTS_APP_PROTECTION_PASSWORD", "");
	}

	public void setParentsAppProtectionPassword(Context context, String password) {
		putString("PARENTS_APP_PROTECTION_PASSWORD", password);
	}

	public String getParentsAppProtectionEmail() {
		return getString("PARENTS_APP_PROTECTION_EMAIL", "");
	}

	public void setParentsAppProtectionEmail(String email) {
		putString("PARENTS_APP_PROTECTION_EMAIL", email);
	}

	public String getParentsAppProtectionQuestion() {
		return getString("PARENTS_APP_PROTECTION_QUESTION", "1");
	}

	public void setParentsAppProtectionQuestion(String question) {
		putString("PARENTS_APP_PROTECTION_QUESTION", question);
	}

	public String getParentsAppProtectionCustomQuestion() {
		return getString("PARENTS_APP_PROTECTION_CUSTOM_QUESTION", "");
	}

	public void setParentsAppProtectionCustomQuestion(String question) {
		putString("PARENTS_APP_PROTECTION_CUSTOM_QUESTION", question);
	}

	public String getParentsAppProtectionAnswer() {
		return getString("PARENTS_APP_PROTECTION_ANSWER", "");
	}

	public void setParentsAppProtectionAnswer(String answer) {
		putString("PARENTS_APP_PROTECTION_ANSWER", answer);
	}

	public boolean isKidsguardOverallUsageTimeLimited() {
		return getBoolean(KIDSGUARD_CHECKBOX_OVERALL_USAGE_TIME, false);
	}

	public void setKidsguardOverallUsageTimeLimited(boolean limited) {
		putBoolean(KIDSGUARD_CHECKBOX_OVERALL_USAGE_TIME, limited);
	}

	/**
	 * Allowed usage time in minutes as entered on the preference screen, "" for none.
	 */
	public String getKidsguardOverallAllowedUsageTimeLimit() {
		return getString(KIDSGUARD_OVERALL_ALLOWED_USAGE_TIME, "");
	}

	public void setKidsguardOverallAllowedUsageTimeLimit(String minutes) {
		putString(KIDSGUARD_OVERALL_ALLOWED_USAGE_TIME, minutes);
	}

	/**
	 * Usage time counted so far in ms.
	 */
	public long getKidsguardOverallUsageTime() {
		return getLong("KIDSGUARD_OVERALL_USAGE_TIME", 0);
	}

	public void setKidsguardOverallUsageTime(long time) {
		putLong("KIDSGUARD_OVERALL_USAGE_TIME", time);
	}

	public void resetOverallUsageTime() {
		setKidsguardOverallUsageTime(0);
	}

	public boolean wasKidsguardUsageTimeExceededShown() {
		return getBoolean("KIDSGUARD_USAGE_TIME_EXCEEDED_SHOWN", false);
	}

	public void setKidsguardUsageTimeExceededShown(boolean shown) {
		putBoolean("KIDSGUARD_USAGE_TIME_EXCEEDED_SHOWN", shown);
	}

	public long getTimeSliceClearDate() {
		return getLong("TIME_SLICE_CLEAR_DATE", 0);
	}

	public void setTimeSliceClearDate(long time) {
		putLong("TIME_SLICE_CLEAR_DATE", time);
	}

	public long getTimeSliceSaveDate() {
		return getLong("TIME_SLICE_SAVE_DATE", 0);
	}

	public void setTimeSliceSaveDate(long time) {
		putLong("TIME_SLICE_SAVE_DATE", time);
	}

	public boolean isKidsguardBlockIncomingCalls() {
		return getBoolean("KIDSGUARD_BLOCK_INCOMING_CALLS", false);
	}

	public boolean isKidsguardFixVolumeKeys() {
		return getBoolean("KIDSGUARD_FIX_VOLUME_KEYS", false);
	}

	public int getKidsguardRingerMode() {
		return getInt("KIDSGUARD_RINGER_MODE", android.media.AudioManager.RINGER_MODE_NORMAL);
	}

	public int getKidsguardVolumeRing() {
		return getInt("KIDSGUARD_VOLUME_RING", 5);
	}

	public int getKidsguardVolumeMedia() {
		return getInt("KIDSGUARD_VOLUME_MEDIA", 5);
	}

	public int getKidsguardVolumeNotification() {
		return getInt("KIDSGUARD_VOLUME_NOTIFICATION", 5);
	}

	public int getKidsguardVolumeSystem() {
		return getInt("KIDSGUARD_VOLUME_SYSTEM", 7);
	}

	/**
	 * Kids browser: 0 free, 1 whitelist only, 2 blacklist.
	 */
	public int getKidsguardBrowserMode() {
		return getInt("KIDSGUARD_BROWSER_MODE", 0);
	}

	public void setKidsguardBrowserMode(int mode) {
		putInt("KIDSGUARD_BROWSER_MODE", mode);
	}

	public boolean isKidsguardBrowserFragFinnEnabled() {
		return getBoolean("KIDSGUARD_BROWSER_FRAGFINN", false);
	}

	public void setKidsguardBrowserFragFinnEnabled(boolean enabled) {
		putBoolean("KIDSGUARD_BROWSER_FRAGFINN", enabled);
	}

	public boolean isKidsguardAirplaneMode() {
		return getBoolean("KIDSGUARD_AIRPLANE_MODE", false);
	}

	public boolean isKidsguardWiFiOff() {
		return getBoolean("KIDSGUARD_WIFI_OFF", false);
	}

	/* ---- browser ---- */

	public boolean isBrowserEnabled() {
		return getBoolean(BROWSER_ENABLED, true);
	}

	/**
	 * 0 blank page, 1 home page of the list, 2 the specific page.
	 */
	public int getBrowserStartupPage() {
		return getInt("BROWSER_STARTUP_PAGE", 0);
	}

	public void setBrowserStartupPage(int page) {
		putInt("BROWSER_STARTUP_PAGE", page);
	}

	public String getBrowserSpecificPage() {
		return getString("BROWSER_SPECIFIC_PAGE", "");
	}

	public void setBrowserSpecificPage(String url) {
		putString("BROWSER_SPECIFIC_PAGE", url);
	}

	/* ---- anti-theft ---- */

	public String getSMSCommandPassword() {
		return getString("SMS_COMMAND_PASSWORD", "");
	}

	public void setSMSCommandPassword(Context context, String password) {
		putString("SMS_COMMAND_PASSWORD", password);
	}

	public String getRemotePasswordResetSender() {
		return getString("REMOTE_PASSWORD_RESET_SENDER", "");
	}

	public void setRemotePasswordResetSender(String sender) {
		putString("REMOTE_PASSWORD_RESET_SENDER", sender);
	}

	public String getEmailForLocation() {
		return getString("EMAIL_FOR_LOCATION", "");
	}

	public void setEmailForLocation(String email) {
		putString("EMAIL_FOR_LOCATION", email);
	}

	public String getPanicButtonSender() {
		return getString("PANIC_BUTTON_SENDER", "");
	}

	public void setPanicButtonSender(String sender) {
		putString("PANIC_BUTTON_SENDER", sender);
	}

	public boolean getAllowRemoteLocate() {
		return getBoolean("ALLOW_REMOTE_LOCATE", false);
	}

	public void setAllowRemoteLocate(boolean allow) {
		putBoolean("ALLOW_REMOTE_LOCATE", allow);
	}

	public boolean getAllowRemoteRing() {
		return getBoolean("ALLOW_REMOTE_RING", false);
	}

	public void setAllowRemoteRing(boolean allow) {
		putBoolean("ALLOW_REMOTE_RING", allow);
	}

	public boolean getAllowRemoteMute() {
		return getBoolean("ALLOW_REMOTE_MUTE", false);
	}

	public void setAllowRemoteMute(boolean allow) {
		putBoolean("ALLOW_REMOTE_MUTE", allow);
	}

	public boolean getAllowRemoteLock() {
		return getBoolean("ALLOW_REMOTE_LOCK", false);
	}

	public void setAllowRemoteLock(boolean allow) {
		putBoolean("ALLOW_REMOTE_LOCK", allow);
	}

	public boolean getAllowRemoteWipe() {
		return getBoolean("ALLOW_REMOTE_WIPE", false);
	}

	public void setAllowRemoteWipe(boolean allow) {
		putBoolean("ALLOW_REMOTE_WIPE", allow);
	}

	public boolean getAllowDevicePasswordSet() {
		return getBoolean("ALLOW_DEVICE_PASSWORD_SET", false);
	}

	public void setAllowDevicePasswordSet(boolean allow) {
		putBoolean("ALLOW_DEVICE_PASSWORD_SET", allow);
	}

	public boolean lockOnSimChange() {
		return getBoolean("LOCK_ON_SIM_CHANGE", false);
	}

	public void setLockOnSimChange(boolean lock) {
		putBoolean("LOCK_ON_SIM_CHANGE", lock);
	}

	public boolean locateOnSimChange() {
		return getBoolean("LOCATE_ON_SIM_CHANGE", false);
	}

	public void setLocateOnSimChange(boolean locate) {
		putBoolean("LOCATE_ON_SIM_CHANGE", locate);
	}

	/**
	 * True if any remote command or SIM change action is allowed.
	 */
	public boolean isAntiTheftEnabled() {
		return getAllowRemoteLocate() || getAllowRemoteRing() || getAllowRemoteMute() || getAllowRemoteLock()
				|| getAllowRemoteWipe() || getAllowDevicePasswordSet() || lockOnSimChange() || locateOnSimChange();
	}

	public void disableAllAntiTheftCommands() {
		prefs.edit().putBoolean("ALLOW_REMOTE_LOCATE", false).putBoolean("ALLOW_REMOTE_RING", false)
				.putBoolean("ALLOW_REMOTE_MUTE", false).putBoolean("ALLOW_REMOTE_LOCK", false)
				.putBoolean("ALLOW_REMOTE_WIPE", false).putBoolean("ALLOW_DEVICE_PASSWORD_SET", false)
				.putBoolean("LOCK_ON_SIM_CHANGE", false).putBoolean("LOCATE_ON_SIM_CHANGE", false).apply();
	}

	public boolean isSignalFlareEnabled() {
		return getBoolean("SIGNAL_FLARE_ENABLED", false);
	}

	public void setSignalFlareEnabled(boolean enabled) {
		putBoolean("SIGNAL_FLARE_ENABLED", enabled);
	}

	public boolean isHeadsetProtectionEnabled() {
		return getBoolean("HEADSET_PROTECTION_ENABLED", false);
	}

	public void setHeadsetProtectionEnabled(boolean enabled) {
		putBoolean("HEADSET_PROTECTION_ENABLED", enabled);
	}

	public boolean isUninstallProtectionEnabled() {
		return getBoolean("UNINSTALL_PROTECTION_ENABLED", false);
	}

	public void setUninstallProtectionEnabled(boolean enabled) {
		putBoolean("UNINSTALL_PROTECTION_ENABLED", enabled);
	}

	public boolean checkedForSMSReceivers() {
		return getBoolean("CHECKED_FOR_SMS_RECEIVERS", false);
	}

	public void setCheckedForSMSReceivers(boolean checked) {
		putBoolean("CHECKED_FOR_SMS_RECEIVERS", checked);
	}

	public String getStoredIMSI() {
		return getString("STORED_IMSI", "");
	}

	public void storeIMSI(String imsi) {
		putString("STORED_IMSI", imsi);
	}

	public boolean notifyOnSimChange() {
		return getBoolean("NOTIFY_ON_SIM_CHANGE", false);
	}

	public void setNotifyOnSimChange(boolean notify) {
		putBoolean("NOTIFY_ON_SIM_CHANGE", notify);
	}

	public boolean getWaitForReboot() {
		return getBoolean("WAIT_FOR_REBOOT", false);
	}

	public void setWaitForReboot(boolean wait) {
		putBoolean("WAIT_FOR_REBOOT", wait);
	}

	/**
	 * android.telephony.ServiceState state of the mobile network.
	 */
	public int getServiceState() {
		return getInt("SERVICE_STATE", android.telephony.ServiceState.STATE_OUT_OF_SERVICE);
	}

	public void setServiceState(int state) {
		putInt("SERVICE_STATE", state);
	}

	/* ---- call filter ---- */

	public String getBlockIncomingCalls() {
		return getString("BLOCK_INCOMING_CALLS", "");
	}

	public void setBlockIncomingCalls(String numbers) {
		putString("BLOCK_INCOMING_CALLS", numbers);
	}

	public String getBlockOutgoingCalls() {
		return getString("BLOCK_OUTGOING_CALLS", "");
	}

	public void setBlockOutgoingCalls(String numbers) {
		putString("BLOCK_OUTGOING_CALLS", numbers);
	}

	public boolean getCallFilterNeedsToMigrate() {
		return getBoolean("CALL_FILTER_NEEDS_TO_MIGRATE", false);
	}

	public void setCallFilterNeedsToMigrate(boolean migrate) {
		putBoolean("CALL_FILTER_NEEDS_TO_MIGRATE", migrate);
	}

	/**
	 * True once the call filter was opened (its first-start warning was shown).
	 */
	public boolean isFirstCallfilterStart() {
		return getBoolean("CALL_FILTER_STARTED", false);
	}

	public void setCallFilterStarted(boolean started) {
		putBoolean("CALL_FILTER_STARTED", started);
	}

	/**
	 * True once the hidden contacts were opened (their first-start warning was shown).
	 */
	public boolean isFirstPrivacyStart() {
		return getBoolean("PRIVACY_STARTED", false);
	}

	public void setPrivacyStarted(boolean started) {
		putBoolean("PRIVACY_STARTED", started);
	}

	public boolean wasZoomHintShown() {
		return getBoolean("ZOOM_HINT_SHOWN", false);
	}

	public void setZoomHintWasShown(boolean shown) {
		putBoolean("ZOOM_HINT_SHOWN", shown);
	}

	/* ---- web shield and Wi-Fi spoof detection ---- */

	public boolean isWebshieldActivated() {
		return getBoolean("WEBSHIELD_ACTIVATED", true);
	}

	public void setWebshieldActivated(boolean activated) {
		putBoolean("WEBSHIELD_ACTIVATED", activated);
	}

	public boolean isWebshieldOnlyWlan() {
		return getBoolean("WEBSHIELD_ONLY_WLAN", false);
	}

	public void setWebshieldOnlyWlan(boolean onlyWlan) {
		putBoolean("WEBSHIELD_ONLY_WLAN", onlyWlan);
	}

	/**
	 * Seconds a domain the user let pass stays excepted from the phishing check.
	 */
	public int getPhishingTimeout() {
		return getInt("PHISHING_TIMEOUT", 600);
	}

	public String getLastCheckedDomain() {
		return getString("LAST_CHECKED_DOMAIN", "");
	}

	public void setLastCheckedDomain(String domain) {
		putString("LAST_CHECKED_DOMAIN", domain);
	}

	public boolean isSpoofDetectionActivated() {
		return getBoolean(SPOOF_DETECTION_ACTIVATED, false);
	}

	/**
	 * Trusted networks as "ssid$bssid\" entries.
	 */
	public String getTrustedNetworks() {
		return getString("TRUSTED_NETWORKS", "");
	}

	public void setTrustedNetworks(String networks) {
		putString("TRUSTED_NETWORKS", networks);
	}

	/**
	 * Networks the user was already asked about, as "ssid$bssid\" entries.
	 */
	public String getQueriedNetworks() {
		return getString("QUERIED_NETWORKS", "");
	}

	public void setQueriedNetworks(String networks) {
		putString("QUERIED_NETWORKS", networks);
	}

	/**
	 * Known ARP table entries as "ssid$ip$mac\" entries.
	 */
	public String getArpMap() {
		return getString("ARP_MAP", "");
	}

	public void setArpMap(String arpMap) {
		putString("ARP_MAP", arpMap);
	}

	public String getArpReportSender() {
		return getString("SPOOF_REPORT_SENDER", "");
	}

	public void setArpReportSender(String sender) {
		putString("SPOOF_REPORT_SENDER", sender);
	}

	public boolean isBssidAnalysis() {
		return getBoolean("BSSID_ANALYSIS", false);
	}

	public void setBssidAnalysis(boolean bssidAnalysis) {
		putBoolean("BSSID_ANALYSIS", bssidAnalysis);
	}

	public boolean isContinuousMode() {
		return getBoolean("CONTINUOUS_MODE", false);
	}

	public void setContinuousMode(boolean continuousMode) {
		putBoolean("CONTINUOUS_MODE", continuousMode);
	}

	public boolean doAutoDisconnect() {
		return getBoolean("AUTO_DISCONNECT", false);
	}

	public void setAutoDisconnect(boolean autoDisconnect) {
		putBoolean("AUTO_DISCONNECT", autoDisconnect);
	}

	/* ---- management server (MMS) ---- */

	public boolean isMMSEnabled() {
		return getBoolean(MMS_ENABLED, false);
	}

	public String getMMSServer() {
		return getString(MMS_SERVER, "");
	}

	public void setMMSServer(String server) {
		putString(MMS_SERVER, server);
	}

	public String getMMSPassword() {
		return getString(MMS_PASSWORD, "");
	}

	public void setMMSPassword(String password) {
		putString(MMS_PASSWORD, password);
	}

	public String getMMSName() {
		return getString(MMS_NAME, "");
	}

	public void setMMSName(String name) {
		putString(MMS_NAME, name);
	}

	public String getMMSAccessKey() {
		return getString("MMS_ACCESS_KEY", "");
	}

	public void setMMSAccessKey(String accessKey) {
		putString("MMS_ACCESS_KEY", accessKey);
	}

	public String getMMSSecretAccessKey() {
		return getString("MMS_SECRET_ACCESS_KEY", "");
	}

	public void setMMSSecretAccessKey(String secretAccessKey) {
		putString("MMS_SECRET_ACCESS_KEY", secretAccessKey);
	}

	/**
	 * True once the device registered with the management server (it holds an access key).
	 */
	public boolean didMMSLastConnectSucceed() {
		return getMMSAccessKey().length() > 0;
	}

	public boolean isMMSNotFoundWarningShown() {
		return getBoolean("MMS_NOT_FOUND_WARNING_SHOWN", false);
	}

	public void setMMSNotFoundWarningShown(boolean shown) {
		putBoolean("MMS_NOT_FOUND_WARNING_SHOWN", shown);
	}

	/**
	 * False while the terms of use the management server set last were not shown to the user.
	 */
	public boolean isMMSEulaShown() {
		return getBoolean("MMS_EULA_SHOWN", false);
	}

	public void setMMSEulaShown(boolean shown) {
		putBoolean("MMS_EULA_SHOWN", shown);
	}

	public String getMMSCommonSettingsETag() {
		return getString("MMS_COMMON_SETTINGS_ETAG", "");
	}

	public void setMMSCommonSettingsETag(String eTag) {
		putString("MMS_COMMON_SETTINGS_ETAG", eTag);
	}

	public String getMMSCommonSettingsHash() {
		return getString("MMS_COMMON_SETTINGS_HASH", "");
	}

	public void setMMSCommonSettingsHash(String hash) {
		putString("MMS_COMMON_SETTINGS_HASH", hash);
	}

	public String getEulaETag() {
		return getString("EULA_ETAG", "");
	}

	public void setEulaETag(String eTag) {
		putString("EULA_ETAG", eTag);
	}

	public String getProfileETag() {
		return getString("PROFILE_ETAG", "");
	}

	public void setProfileETag(String eTag) {
		putString("PROFILE_ETAG", eTag);
	}

	public String getAntitheftETag() {
		return getString("ANTITHEFT_ETAG", "");
	}

	public void setAntitheftETag(String eTag) {
		putString("ANTITHEFT_ETAG", eTag);
	}

	public String getCallfilterETag() {
		return getString("CALLFILTER_ETAG", "");
	}

	public void setCallfilterETag(String eTag) {
		putString("CALLFILTER_ETAG", eTag);
	}

	public String getApplockETag() {
		return getString("APPLOCK_ETAG", "");
	}

	public void setApplockETag(String eTag) {
		putString("APPLOCK_ETAG", eTag);
	}

	public String getPrivacyETag() {
		return getString("PRIVACY_ETAG", "");
	}

	public void setPrivacyETag(String eTag) {
		putString("PRIVACY_ETAG", eTag);
	}

	public String getPolicyETag() {
		return getString("POLICY_ETAG", "");
	}

	public void setPolicyETag(String eTag) {
		putString("POLICY_ETAG", eTag);
	}

	/**
	 * Id of the incoming call filter group the management server set, -1 if none.
	 */
	public int isMMSIncomingSet() {
		return getInt("MMS_INCOMING_ID", -1);
	}

	public void setMMSIncomingId(int id) {
		putInt("MMS_INCOMING_ID", id);
	}

	/**
	 * Id of the outgoing call filter group the management server set, -1 if none.
	 */
	public int isMMSOutgoingSet() {
		return getInt("MMS_OUTGOING_ID", -1);
	}

	public void setMMSOutgoingId(int id) {
		putInt("MMS_OUTGOING_ID", id);
	}

	public boolean isAppListDirty() {
		return getBoolean("APP_LIST_DIRTY", true);
	}

	public void setAppListDirty(boolean dirty) {
		putBoolean("APP_LIST_DIRTY", dirty);
	}

	public boolean getMMSLogDetails() {
		return getBoolean("MMS_LOG_DETAILS", false);
	}

	public void setMMSLogDetails(boolean logDetails) {
		putBoolean("MMS_LOG_DETAILS", logDetails);
	}

	public String getGcmSenderId() {
		return getString(GCM_SENDER_ID, "");
	}

	public String getGcmRegistrationId() {
		return getString("GCM_REGISTRATION_ID", "");
	}

	public void setGcmRegistrationId(String registrationId) {
		putString("GCM_REGISTRATION_ID", registrationId);
	}

	/* ---- scan engine ---- */

	public String getCloudIdent() {
		return getString("CLOUD_IDENT", "");
	}

	public void setCloudIdent(String ident) {
		putString("CLOUD_IDENT", ident);
	}

	public boolean isCloudRegistered() {
		return getBoolean("CLOUD_REGISTERED", false);
	}

	public void setCloudRegistered(boolean registered) {
		putBoolean("CLOUD_REGISTERED", registered);
	}

	public boolean isLantaViaEnabled() {
		return getBoolean("LANTAVIA_ENABLED", false);
	}

	public void setLantaViaEnabled(boolean enabled) {
		putBoolean("LANTAVIA_ENABLED", enabled);
	}

	/* ---- debug options ---- */

	public boolean isLantaViaKillSwitch() {
		return getBoolean("LANTAVIA_KILL_SWITCH", false);
	}

	public void setLantaViaKillSwitch(boolean killSwitch) {
		putBoolean("LANTAVIA_KILL_SWITCH", killSwitch);
	}

	public boolean isScanEnabled() {
		return getBoolean("SCAN_ENABLED", true);
	}

	public void setScanEnabled(boolean enabled) {
		putBoolean("SCAN_ENABLED", enabled);
	}

	public boolean isMockLocationAllowed() {
		return getBoolean("MOCK_LOCATIONS_ALLOWED", false);
	}

	public void setMockLocationsAllowed(boolean allowed) {
		putBoolean("MOCK_LOCATIONS_ALLOWED", allowed);
	}

	public String getDebugPackageName() {
		return getString("DEBUG_PACKAGE_NAME", "");
	}

	public void setDebugPackageName(String packageName) {
		putString("DEBUG_PACKAGE_NAME", packageName);
	}
}

