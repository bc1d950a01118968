/*
 * Builds an SSLSocketFactory from an SSLContext set up with the platform's default trust managers
 * and no client key managers. createTrustManagers supplies those trust managers, and any failure
 * on the way is rethrown unchecked.
 */
package com.belrotec.android.yosemite.network;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

public class SslSocketFactoryProvider {

        public static SSLSocketFactory createSocketFactory() {
            try {
                SSLContext sc = SSLContext.getInstance("SSL");
                TrustManager[] trustManagers = createTrustManagers();
                // The null key manager argument means no client certificate is offered during the
                // handshake.
                sc.init(null, trustManagers, new SecureRandom());
                return sc.getSocketFactory();
            } catch (Exception e) {
                // Checked setup errors are wrapped so callers need no throws clause; a failure
                // surfaces as a RuntimeException at creation time.
                throw new RuntimeException(e);
            }
        }

        private static TrustManager[] createTrustManagers() throws GeneralSecurityException {
            // 使用系统默认的证书校验
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the system's default trusted certificates.
            factory.init((KeyStore) null);
            return factory.getTrustManagers();
        }

}
