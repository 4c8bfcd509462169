package de.melteza.mobilesecurity;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.security.cert.Certificate;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

/**
 * An https server on 127.0.0.1 with a fresh self-signed certificate made by the JDK's keytool,
 * for the tests of the app's https clients.
 */
public final class LoopbackHttps {
    public final HttpsServer server;
    public final Certificate certificate;

    private LoopbackHttps(HttpsServer server, Certificate certificate) {
        this.server = server;
        this.certificate = certificate;
    }

    public static LoopbackHttps start(String path, HttpHandler handler) throws Exception {
        return start(0, path, handler);
    }

    /** on a fixed port, for a client that always dials the same one */
    public static LoopbackHttps start(int port, String path, HttpHandler handler) throws Exception {
        File store = File.createTempFile("loopback", ".p12");
        store.delete();
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-alias", "server", "-keyalg", "RSA", "-keysize", "2048", "-dname", "CN=localhost", "-ext", "san=ip:127.0.0.1",
                "-validity", "2", "-storetype", "PKCS12", "-keystore", store.getPath(), "-storepass", "secret", "-keypass", "secret")
                .redirectErrorStream(true).start();
        if (keytool.waitFor() != 0) {
            throw new IllegalStateException("keytool failed");
        }
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            keyStore.load(in, "secret".toCharArray());
        }
        store.delete();
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, "secret".toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(context));
        server.createContext(path, handler);
        server.start();
        return new LoopbackHttps(server, keyStore.getCertificate("server"));
    }

    /** A client socket factory that trusts this server's certificate, as a device trusts the real server's. */
    public SSLSocketFactory trustingFactory() throws Exception {
        KeyStore trusted = KeyStore.getInstance(KeyStore.getDefaultType());
        trusted.load(null, null);
        trusted.setCertificateEntry("server", certificate);
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(trusted);
        SSLContext clientContext = SSLContext.getInstance("TLS");
        clientContext.init(null, tmf.getTrustManagers(), null);
        return clientContext.getSocketFactory();
    }

    public String url() {
        return "https://127.0.0.1:" + server.getAddress().getPort();
    }
}
