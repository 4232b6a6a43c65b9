package app.compression

import okio.Buffer
import okio.ByteString
import okio.ByteString.Companion.decodeHex
import okio.DeflaterSink
import java.io.Closeable
import java.util.zip.Deflater

/** The empty stored block that ends each flushed deflate output. */
private val SUFFIX = "000000ffff".decodeHex()

/**
 * Compresses messages with raw deflate, keeping the deflater state between calls unless
 * [noContextTakeover] is set.
 */
class MessageDeflater(private val noContextTakeover: Boolean) : Closeable {
    /** Receives the deflated output; empty between calls to [deflate]. */
    private val deflatedBytes = Buffer()

    /** Raw deflate (no zlib header or trailer) at the default compression level. */
    private val deflater = Deflater(Deflater.DEFAULT_COMPRESSION, true)

    /** Writes [deflatedBytes] by deflating. */
    private val deflaterSink = DeflaterSink(deflatedBytes, deflater)

    /**
     * Deflate [buffer], compressing it in-place.
     *
     * If the deflated output ends with [SUFFIX], its last four bytes are removed; otherwise a single
     * zero byte is appended.
     */
    fun deflate(buffer: Buffer) {
        // Throws IllegalArgumentException if output from an earlier call was left in
        // deflatedBytes.
        require(deflatedBytes.size == 0L)

        if (noContextTakeover) {
            // Resetting makes each message start with an empty dictionary, so it can be inflated
            // without earlier messages.
            deflater.reset()
        }

        // Write the entire message to the deflater
        deflaterSink.write(buffer, buffer.size)
        // Flushing forces all compressed output for this message into deflatedBytes before it is
        // checked.
        deflaterSink.flush()

        // Drop the last four bytes when the output ends with SUFFIX, else append a zero byte.
        if (deflatedBytes.endsWith(SUFFIX)) {
            // New size keeps all but the last four bytes, e.g. 20 bytes of output become 16.
            val removed = deflatedBytes.size - 4
            deflatedBytes.readAndWriteUnsafe().use { truncator ->
                truncator.resizeBuffer(removed)
            }
        } else {
            deflatedBytes.writeByte(0x00)
        }

        // Now read from 'deflatedBytes' and write all of that to 'buffer'
        buffer.write(deflatedBytes, deflatedBytes.size)
    }

    override fun close() {
        deflaterSink.close()
    }

    private fun Buffer.endsWith(suffix: ByteString): Boolean = rangeEquals(size - suffix.size, suffix)
}
