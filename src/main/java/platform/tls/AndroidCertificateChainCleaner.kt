/*
 * Lets OkHttp check and clean a server's certificate chain through Android's
 * X509TrustManagerExtensions. The extensions check the chain against the wrapped trust manager for
 * the given host and return the chain they built. The companion factory gives an instance only
 * when the extensions accept the trust manager, and equality goes by that trust manager's
 * identity.
 */
package platform.tls

import android.net.http.X509TrustManagerExtensions
import java.security.cert.Certificate
import java.security.cert.CertificateException
import java.security.cert.X509Certificate
import javax.net.ssl.SSLPeerUnverifiedException
import javax.net.ssl.X509TrustManager
import okhttp3.internal.tls.CertificateChainCleaner

/**
 * A chain cleaner that uses [X509TrustManagerExtensions] to check and clean the certificate chain presented for a host.
 */
public class AndroidCertificateChainCleaner(
    private val trustManager: X509TrustManager,
    private val extensions: X509TrustManagerExtensions,
) : CertificateChainCleaner() {
    override fun clean(
        chain: List<Certificate>,
        hostname: String,
    ): List<Certificate> {
        // Each entry is cast to X509Certificate, so a certificate of another type throws
        // ClassCastException here.
        val certificates = chain.map { it as X509Certificate }.toTypedArray()
        try {
            return extensions.checkServerTrusted(certificates, "RSA", hostname)
        } catch (ce: CertificateException) {
            // Rewrapped as the SSL peer-unverified error, with the original exception kept as its
            // cause.
            val unverified = SSLPeerUnverifiedException(ce.message)
            unverified.initCause(ce)
            throw unverified
        }
    }

    override fun equals(other: Any?): Boolean = other is AndroidCertificateChainCleaner && other.trustManager === trustManager

    /**
     * The identity hash agrees with equals, which compares trust managers by reference.
     */
    override fun hashCode(): Int = System.identityHashCode(trustManager)

    public companion object {
        public fun createIfSupported(trustManager: X509TrustManager): AndroidCertificateChainCleaner? {
            val extensions = try {
                X509TrustManagerExtensions(trustManager)
            } catch (iae: IllegalArgumentException) {
                // The constructor rejects a trust manager it cannot extend, and the factory then
                // returns null.
                null
            }

            return when {
                extensions != null -> AndroidCertificateChainCleaner(trustManager, extensions)
                else -> null
            }
        }
    }
}
