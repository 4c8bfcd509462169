/*
 * Builds the platform's default X.509 trust manager for a given key store and forwards client
 * checks, server checks and issuer queries to it unchanged, adding no checks of its own.
 */
package com.bd.android.shared;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

class DefaultTrustManager implements X509TrustManager
{
    private X509TrustManager delegate = null;

    public DefaultTrustManager( KeyStore keyStore ) throws KeyStoreException, NoSuchAlgorithmException
    {
        final String defaultAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
        final TrustManagerFactory factory = TrustManagerFactory.getInstance( defaultAlgorithm );
        // A null key store makes the factory fall back to the platform's default trust store.
        factory.init( keyStore );
        TrustManager [] trustManagers = factory.getTrustManagers();
        // An empty array is reported through the exception type the constructor already declares.
        if( trustManagers.length == 0 )
            throw new NoSuchAlgorithmException( "no trust manager found" );

        // Only the first manager is used; if it is not an X509TrustManager the cast throws
        // ClassCastException.
        delegate = (X509TrustManager)trustManagers[0];
    }

    public void checkClientTrusted( X509Certificate[] chain, String authType ) throws CertificateException
    {
        delegate.checkClientTrusted( chain, authType );
    }

    public void checkServerTrusted( X509Certificate[] chain, String authType ) throws CertificateException 
    {
        delegate.checkServerTrusted( chain, authType );
    }

    public X509Certificate[] getAcceptedIssuers()
    {
        return delegate.getAcceptedIssuers();
    }
}
