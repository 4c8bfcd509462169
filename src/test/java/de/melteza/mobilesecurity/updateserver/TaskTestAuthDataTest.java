package de.melteza.mobilesecurity.updateserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import de.melteza.mobilesecurity.LoopbackHttps;
import de.melteza.mobilesecurity.intents.GdActivity;
import de.melteza.mobilesecurity.updateserver.connection.ServerConnection;
import de.melteza.mobilesecurity.updateserver.protobuf.UpUpdate;
import de.melteza.mobilesecurity.updateserver.response.ServerStatusListener;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity.util.Trial;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.OutputStream;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

/**
 * The login check against a stand-in update server on loopback (https, self-signed certificate as
 * in RestClientTest) that refuses every login with 5703 (invalid login).
 */
@RunWith(RobolectricTestRunner.class)
public class TaskTestAuthDataTest {

    private LoopbackHttps server;
    private SSLSocketFactory defaultFactory;
    private final List<UpUpdate.UpdateInfoRequest> seen = new ArrayList<>();
    private final List<Integer> statuses = new ArrayList<>();
    private final ServerStatusListener listener = new ServerStatusListener() {
        @Override
        public void onServerStatus(int status, Bundle data) {
            statuses.add(status);
        }
    };

    @Before
    public void startRefusingServer() throws Exception {
        server = LoopbackHttps.start("/api/update/info", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                seen.add(UpUpdate.UpdateInfoRequest.PARSER.parseFrom(exchange.getRequestBody()));
                byte[] refused = UpUpdate.UpdateInfoResult.newBuilder().setError(5703).build().toByteArray();
                exchange.sendResponseHeaders(200, refused.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(refused);
                }
                exchange.close();
            }
        });

        // the app trusts the test certificate, as a device trusts the real server's
        KeyStore trusted = KeyStore.getInstance(KeyStore.getDefaultType());
        trusted.load(null, null);
        trusted.setCertificateEntry("server", server.certificate);
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(trusted);
        SSLContext clientContext = SSLContext.getInstance("TLS");
        clientContext.init(null, tmf.getTrustManagers(), null);
        defaultFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
        HttpsURLConnection.setDefaultSSLSocketFactory(clientContext.getSocketFactory());
    }

    @After
    public void stopServer() {
        HttpsURLConnection.setDefaultSSLSocketFactory(defaultFactory);
        server.server.stop(0);
        System.clearProperty(ServerConnection.UPDATE_SERVER);
    }

    private GdActivity pointedAtServer() {
        GdActivity activity = Robolectric.buildActivity(GdActivity.class).setup().get();
        System.setProperty(ServerConnection.UPDATE_SERVER, server.url());
        return activity;
    }

    /**
     * A new login entered on the account screen during an expired trial: the refusal reaches the
     * listener, and neither the login nor a registered trial nor a licence end is stored.
     */
    @Test
    public void refusedLoginIsNotValidAndStoresNothing() throws Exception {
        GdActivity activity = pointedAtServer();
        Trial trial = Trial.getI(activity);
        trial.setFirstStart(activity, "{\"trialDays\": 0}");

        TaskTestAuthData task = new TaskTestAuthData(activity, listener);
        task.execute("user", "wrong", "1");
        task.get(20, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[5703]", statuses.toString());
        assertEquals("user", seen.get(0).getUser());
        assertEquals("AND_MS_SG3", seen.get(0).getComponent());
        MobileSecurityPreferences preferences = new MobileSecurityPreferences(activity);
        assertEquals("", preferences.getDecryptedUsername());
        assertTrue(trial.isUnregisteredTrial());
        assertTrue(trial.isTrialOutOfTrialPeriod());
        assertNull(preferences.getLoginLimit());
    }

    /**
     * The periodic login-limit refresh (LoginLimitService, silent): a refused stored login removes
     * the licence end kept from before.
     */
    @Test
    public void refusedRefreshRemovesLoginLimit() {
        GdActivity activity = pointedAtServer();
        MobileSecurityPreferences preferences = new MobileSecurityPreferences(activity);
        preferences.setAndEncryptUsernameAndPassword("user", "revoked");
        preferences.setLoginLimit(activity, new Date(System.currentTimeMillis() + 86400000L * 100));

        Robolectric.buildService(LoginLimitService.class).create().get().onHandleIntent(null);

        assertEquals(1, seen.size());
        assertNull(preferences.getLoginLimit());
        assertFalse(preferences.getTimeOfLastLoginLimitUpdate() == 0);
    }
}
