package de.melteza.mobilesecurity;

import android.app.Application;

import com.bd.android.shared.LicenseActivator;
import com.lantavia.scanner.Scanner;

import org.acra.ACRA;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app under Robolectric, as a device starts it from the manifest, and prints what the
 * start shows. Run it with: mvn -q -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		int licence = LicenseActivator.getInstance(app).CanStartSDK(101);
		System.out.println("Started " + app.getClass().getName() + " \"" + app.getApplicationInfo().loadLabel(app.getPackageManager()) + "\"");
		System.out.println("  crash reports: " + ACRA.getConfig().mode() + " to " + ACRA.getConfig().formUri());
		System.out.println("  SDK licence: " + (licence == 200 ? "valid" : "not valid (status " + licence + ")"));
		System.out.println("  scanner: initialised, on-install scan " + (Scanner.getInstance().GetOnInstallScanStatus() ? "on" : "off"));
	}
}
