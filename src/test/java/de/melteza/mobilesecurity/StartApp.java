package de.melteza.mobilesecurity;

import android.app.Application;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.bd.android.shared.LicenseActivator;
import com.lantavia.scanner.Scanner;

import de.melteza.mobilesecurity.intents.Main;
import de.melteza.mobilesecurity2g.R;

import org.acra.ACRA;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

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
		try {
			Main main = Robolectric.buildActivity(Main.class).setup().get();
			System.out.println("Main \"" + main.getTitle() + "\" is shown");
			ListAdapter drawer = ((ListView) main.findViewById(R.id.left_drawer)).getAdapter();
			for (int i = 0; i < drawer.getCount(); i++)
				System.out.println("  drawer: " + drawer.getItem(i) + (drawer.isEnabled(i) ? "" : " (section)"));
			System.out.println("  screen: " + main.getSupportFragmentManager().findFragmentById(R.id.content_frame).getClass().getSimpleName());
			Intent next = Shadows.shadowOf(main).getNextStartedActivity();
			if (next != null)
				System.out.println("  then starts: " + next.getComponent().getClassName());
		} catch (RuntimeException e) {
			StackTraceElement at = e.getStackTrace()[0];
			System.out.println("Main stops while it starts: " + e + " at " + at.getClassName() + "." + at.getMethodName()
					+ ":" + at.getLineNumber());
		}
	}
}
