package de.melteza.mobilesecurity.util;

import org.apache.http.client.HttpClient;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * TLS that trusts a server only if its certificate's SHA-1 fingerprint (hex, any case) is one of
 * the known ones (certificate pinning); the CA chain is not consulted.
 */
public class KnownSSLSocketFactory {
	private final String[] knownCerts;

	public KnownSSLSocketFactory(String... knownCerts) {
		this.knownCerts = knownCerts;
	}

	public SSLContext getSSLContext() throws GeneralSecurityException {
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(null, new TrustManager[] { new KnownCertTrustManager() }, null);
		return context;
	}

	/**
	 * An HTTP client whose https connections accept only the server with this fingerprint.
	 */
	public static HttpClient getHttpsClient(String thumbprint) throws GeneralSecurityException {
		SSLSocketFactory sslFactory = new SSLSocketFactory(new KnownSSLSocketFactory(thumbprint).getSSLContext().getSocketFactory());
		sslFactory.setHostnameVerifier(SSLSocketFactory.ALLOW_ALL_HOSTNAME_VERIFIER);
		HttpParams params = new BasicHttpParams();
		SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		schemeRegistry.register(new Scheme("https", sslFactory, 443));
		ClientConnectionManager cm = new ThreadSafeClientConnManager(params, schemeRegistry);
		return new DefaultHttpClient(cm, params);
	}

	private static String sha1Hex(byte[] data) throws GeneralSecurityException {
		byte[] digest = MessageDigest.getInstance("SHA-1").digest(data);
		StringBuilder hex = new StringBuilder();
		for (byte b : digest) {
			hex.append(String.format("%02x", b & 0xff));
		}
		return hex.toString();
	}

	private class KnownCertTrustManager implements X509TrustManager {
		@Override
		public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
			throw new CertificateException("Client certificates are not accepted");
		}

		@Override
		public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
			if (chain == null || chain.length == 0) {
				throw new CertificateException("No server certificate");
			}
			String fingerprint;
			try {
				fingerprint = sha1Hex(chain[0].getEncoded());
			} catch (GeneralSecurityException e) {
				throw new CertificateException(e);
			}
			for (String known : knownCerts) {
				if (fingerprint.equalsIgnoreCase(known)) {
					return;
				}
			}
			throw new CertificateException("Unknown server certificate " + fingerprint);
		}

		@Override
		public X509Certificate[] getAcceptedIssuers() {
			return new X509Certificate[0];
		}
	}
}
