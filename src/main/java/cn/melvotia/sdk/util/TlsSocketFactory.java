/*
 * Adapts the Apache HttpClient SSLSocketFactory so that each socket it hands out comes from its
 * own TLS SSLContext. That context uses the platform's default trust managers and no client keys;
 * the key store given to the constructor goes only to the superclass. createSocket with an
 * existing socket first writes the target host name into the socket's InetAddress, then layers TLS
 * over it.
 */
package cn.melvotia.sdk.util;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.apache.http.conn.ssl.SSLSocketFactory;

public final class TlsSocketFactory extends SSLSocketFactory {
    private SSLContext sslContext;

    public TlsSocketFactory(KeyStore keyStore) throws KeyManagementException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException {
        super(keyStore);
        this.sslContext = SSLContext.getInstance("TLS");
        // Server certificates are checked against the system trust store
        TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // A null KeyStore makes the factory load the system's default trusted certificates.
        trustManagerFactory.init((KeyStore) null);
        // A null key manager array means no client certificate is offered.
        sslContext.init(null, trustManagerFactory.getTrustManagers(), new SecureRandom());
    }

    @Override
    public final Socket createSocket() throws IOException {
        return this.sslContext.getSocketFactory().createSocket();
    }

    @Override
    public final Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        try {
            // Uses reflection to write the requested host into the private hostName field of the
            // peer address, so that address reports this name as its host.
            Field hostName = InetAddress.class.getDeclaredField("hostName");
            hostName.setAccessible(true);
            hostName.set(socket.getInetAddress(), host);
        } catch (Exception ignored) {
        }
        return this.sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
    }
}
