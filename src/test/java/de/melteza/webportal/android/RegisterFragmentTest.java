package de.melteza.webportal.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import de.melteza.mobilesecurity.intents.ActionManagerRegisterActivity;
import de.melteza.mobilesecurity2g.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

/** Registering the device with the action center from its screen, against a portal on loopback. */
@RunWith(RobolectricTestRunner.class)
public class RegisterFragmentTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> bodies = new ArrayList<>();
    private HttpServer server;
    private volatile int status = 409;
    private volatile String answer = "{\"error\":\"MACHINE_NAME_IS_NOT_UNIQUE\"}";

    @Before
    public void startPortal() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api/", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            InputStream in = exchange.getRequestBody();
            for (int b; (b = in.read()) != -1; ) {
                body.write(b);
            }
            bodies.add(exchange.getRequestURI().getPath() + " " + body.toString("UTF-8"));
            byte[] out = answer.getBytes("UTF-8");
            exchange.sendResponseHeaders(status, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
        new Preferences(app).setWebPortalAddress("http://127.0.0.1:" + server.getAddress().getPort() + "/api");
    }

    @After
    public void stopPortal() {
        server.stop(0);
    }

    /** The scanned token fills the form; a refused name shows why, an accepted one stores the key and closes. */
    @Test
    public void registrationFromTheScannedLink() throws Exception {
        Activity activity = Robolectric.buildActivity(ActionManagerRegisterActivity.class,
                new Intent(app, ActionManagerRegisterActivity.class).setData(Uri.parse("gdata://addDevice/T0K3N"))).setup().get();
        assertEquals("T0K3N", ((EditText) activity.findViewById(R.id.action_portal_add_token)).getText().toString());
        ((EditText) activity.findViewById(R.id.action_device_name)).setText("Lost phone");
        ((EditText) activity.findViewById(R.id.action_portal_user_name)).setText("owner@mail.example");
        ((EditText) activity.findViewById(R.id.action_portal_password)).setText("secret");
        TextView error = (TextView) activity.findViewById(R.id.action_portal_error_message);

        activity.findViewById(R.id.register_button).performClick();
        awaitAnswer(() -> error.getText().length() > 0);
        assertEquals(app.getString(R.string.ac_device_already_registered), error.getText().toString());
        assertTrue(bodies.get(0), bodies.get(0).startsWith("/api/devices/register ") && bodies.get(0).contains("T0K3N"));
        assertFalse(new Preferences(app).isWebPortalEnabled());

        status = 200;
        answer = "{\"accessKey\":\"key-1\"}";
        activity.findViewById(R.id.register_button).performClick();
        awaitAnswer(activity::isFinishing);
        assertEquals("key-1", new Preferences(app).getWebPortalAccessKey());
        assertTrue(new Preferences(app).isWebPortalEnabled());
        assertEquals(WebPortalSyncService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    private static void awaitAnswer(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }
}
