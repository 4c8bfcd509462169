package de.melteza.mobilesecurity.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Defaults that gate features, the keys shared with the preference screens, the start flags and
 * the stored login.
 */
@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private final SharedPreferences store = PreferenceManager.getDefaultSharedPreferences(context);

	@Test
	public void freshInstallDefaults() {
		MobileSecurityPreferences prefs = new MobileSecurityPreferences(context);

		assertTrue(prefs.getFirstStart());
		assertFalse(prefs.isEulaAccepted());
		assertFalse(prefs.wasWizardShown());
		assertEquals("Private", prefs.getProfile());
		assertTrue(prefs.isScanAppOnInstall());
		assertTrue(prefs.isPeriodicScan());
		assertTrue(prefs.isPeriodicUpdate());
		assertTrue(prefs.isPeriodicUpdateWifiOnly());
		assertTrue(prefs.isShowTrayIcon());
		assertFalse(prefs.isMMSEnabled());
		assertFalse(prefs.isAppProtectionActivated());
		assertFalse(prefs.isAntiTheftEnabled());
		assertFalse(prefs.isOrangeOemVersion() || prefs.isCompassOemVersion() || prefs.isSapOemVersion()
				|| prefs.getUiOptionBus() || prefs.isGoogleFreemium());
		assertTrue((prefs.getScanPermissions() & 8) != 0);
		assertEquals(null, prefs.getLoginLimit());
	}

	@Test
	public void settingsWrittenByThePreferenceScreensAreRead() {
		store.edit()
				.putBoolean("ENABLE_TIMED_SCAN", false)
				.putString("PERIODIC_SCAN_FREQ", "14")
				.putString("PERIODIC_SCAN_TYPE", "1")
				.putBoolean("BATTERY_SKIP", true)
				.putString("TRAY_ICON_TYPE", "never")
				.putString("PERIODIC_UPDATE_FREQ", "3")
				.putBoolean("MMS_ENABLED", true)
				.putString("MMS_SERVER", "mms.example")
				.putBoolean("SPOOF_DETECTION_ACTIVATED", true)
				.putString("KIDSGUARD_OVERALL_ALLOWED_USAGE_TIME", "90")
				.putBoolean("KIDSGUARD_CHECKBOX_OVERALL_USAGE_TIME", true)
				.commit();
		MobileSecurityPreferences prefs = new MobileSecurityPreferences(context);

		assertFalse(prefs.isPeriodicScan());
		assertEquals(14, prefs.getPeriodicScanIntervalDays());
		assertFalse(prefs.getPeriodicScanIsSystemScan());
		assertTrue(prefs.skipOnBatteryLow());
		assertFalse(prefs.isShowTrayIcon());
		assertEquals(3, prefs.getPeriodicUpdateIntervalDays());
		assertTrue(prefs.isMMSEnabled());
		assertEquals("mms.example", prefs.getMMSServer());
		assertTrue(prefs.isSpoofDetectionActivated());
		assertEquals("90", prefs.getKidsguardOverallAllowedUsageTimeLimit());
		assertTrue(prefs.isKidsguardOverallUsageTimeLimited());
	}

	@Test
	public void loginIsStoredEncryptedAndReadBack() {
		new BasePreferences(context).setAndEncryptUsernameAndPassword("user@example.org", "s3cret");

		String stored = store.getAll().toString();
		assertFalse(stored.contains("user@example.org"));
		assertFalse(stored.contains("s3cret"));
		MobileSecurityPreferences prefs = new MobileSecurityPreferences(context);
		assertEquals("user@example.org", prefs.getDecryptedUsername());
		assertEquals("s3cret", prefs.getDecryptedPassword());

		prefs.setEmptyUsernameAndPassword();
		assertEquals("", prefs.getDecryptedUsername());
		assertEquals("", prefs.getDecryptedPassword());
	}

	@Test
	public void disablingAntiTheftClearsEveryCommand() {
		MobileSecurityPreferences prefs = new MobileSecurityPreferences(context);
		prefs.setAllowRemoteLocate(true);
		prefs.setAllowRemoteWipe(true);
		prefs.setLockOnSimChange(true);
		assertTrue(prefs.isAntiTheftEnabled());

		prefs.disableAllAntiTheftCommands();
		assertFalse(prefs.isAntiTheftEnabled());
	}
}
