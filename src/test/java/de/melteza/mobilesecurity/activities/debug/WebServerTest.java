package de.melteza.mobilesecurity.activities.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;

@RunWith(RobolectricTestRunner.class)
public class WebServerTest {

    /** A stored crash is saved at once and shown by the server on loopback; a second server on the port just ends. */
    @Test
    public void servesStoredCrashesOnLoopback() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ServerSocket probe = new ServerSocket(0);
        int port = probe.getLocalPort();
        probe.close();

        WebServer.addAndStore(context, new IllegalStateException("boom <1>"));
        assertTrue(context.getSharedPreferences("LOG_STORAGE", Context.MODE_PRIVATE)
                .getString("LOGS", "").contains("IllegalStateException: boom &lt;1&gt;"));

        new WebServer(context, port).start();
        HttpURLConnection connection = null;
        for (int i = 0; connection == null && i < 100; i++) {
            try {
                connection = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/").openConnection();
                connection.getResponseCode();
            } catch (java.net.ConnectException notYet) {
                connection = null;
                Thread.sleep(50);
            }
        }
        assertEquals(200, connection.getResponseCode());
        InputStream in = connection.getInputStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            body.write(buffer, 0, n);
        }
        assertTrue(body.toString("UTF-8").contains("IllegalStateException: boom &lt;1&gt;"));

        WebServer second = new WebServer(context, port);
        second.start();
        second.join(5000);
        assertFalse(second.isAlive());
    }
}
