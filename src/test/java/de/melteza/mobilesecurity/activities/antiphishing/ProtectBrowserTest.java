package de.melteza.mobilesecurity.activities.antiphishing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import de.melteza.mobilesecurity.services.WatcherService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * The warning shown when a browser opened a phishing page (WatcherService starts it with the
 * browser and the URL): go back to safety, or continue, which lets the page through for a while.
 */
@RunWith(RobolectricTestRunner.class)
public class ProtectBrowserTest {

    private static ActivityController<ProtectBrowser> warn(String origin) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProtectBrowser.class)
                .putExtra("phishingPageNOrigin", origin);
        return Robolectric.buildActivity(ProtectBrowser.class, intent).setup();
    }

    private static void press(ProtectBrowser activity, int button) {
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("3");
        ((AlertDialog) dialog.getDialog()).getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void continueStoresTheExceptionAndOpensThePage() {
        ActivityController<ProtectBrowser> controller = warn("Chrome::http://bank.example/login");
        ProtectBrowser activity = controller.get();
        assertFalse(WatcherService.containsPhishingException("http://bank.example/login"));

        press(activity, DialogInterface.BUTTON_NEGATIVE);

        assertTrue(WatcherService.containsPhishingException("http://bank.example/login"));
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("http://bank.example/login", opened.getDataString());
        assertTrue(activity.isFinishing());
        controller.pause();
        assertNull("leaving must not open the page a second time",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** Back to safety, and leaving the warning without a choice, open the forward page instead. */
    @Test
    public void backToSafetyOpensTheForwardPage() {
        WatcherService.localFilesAvailable = true;
        ProtectBrowser activity = warn("System::http://shop.example/pay").get();

        press(activity, DialogInterface.BUTTON_POSITIVE);

        assertFalse(WatcherService.containsPhishingException("http://shop.example/pay"));
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(opened.getDataString().endsWith("/GData/forward.html"));
        assertTrue(activity.isFinishing());

        warn("Samsung::http://shop.example/pay").pause();
        opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(opened.getDataString().endsWith("/GData/forward.html"));
    }

    /** A second hit while the warning is shown starts it again without an origin. */
    @Test
    public void aWarningWithoutOriginCanBeLeft() {
        warn("").pause();
    }
}
