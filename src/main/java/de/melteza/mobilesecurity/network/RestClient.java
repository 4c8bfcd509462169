/*
 * Wraps a single HTTPS request. A constructor opens the connection and installs the TLS setup and
 * the method. setEntity, setCredentials and addHeader then adjust the pending request, and execute
 * sends it and returns status, headers and body in an HttpStatusResponse. All instance methods
 * share the one connection and body fields, so they must be called before execute, which
 * disconnects at the end. A lazily created, process-wide Gson is offered alongside for turning
 * response text into objects.
 */
package de.melteza.mobilesecurity.network;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import de.melteza.mobilesecurity.inapp.util.Base64;
import de.melteza.mobilesecurity.scan.cloud.json.DateTimeAdapter;
import de.melteza.mobilesecurity.util.KnownSSLSocketFactory;
import de.melteza.mobilesecurity.util.MyLog;
import de.melteza.mobilesecurity.util.MyUtil;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import org.apache.http.conn.ssl.AllowAllHostnameVerifier;

/**
 * Simple REST Client for use with Android.
 */
public class RestClient {
    /**
     * Method codes accepted by the constructors and configureMethod; any other value leaves the
     * connection's default method.
     */
    public final static int POST = 1;
    public final static int PUT = 2;
    public final static int GET = 3;

    /**
     * Guards the lazy creation of the shared gson field.
     */
    private final static Object lock = new Object();

    /**
     * Sent as Accept-Encoding, and compared case-insensitively with the response Content-Encoding
     * to choose gzip decoding.
     */
    public final static String ENCODING_GZIP = "gzip";
    private static Gson gson;

    /**
     * Set by the constructors; it stays null if opening the connection throws, since that error is
     * only logged.
     */
    HttpsURLConnection connection;
    /**
     * Request payload that execute writes when output is enabled; it stays null until setEntity
     * succeeds.
     */
    private byte[] body;

    /**
     * Only POST and PUT enable output, so only they make execute write body; GET sends no payload.
     * The JSON content type and the gzip Accept-Encoding are set for every code, including values
     * outside the three constants.
     */
    private void configureMethod(int method) throws ProtocolException {
        switch (method) {
        case POST:
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            break;

        case PUT:
            connection.setDoOutput(true);
            connection.setRequestMethod("PUT");
            break;

        case GET:
            connection.setDoOutput(false);
            connection.setRequestMethod("GET");
            break;
        }

        connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        connection.setRequestProperty("Accept-Encoding", ENCODING_GZIP);
    }

    /**
     * Creates a new ClientConnection.
     * 
     * @param url
     * @param method
     *            one of @link{#POST},@link{#GET} or @link{#PUT}
     * @param trustManager
     *            Trust Manager for https
     */
    public RestClient(URL url, int method, TrustManager trustManager) {
        try {
            connection = (HttpsURLConnection) url.openConnection();

            SSLContext sc = SSLContext.getInstance("TLS");
            // Null key managers and a null SecureRandom let the provider use defaults; only the
            // supplied trust manager decides which server certificates are accepted.
            sc.init(null, new TrustManager[] { trustManager }, null);
            connection.setSSLSocketFactory(sc.getSocketFactory());

            // Sets the platform default verifier explicitly on this connection.
            connection.setHostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier());

            configureMethod(method);

        } catch (Exception e) {
            // Any failure, such as a non-HTTPS URL failing the cast, is logged and swallowed, and
            // the object keeps whatever was set before the throw.
            MyLog.e(e);
        }
    }

    /**
     * Creates a new ClientConnection
     * 
     * @param url
     * @param method
     *            one of @link{#POST},@link{#GET} or @link{#PUT}
     * @param knownSslCerts
     *            certificates handed to the KnownSSLSocketFactory.
     */
    public RestClient(URL url, int method, String... knownSslCerts) {
        try {
            connection = (HttpsURLConnection) url.openConnection();

            // Certificate acceptance comes from the SSLContext that KnownSSLSocketFactory builds
            // from the given certificate strings.
            SSLContext sc = new KnownSSLSocketFactory(knownSslCerts).getSSLContext();
            connection.setSSLSocketFactory(sc.getSocketFactory());

            // Unlike the other constructor, this one installs Apache's AllowAllHostnameVerifier
            // instead of the platform default.
            connection.setHostnameVerifier(new AllowAllHostnameVerifier());

            configureMethod(method);

        } catch (Exception e) {
            MyLog.e(e);
        }
    }

    /**
     * Sets the entity body.
     * 
     * @param data
     * @param compress
     *            if true will set the content to be gzip compressed
     */
    public void setEntity(String data, boolean compress) {
        try {
            if (compress) {
                body = MyUtil.gzipCompressString(data);
            } else {
                // getBytes uses the platform default charset.
                body = data.getBytes();
            }
        } catch (IOException ioe) {
            // On compression failure the data is logged and body keeps its previous value, which
            // is null if it was never set. Only the bytes are changed here; no Content-Encoding
            // header is added.
            MyLog.e("Failed to compress Data: \r" + data + "\r" + ioe.toString());
        }
    }

    /**
     * Set Basic Authentication by passing username and password
     * 
     * @param username
     * @param password
     */
    public void setCredentials(String username, String password) {
        // Basic scheme: the text "username:password" is Base64-encoded, using bytes from the
        // platform default charset.
        String base64 = Base64.encode((username + ":" + password).getBytes());

        connection.setRequestProperty("Authorization", "Basic " + base64);
    }

    /**
     * Add additional headers
     * 
     * @param key
     * @param value
     */
    public void addHeader(String key, String value) {
        // setRequestProperty replaces an earlier value for the same key, including the
        // Content-Type and Accept-Encoding set by configureMethod.
        connection.setRequestProperty(key, value);
    }

    /**
     * Executes the request and returns the Response as HttpStatusResponse with Content decompressed.
     * 
     * @return HttpStatusResponse containing the http status of the server.
     * @throws IOException
     */
    public HttpStatusResponse execute() throws IOException {
        HttpStatusResponse returnResponse = new HttpStatusResponse();

        try {
            StringBuilder headers = new StringBuilder();
            for (String key : connection.getRequestProperties().keySet()) {
                headers.append(key).append(":").append(connection.getRequestProperty(key)).append("\r\n");
            }

            if (connection.getDoOutput()) {
                // For POST and PUT, setEntity must have succeeded first, because body.length is
                // read here. Fixed-length mode sends exactly that many bytes as Content-Length.
                connection.setFixedLengthStreamingMode(body.length);

                DataOutputStream wr = new DataOutputStream(connection.getOutputStream());
                wr.write(body);
                wr.flush();
                wr.close();
            }

            Map<String, String> map = new HashMap<String, String>();
            // Reading the header fields makes the connection send the request and read the
            // response headers, so this comes after the body is written.
            Map<String, List<String>> o = connection.getHeaderFields();
            if (o != null) {
                for (String key : o.keySet()) {
                    // getHeaderField yields one value per name, so repeated headers collapse to a
                    // single map entry.
                    String value = connection.getHeaderField(key);
                    map.put(key, value);
                }
            }
            returnResponse.setHeaders(map);

            int rc = connection.getResponseCode();
            // A status other than 200 is only logged; the caller still receives the code.
            if (rc != HttpURLConnection.HTTP_OK) {
                MyLog.i(String.format("Server Answered with %s", connection.getResponseMessage()));
            }
            returnResponse.setStatus(rc);

            // These three statuses return with only headers and status, leaving the status message
            // unset.
            if (rc == HttpURLConnection.HTTP_NOT_MODIFIED || rc == HttpURLConnection.HTTP_NO_CONTENT
                    || rc == HttpURLConnection.HTTP_INTERNAL_ERROR) {
                // decompression not possible
                return returnResponse;
            }

            // Else try reading data anyway.

            InputStream in = null;
            // For other error statuses getInputStream throws, and the catch below turns that into
            // a response without a body.
            try {
                in = new BufferedInputStream(connection.getInputStream());
                // For example, a Content-Encoding of "GZIP" still matches, because case is
                // ignored.
                if (ENCODING_GZIP.equalsIgnoreCase(connection.getContentEncoding())) {
                    // De-Compress if gzip
                    String responseString = MyUtil.decompressGzipStream(in);
                    returnResponse.setStatusMessage(responseString);
                } else {

                    // Copies the stream in 4096-byte chunks until read returns -1, then decodes
                    // the whole array at once with the default charset, so characters split across
                    // chunks stay intact.
                    ByteArrayOutputStream buffer = new ByteArrayOutputStream(4096);
                    DataInputStream writer = new DataInputStream(in);

                    try {

                        byte[] buf = new byte[4096];
                        int readByteNumber = -1;

                        while ((readByteNumber = writer.read(buf, 0, buf.length)) != -1) {
                            buffer.write(buf, 0, readByteNumber);
                        }

                        String resultString = new String(buffer.toByteArray());
                        returnResponse.setStatusMessage(resultString);

                    } finally {
                        writer.close();
                    }
                }
            } catch (Exception ex) {
                // read failures leave the response body unset
            } finally {
                if (in != null) {
                    // An IOException from close here propagates to the caller.
                    in.close();
                }
            }
        } finally {
            // Runs on every path, including the early return and any exception, so the connection
            // is always released.
            connection.disconnect();
        }
        return returnResponse;
    }

    /**
     * Returns the Gson that should be used to deserialize responses.
     * 
     * @return the shared Gson instance
     */
    public static Gson getGson() {
        // The first caller creates the instance under the lock and later calls return the same
        // object. Date values go through DateTimeAdapter, and pretty printing affects only the
        // serialized output.
        synchronized (lock) {
            if (gson == null) {
                gson = new GsonBuilder().registerTypeAdapter(Date.class, new DateTimeAdapter()).setPrettyPrinting().create();
            }
            return gson;
        }
    }

}
