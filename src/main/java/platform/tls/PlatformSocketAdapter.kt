/*
 * Adapts OkHttp's TLS setup to sockets that Android's SSLSockets helper accepts, which are
 * supported only on Android at API level Q or later. Before the handshake it turns on session
 * tickets and sets the ALPN protocol list; afterwards it reads the negotiated protocol. create
 * returns an adapter only when that support check passes, and null otherwise.
 */
package platform.tls

import android.net.ssl.SSLSockets
import android.os.Build
import java.io.IOException
import javax.net.ssl.SSLSocket
import okhttp3.Protocol
import okhttp3.internal.platform.Platform
import okhttp3.internal.platform.android.SocketAdapter

/**
 * Socket adapter built on Android's platform [SSLSockets] TLS support.
 */
public class PlatformSocketAdapter : SocketAdapter {
    override fun isSupported(): Boolean = Companion.isSupported()

    override fun matchesSocket(sslSocket: SSLSocket): Boolean =
        SSLSockets.isSupportedSocket(sslSocket)

    override fun getSelectedProtocol(sslSocket: SSLSocket): String? {
        val protocol = try {
            sslSocket.applicationProtocol
        } catch (e: UnsupportedOperationException) {
            // A socket that does not implement applicationProtocol throws here, and that case is
            // reported as no protocol selected.
            return null
        }

        return if (protocol == null || protocol == "") {
            null
        } else {
            protocol
        }
    }

    override fun configureTlsExtensions(
        sslSocket: SSLSocket,
        hostname: String?,
        protocols: List<Protocol>,
    ) {
        try {
            // SSLSockets throws IllegalArgumentException for a socket it does not support, which
            // the catch below handles.
            SSLSockets.setUseSessionTickets(sslSocket, true)
            val sslParameters = sslSocket.sslParameters
            val names = Platform.alpnProtocolNames(protocols).toTypedArray()

            sslParameters.applicationProtocols = names
            sslSocket.sslParameters = sslParameters
        } catch (iae: IllegalArgumentException) {
            // Rewrapped so the error surfaces as a checked I/O failure, not an unchecked
            // exception.
            throw IOException("Android internal error", iae)
        }
    }

    public companion object {
        public fun create(): SocketAdapter? {
            return when {
                isSupported() -> PlatformSocketAdapter()
                else -> null
            }
        }

        public fun isSupported(): Boolean = Platform.isAndroid && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
    }
}
