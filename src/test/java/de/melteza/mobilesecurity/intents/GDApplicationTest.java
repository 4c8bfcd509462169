package de.melteza.mobilesecurity.intents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import com.bd.android.shared.LicenseActivator;
import com.lantavia.scanner.Scanner;

import org.acra.ACRA;
import org.acra.ReportingInteractionMode;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app starts from its manifest: crash reporting is set up, the SDK licence is started with the
 * placeholder key and is therefore not valid, and the scanner is ready.
 */
@RunWith(RobolectricTestRunner.class)
public class GDApplicationTest {

	@Test
	public void startSetsUpCrashReportsLicenceAndScanner() throws Exception {
		assertTrue(RuntimeEnvironment.getApplication() instanceof GDApplication);

		assertEquals(GDApplication.EXTERN_URI, ACRA.getConfig().formUri());
		assertEquals(ReportingInteractionMode.DIALOG, ACRA.getConfig().mode());

		LicenseActivator licence = LicenseActivator.getInstance(RuntimeEnvironment.getApplication());
		assertNotEquals(200, licence.CanStartSDK(101));
		assertFalse(licence.moduleOK(101, 8));

		assertNotNull(Scanner.getInstance());
		assertFalse(Scanner.getInstance().GetOnInstallScanStatus());
	}
}
