package de.melteza.mobilesecurity.activities.antiphishing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Button;
import android.widget.CheckBox;

import de.melteza.mobilesecurity.services.WatcherService;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity2g.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Map;

/**
 * The Wi-Fi warnings ArpSpoofDetector and the new-network notification open: on an attack the user
 * may accept the network only after ticking the exception box; a new network is trusted or not.
 */
@RunWith(RobolectricTestRunner.class)
public class ArpWarningTest {

    private static ArpWarning warn(boolean newNetwork) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArpWarning.class)
                .putExtra(ArpWarning.EXTRA_NEW_NETWORK, newNetwork)
                .putExtra(ArpWarning.EXTRA_SSID, "Cafe")
                .putExtra(ArpWarning.EXTRA_BSSID, "aa:bb:cc:dd:ee:ff");
        return Robolectric.buildActivity(ArpWarning.class, intent).setup().get();
    }

    @SuppressWarnings("unchecked")
    @Test
    public void acceptNeedsTheExceptionBox() throws Exception {
        ArpWarning activity = warn(false);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        Button accept = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(accept.isEnabled());

        ((CheckBox) dialog.findViewById(R.id.arp_exception_checkbox)).setChecked(true);
        assertTrue(accept.isEnabled());
        accept.performClick();
        ShadowLooper.idleMainLooper();

        java.lang.reflect.Field field = WatcherService.class.getDeclaredField("arpExceptions");
        field.setAccessible(true);
        assertTrue(((Map<String, Long>) field.get(null)).containsKey("Cafe$aa:bb:cc:dd:ee:ff"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void trustAddsTheNetwork() {
        MobileSecurityPreferences preferences = new MobileSecurityPreferences(RuntimeEnvironment.getApplication());
        preferences.setTrustedNetworks("Home$11:22:33:44:55:66\\");
        ArpWarning activity = warn(true);

        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals("Home$11:22:33:44:55:66\\Cafe$aa:bb:cc:dd:ee:ff\\", preferences.getTrustedNetworks());
        assertEquals("Cafe$aa:bb:cc:dd:ee:ff\\", preferences.getQueriedNetworks());
        assertTrue(activity.isFinishing());
    }
}
