/*
 * Loads the gzipped list from OkHttp's jar once, on the first call to ensureLoaded. That call must
 * come before rules or exceptionRules is read, or the lateinit properties throw.
 */
package app.publicsuffix

import okhttp3.OkHttpClient
import okio.ByteString
import okio.GzipSource
import okio.buffer
import okio.source

/** Reads the list that OkHttp ships: gzip of [int length][rules][int length][exception rules]. */
internal class DefaultPublicSuffixList : PublicSuffixList {
    override lateinit var rules: ByteString
    override lateinit var exceptionRules: ByteString

    @Synchronized
    override fun ensureLoaded() {
        // rules is assigned last, so once it is set both lists are loaded. A caller waiting on the
        // lock returns here.
        if (this::rules.isInitialized) return
        val resource = OkHttpClient::class.java.getResourceAsStream("/okhttp3/internal/publicsuffix/publicsuffixes.gz")
            ?: throw IllegalStateException("Unable to load the public suffix list")
        // Each length is a 4-byte big-endian int. A short read throws and leaves rules unset, so
        // the next call tries again.
        GzipSource(resource.source()).buffer().use { source ->
            val ruleBytes = source.readByteString(source.readInt().toLong())
            exceptionRules = source.readByteString(source.readInt().toLong())
            rules = ruleBytes
        }
    }
}
