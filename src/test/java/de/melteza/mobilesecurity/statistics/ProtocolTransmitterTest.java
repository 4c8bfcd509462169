package de.melteza.mobilesecurity.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;

import de.melteza.mobilesecurity.LoopbackHttps;
import de.melteza.mobilesecurity.updateserver.connection.ServerConnection;
import de.melteza.mobilesecurity.updateserver.protobuf.UpCommon;
import de.melteza.mobilesecurity.updateserver.util.ComputerIdentifier;
import de.melteza.mobilesecurity.util.BasePreferences;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.util.List;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

/**
 * A connection coming up starts the protocol transmitter only when the user allowed telemetry;
 * the transmitter then sends one Mii report to the update server, and none without telemetry
 * allowed (as when Main starts it).
 */
@RunWith(RobolectricTestRunner.class)
public class ProtocolTransmitterTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final SSLSocketFactory defaultFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
    private LoopbackHttps server;

    @After
    public void stopServer() {
        HttpsURLConnection.setDefaultSSLSocketFactory(defaultFactory);
        server.server.stop(0);
        System.clearProperty(ServerConnection.UPDATE_SERVER);
    }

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
    public void connectionStartsTransmitterThatReportsOnlyWithTelemetryAllowed() throws Exception {
        List<UpCommon.MiiReport> reports = new CopyOnWriteArrayList<>();
        server = LoopbackHttps.start("/api/common/mii", exchange -> {
            reports.add(UpCommon.MiiReport.PARSER.parseFrom(exchange.getRequestBody()));
            byte[] done = UpCommon.ErrorResult.newBuilder().setError(0).build().toByteArray();
            exchange.sendResponseHeaders(200, done.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(done);
            }
        });
        HttpsURLConnection.setDefaultSSLSocketFactory(server.trustingFactory());
        System.setProperty(ServerConnection.UPDATE_SERVER, server.url());
        BasePreferences preferences = new BasePreferences(app);
        preferences.setEulaAccepted(true);
        preferences.setPeriodicUpdateWifiOnly(false);
        assertNull(startedOnConnection());
        ProtocolTransmitter idle = Robolectric.buildService(ProtocolTransmitter.class).create().startCommand(0, 1).get();
        assertTrue(shadowOf(idle).isStoppedBySelf());

        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("ALLOW_TELEMETRY", "yes").commit();
        Intent started = startedOnConnection();
        ProtocolTransmitter sending = Robolectric.buildService(ProtocolTransmitter.class, started).create().startCommand(0, 2).get();
        for (int i = 0; i < 200 && !shadowOf(sending).isStoppedBySelf(); i++) {
            Thread.sleep(100);
        }

        assertEquals(1, reports.size());
        TreeMap<String, String> values = new TreeMap<>();
        for (UpCommon.KeyValue kv : reports.get(0).getKeyValueListList()) {
            values.put(kv.getKey(), kv.getValue());
        }
        assertEquals(UpCommon.MiiReportType.APP_INFO.getNumber(), reports.get(0).getType());
        assertEquals("{computer_id=" + ComputerIdentifier.get(app) + ", language=ENG, version=25.9.7.1.13124b7b}", values.toString());
    }
}
