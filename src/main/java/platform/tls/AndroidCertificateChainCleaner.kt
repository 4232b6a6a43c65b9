package platform.tls

import android.net.http.X509TrustManagerExtensions
import java.security.cert.CertificateException
import java.security.cert.X509Certificate
import javax.net.ssl.SSLPeerUnverifiedException
import javax.net.ssl.X509TrustManager
import Xp.c_2

/**
 * A chain cleaner that uses [X509TrustManagerExtensions] to check and clean the certificate chain presented for a host.
 */
public class AndroidCertificateChainCleaner(
    private val trustManager: X509TrustManager,
    private val extensions: X509TrustManagerExtensions,
) : c_2() {
    override fun a(
        chain: List<X509Certificate>,
        hostname: String,
    ): List<X509Certificate> {
        val certificates = chain.toTypedArray()
        try {
            // Returns the chain as checked by the platform for this hostname; "RSA" is passed as
            // the auth type.
            val fixedCertificates = extensions.checkServerTrusted(certificates, "RSA", hostname)
            return fixedCertificates
        } catch (ce: CertificateException) {
            // Reported as a peer-verification failure, keeping the original exception as the
            // cause.
            val ssl2 = SSLPeerUnverifiedException(ce.message)
            ssl2.initCause(ce)
            throw ssl2
        }
    }

    /**
     * Equal only when wrapping the same trust manager instance; hashCode uses the same identity.
     */
    override fun equals(other: Any?): Boolean = other is AndroidCertificateChainCleaner && other.trustManager === trustManager

    override fun hashCode(): Int = System.identityHashCode(trustManager)

    public companion object {
        public fun createIfSupported(trustManager: X509TrustManager): AndroidCertificateChainCleaner? {
            // The constructor rejects unsupported trust managers with IllegalArgumentException;
            // then no cleaner is created.
            val extensions = try {
                X509TrustManagerExtensions(trustManager)
            } catch (iae: IllegalArgumentException) {
                null
            }

            return when {
                extensions != null -> AndroidCertificateChainCleaner(trustManager, extensions)
                else -> null
            }
        }
    }
}
