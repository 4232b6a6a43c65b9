/*
 * Connects Bouncy Castle's TLS sockets to OkHttp's socket adapter scheme. It reports support only
 * when the Bouncy Castle JSSE provider class can be found, and it recognises BCSSLSocket
 * instances. Before the handshake it writes the ALPN protocol list into their parameters, and
 * afterwards it reads back the negotiated protocol. The companion factory lets a deferred adapter
 * create one for any matching socket.
 */
package platform.tls

import javax.net.ssl.SSLSocket
import okhttp3.Protocol
import okhttp3.internal.platform.Platform
import okhttp3.internal.platform.android.DeferredSocketAdapter
import okhttp3.internal.platform.android.SocketAdapter
import org.bouncycastle.jsse.BCSSLSocket

/**
 * Socket adapter for Bouncy Castle's TLS implementation.
 */
public class BouncyCastleSocketAdapter : SocketAdapter {
    override fun isSupported(): Boolean = available

    override fun matchesSocket(sslSocket: SSLSocket): Boolean = sslSocket is BCSSLSocket

    override fun getSelectedProtocol(sslSocket: SSLSocket): String? {
        // The cast assumes matchesSocket held; any other socket type throws ClassCastException.
        val applicationProtocol = (sslSocket as BCSSLSocket).applicationProtocol

        // A null or an empty protocol both mean that none was negotiated, and both are reported as
        // null.
        if (applicationProtocol == null || applicationProtocol == "") {
            return null
        } else {
            return applicationProtocol
        }
    }

    override fun configureTlsExtensions(
        sslSocket: SSLSocket,
        hostname: String?,
        protocols: List<Protocol>,
    ) {
        if (!matchesSocket(sslSocket)) return

        val bcSocket = sslSocket as BCSSLSocket
        // The parameters are read, changed and then written back whole through the setter.
        val sslParameters = bcSocket.parameters
        sslParameters.applicationProtocols = Platform.alpnProtocolNames(protocols).toTypedArray()
        bcSocket.parameters = sslParameters
    }

    public companion object {
        public val available: Boolean = try {
            // Passing false loads the class without initialising it, so the check only tests that
            // the class is present.
            Class.forName("org.bouncycastle.jsse.provider.BouncyCastleJsseProvider", false, javaClass.classLoader)
            true
        } catch (e: ClassNotFoundException) {
            false
        }

        public val factory: DeferredSocketAdapter.Factory = object : DeferredSocketAdapter.Factory {
            override fun matchesSocket(sslSocket: SSLSocket): Boolean = sslSocket is BCSSLSocket

            override fun create(sslSocket: SSLSocket): SocketAdapter = BouncyCastleSocketAdapter()
        }
    }
}
