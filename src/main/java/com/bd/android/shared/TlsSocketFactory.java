/*
 * Lets the Apache HTTP client open TLS sockets from one lazily created SSLContext whose only trust
 * manager wraps the platform's default trust store. connectSocket optionally binds a local
 * address, connects with the connection timeout from the params, sets the read timeout, then
 * matches the host name against the session with the platform's default verifier. It closes a
 * socket it created itself when any step fails. All instances compare equal.
 */
package com.bd.android.shared;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;

import org.apache.http.conn.scheme.LayeredSocketFactory;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

class TlsSocketFactory implements LayeredSocketFactory
{

    private SSLContext sslContext = null;
    
    private static SSLContext createTlsContext() throws IOException
    {
        try
        {
            SSLContext ctx = SSLContext.getInstance( "TLS" );
            // Null key managers and a null random source leave those to the provider defaults.
            ctx.init( null, new TrustManager[] { new DefaultTrustManager(null) }, null );
            return ctx;
        }
        catch( Exception e )
        {
            // Any setup failure is rethrown as IOException with just the message; the original
            // cause is not attached.
            throw new IOException(e.getMessage());
        }
    }
    
    private SSLContext getSslContext() throws IOException
    {
        if (sslContext == null)
            sslContext = createTlsContext();
        return sslContext;
    }

    public Socket connectSocket(Socket sock, String host, 
            int port, InetAddress localAddress, int localPort, 
            HttpParams params) throws IOException
    {
        final int timeout = HttpConnectionParams.getConnectionTimeout( params );
        final int soTimeout = HttpConnectionParams.getSoTimeout( params );

        final InetSocketAddress remoteAddress = new InetSocketAddress( host, port );
        // A socket passed in must be an SSLSocket, or the cast throws ClassCastException.
        SSLSocket sslSock = (SSLSocket)((sock != null) ? sock : createSocket() );

        try
        {
            // Example: a null address with port -1 skips binding, while a set address with port -1
            // binds to that address on port 0.
            if( ( localAddress != null ) || ( localPort > 0 ) )
            {
                if( localPort < 0 )
                    localPort = 0; // indicates "any"

                InetSocketAddress isa = new InetSocketAddress( localAddress, localPort );
                
                sslSock.bind( isa );
            }

            sslSock.connect( remoteAddress, timeout );
            sslSock.setSoTimeout( soTimeout );
            // getSession runs the handshake if it has not happened yet.
            if( !HttpsURLConnection.getDefaultHostnameVerifier().verify( host, sslSock.getSession() ) )
                throw new SSLPeerUnverifiedException( "Host name does not match the certificate: " + host );
        }
        catch( IOException e )
        {
            // A caller's socket stays open for the caller to close.
            if( sock == null )
            {
                try
                {
                    sslSock.close();
                }
                catch( IOException ignored )
                {
                }
            }
            throw e;
        }
        return sslSock;
    }

    public Socket createSocket() throws IOException
    {
        return getSslContext().getSocketFactory().createSocket();
    }

    public boolean isSecure( Socket socket )
    {
        return true;
    }

    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException 
    {
        return getSslContext().getSocketFactory().createSocket( socket, host, port, autoClose );
    }
    
    @Override
    public boolean equals( Object obj )
    {
        return ( (obj != null) && obj.getClass().equals( TlsSocketFactory.class ) );
    }
    
    @Override
    public int hashCode()
    {
        return TlsSocketFactory.class.hashCode();
    }

}
