package de.melteza.mobilesecurity.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;

import de.melteza.mobilesecurity.util.BasePreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * A connection coming up starts the protocol transmitter only when the user allowed telemetry;
 * the transmitter, having nothing collected to send, stops again.
 */
@RunWith(RobolectricTestRunner.class)
public class ProtocolTransmitterTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private Intent startedOnConnection() {
        while (shadowOf(app).getNextStartedService() != null) {
            // drop earlier starts
        }
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        Intent started;
        while ((started = shadowOf(app).getNextStartedService()) != null
                && !ProtocolTransmitter.class.getName().equals(started.getComponent().getClassName())) {
            // other services the connection starts
        }
        return started;
    }

    @Test
    public void connectionStartsTransmitterOnlyWithTelemetryAllowed() {
        BasePreferences preferences = new BasePreferences(app);
        preferences.setEulaAccepted(true);
        preferences.setPeriodicUpdateWifiOnly(false);
        assertNull(startedOnConnection());

        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("ALLOW_TELEMETRY", "yes").commit();
        Intent started = startedOnConnection();
        assertEquals(ProtocolTransmitter.class.getName(), started.getComponent().getClassName());
    }
}
