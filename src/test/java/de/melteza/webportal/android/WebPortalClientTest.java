package de.melteza.webportal.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import de.melteza.mobilesecurity.util.MobileSecurityPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

/** Registration with the action center and the settings sync, against a portal on loopback. */
@RunWith(RobolectricTestRunner.class)
public class WebPortalClientTest {
    private HttpServer server;
    private final List<String> requests = new ArrayList<>();
    private int status = 200;
    private String answer = "{\"accessKey\":\"key-1\"}";
    private Context context;
    private Preferences preferences;

    @Before
    public void startPortal() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                InputStream in = exchange.getRequestBody();
                for (int b; (b = in.read()) != -1; ) {
                    body.write(b);
                }
                requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath() + " "
                        + exchange.getRequestHeaders().getFirst("AccessKey") + " " + body.toString("UTF-8"));
                byte[] out = answer.getBytes("UTF-8");
                exchange.sendResponseHeaders(status, out.length);
                try (OutputStream os = exchange.getResponseBody()) {
                    os.write(out);
                }
            }
        });
        server.start();
        context = RuntimeEnvironment.getApplication();
        preferences = new Preferences(context);
        preferences.setWebPortalAddress("http://127.0.0.1:" + server.getAddress().getPort() + "/api");
        preferences.setWebPortalUsername("owner@mail.example");
        preferences.setWebPortalPassword("secret");
        new MobileSecurityPreferences(context).setMMSName("Lost phone");
    }

    @After
    public void stopPortal() {
        server.stop(0);
    }

    /** The sync runs only with the portal enabled, at most once per interval unless forced by a last sync of 0. */
    @Test
    public void syncRunsWhenEnabledAndDueWithTheAccessKey() {
        WebPortalSyncService service = Robolectric.setupIntentService(WebPortalSyncService.class);
        Intent sync = new Intent(WebPortalSyncService.ACTION_SYNC);
        new MobileSecurityPreferences(context).setAllowRemoteLocate(true);

        service.onHandleIntent(sync);
        assertEquals(0, requests.size());

        preferences.setWebPortalAccesskey("key-1");
        preferences.setWebPortalEnabled(true);
        service.onHandleIntent(sync);
        assertEquals(1, requests.size());
        assertTrue(requests.get(0), requests.get(0).startsWith("PUT /api/devices/settings key-1 "));
        assertTrue(requests.get(0).contains("\"locate\":true"));
        assertTrue(preferences.getLastWebPortalSync() > 0);

        service.onHandleIntent(sync);
        assertEquals(1, requests.size());

        preferences.setWebPortalLastSync(0);
        service.onHandleIntent(sync);
        assertEquals(2, requests.size());
    }
}
