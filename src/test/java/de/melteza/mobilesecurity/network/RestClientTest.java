package de.melteza.mobilesecurity.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import de.melteza.mobilesecurity.LoopbackHttps;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPOutputStream;


/** RestClient against an https server on loopback with a self-signed certificate. */
@RunWith(RobolectricTestRunner.class)
public class RestClientTest {
    private static final String ETAG = "\"v1\"";

    private LoopbackHttps https;
    private String fingerprint;
    private final List<String> seen = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        https = LoopbackHttps.start("/settings", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                InputStream in = exchange.getRequestBody();
                byte[] buf = new byte[1024];
                for (int n; (n = in.read(buf)) != -1; ) {
                    body.write(buf, 0, n);
                }
                seen.add(exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("Authorization")
                        + " " + body.toString("UTF-8"));
                exchange.getResponseHeaders().add("ETag", ETAG);
                if (ETAG.equals(exchange.getRequestHeaders().getFirst("If-None-Match"))) {
                    exchange.sendResponseHeaders(304, -1);
                } else {
                    ByteArrayOutputStream zipped = new ByteArrayOutputStream();
                    try (GZIPOutputStream gzip = new GZIPOutputStream(zipped)) {
                        gzip.write("{\"profile\":1}".getBytes(StandardCharsets.UTF_8));
                    }
                    exchange.getResponseHeaders().add("Content-Encoding", "gzip");
                    exchange.sendResponseHeaders(200, zipped.size());
                    try (OutputStream out = exchange.getResponseBody()) {
                        out.write(zipped.toByteArray());
                    }
                }
                exchange.close();
            }
        });
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-1").digest(https.certificate.getEncoded())) {
            hex.append(String.format("%02X", b & 0xff));
        }
        fingerprint = hex.toString();
    }

    @After
    public void stopServer() {
        https.server.stop(0);
    }

    private URL url() throws IOException {
        return new URL(https.url() + "/settings");
    }

    /** A pinned server answers; its ETag is read, the gzip body unpacked, and an If-None-Match gets 304. */
    @Test
    public void pinnedServerStatusAndETag() throws Exception {
        RestClient client = new RestClient(url(), RestClient.POST, "0000", fingerprint);
        client.setEntity("{\"a\":1}", false);
        client.setCredentials("user", "pass");
        HttpStatusResponse response = client.execute();
        assertEquals(200, response.getStatus());
        assertEquals(ETAG, response.getETag());
        assertEquals("{\"profile\":1}", response.getStatusMessage());
        assertEquals("POST Basic dXNlcjpwYXNz {\"a\":1}", seen.get(0));

        RestClient again = new RestClient(url(), RestClient.POST, fingerprint.toLowerCase());
        again.setEntity("{\"a\":1}", false);
        again.addHeader("If-None-Match", response.getETag());
        HttpStatusResponse notModified = again.execute();
        assertEquals(304, notModified.getStatus());
        assertEquals(ETAG, notModified.getETag());
        assertNull(notModified.getStatusMessage());
    }

    /** Another certificate is refused before any request is sent; the response stays at status -1. */
    @Test
    public void unknownCertificateIsRefused() throws Exception {
        RestClient client = new RestClient(url(), RestClient.POST, "f16b13f6e42042df053f695b5760fac17da022e0");
        client.setEntity("{}", false);
        try {
            client.execute();
            fail("connected to an unknown certificate");
        } catch (IOException expected) {
            // the caller (RemoteManagementServer) keeps its HttpStatusResponse with status -1
        }
        assertEquals(0, seen.size());
    }
}
