package de.melteza.mobilesecurity.mms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.Signature;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import de.melteza.mobilesecurity.LoopbackHttps;
import de.melteza.mobilesecurity.fragments.MmsServerChangeListener;
import de.melteza.mobilesecurity.intents.GdActivity;
import de.melteza.mobilesecurity.mms.json.AppPutRequest;
import de.melteza.mobilesecurity.util.KnownSSLSocketFactory;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The sync with the management server, started by entering its address in the settings, against
 * a stand-in server on loopback (port 7183, as the app dials it). The app pins the server's
 * certificate; here it pins the stand-in's, as a device pins the real server's.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "de.melteza.mobilesecurity.util.KnownSSLSocketFactory",
        shadows = ManagementServerSyncTest.PinnedToStandIn.class)
public class ManagementServerSyncTest {

    @Implements(KnownSSLSocketFactory.class)
    public static class PinnedToStandIn {
        static String fingerprint;
        @RealObject
        KnownSSLSocketFactory real;

        @Implementation
        protected void __constructor__(String... knownCerts) {
            ReflectionHelpers.setField(real, "knownCerts", new String[] { fingerprint });
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> seen = new CopyOnWriteArrayList<>();
    private LoopbackHttps server;
    private MobileSecurityPreferences preferences;

    @Before
    public void startStandIn() throws Exception {
        server = LoopbackHttps.start(7183, "/gdata/mms/client/mobile/", exchange -> {
            String request = exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath().replace("/gdata/mms/client/mobile/", "");
            seen.add(request + " " + exchange.getRequestHeaders().getFirst("Authorization") + " "
                    + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            byte[] answer = request.equals("POST commonsettings") ? "{\"scan\":{\"scanInterval\":3},\"web\":{\"enableGuard\":false}}".getBytes()
                    : request.equals("PUT commonsettings") ? "{\"result\":true}".getBytes() : null;
            exchange.getResponseHeaders().add("ETag", request.startsWith("PUT") ? "\"put\"" : "\"post\"");
            exchange.sendResponseHeaders(answer == null ? 304 : 200, answer == null ? -1 : answer.length);
            if (answer != null) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(answer);
                }
            }
            exchange.close();
        });
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-1").digest(server.certificate.getEncoded())) {
            hex.append(String.format("%02x", b & 0xff));
        }
        PinnedToStandIn.fingerprint = hex.toString();
        preferences = new MobileSecurityPreferences(app);
        preferences.setWebshieldActivated(true);
        preferences.setMMSPassword("secret");
        // a device has every app signed; the app list sends the signatures' hashes
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[] { new Signature("0102") };
    }

    @After
    public void stopStandIn() {
        server.server.stop(0);
    }

    private Intent enterServer(String address) {
        GdActivity settings = Robolectric.buildActivity(GdActivity.class).setup().get();
        new MmsServerChangeListener(settings, preferences).onPreferenceChange(null, address);
        return shadowOf(app).getNextStartedService();
    }

    /**
     * With management on, entering the server syncs: the server's common settings are applied, the
     * device's go back (Basic auth "Mobile" and the password), their ETag is kept; then the EULA,
     * the profile's settings (both unchanged here) and the app list.
     */
    @Test
    public void enteringTheServerAppliesItsCommonSettings() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("MMS_ENABLED", true).commit();

        Intent start = enterServer("127.0.0.1");
        ServiceController<ManagementServerService> service = Robolectric.buildService(ManagementServerService.class, start)
                .create().startCommand(0, 1);
        for (int i = 0; i < 200 && !shadowOf(service.get()).isStoppedBySelf(); i++) {
            Thread.sleep(50);
            // the package manager answers the app list's size queries on the main thread
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        assertEquals(3, preferences.getPeriodicScanIntervalDays());
        assertFalse(preferences.isWebshieldActivated());
        assertEquals("\"put\"", preferences.getMMSCommonSettingsETag());
        assertTrue(seen.get(0).startsWith("POST commonsettings Basic TW9iaWxlOnNlY3JldA== "));
        String[] put = seen.get(1).split(" ", 5);
        assertEquals("PUT commonsettings", put[0] + " " + put[1]);
        JsonObject sent = JsonParser.parseString(put[4]).getAsJsonObject();
        assertEquals(3, sent.getAsJsonObject("scan").get("scanInterval").getAsInt());
        assertFalse(sent.getAsJsonObject("web").get("enableGuard").getAsBoolean());
        assertTrue(seen.get(4).startsWith("PUT app "));
    }

    /** An app whose launcher icon is no bitmap (the platform's adaptive icon) is in the app list too. */
    @Test
    public void theAppListTakesAppsWithAdaptiveIcons() throws Exception {
        ComponentName main = new ComponentName("com.example.app", "com.example.app.Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo("com.example.app").signatures =
                new Signature[] { new Signature("0304") };

        AtomicReference<Object> built = new AtomicReference<>();
        Thread thread = new Thread(() -> {
            try {
                built.set(new Gson().toJson(new AppPutRequest(app)));
            } catch (RuntimeException e) {
                built.set(e);
            }
        });
        thread.start();
        for (int i = 0; i < 200 && thread.isAlive(); i++) {
            Thread.sleep(50);
            // the package manager answers the app list's size queries on the main thread
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertTrue(String.valueOf(built.get()), String.valueOf(built.get()).contains("\"com.example.app/.Main\""));
    }

    /** With management off the address is only stored: no sync starts. */
    @Test
    public void nothingIsSentWithManagementOff() {
        assertNull(enterServer("127.0.0.1"));
        assertEquals("127.0.0.1", preferences.getMMSServer());

        ManagementServerService.synchronize(app);
        assertTrue(seen.isEmpty());
    }
}
