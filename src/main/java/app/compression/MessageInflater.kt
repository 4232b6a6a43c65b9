package app.compression

import okio.Buffer
import okio.InflaterSource
import java.io.Closeable
import java.io.IOException
import java.util.zip.Inflater

/**
 * Decompresses raw-deflate messages, keeping the inflater state between calls unless
 * [noContextTakeover] is set.
 */
class MessageInflater(private val noContextTakeover: Boolean) : Closeable {
    /** Holds the compressed input of the current call; empty between calls to [inflate]. */
    private val compressedBytes = Buffer()

    /** Raw inflate (no zlib header or trailer). */
    private val inflater = Inflater(true)

    /** Consumes [inflater] reading [compressedBytes]. */
    private val inflaterSource = InflaterSource(compressedBytes, inflater)

    /**
     * Inflate [buffer], decompressing it in-place.
     *
     * The compressed input is moved into [compressedBytes] followed by the bytes 00 00 FF FF, and is
     * then inflated by [inflaterSource] back into [buffer].
     */
    @Throws(IOException::class)
    fun inflate(buffer: Buffer) {
        require(compressedBytes.size == 0L)

        if (noContextTakeover) {
            // Must match the sender's setting, or back-references into earlier messages fail.
            inflater.reset()
        }

        // Move the compressed input into 'compressedBytes' and append the marker.
        compressedBytes.writeAll(buffer)
        // As a big-endian Int, 65535 is the four bytes 00 00 FF FF.
        compressedBytes.writeInt(65535)

        // Decompress 'compressedBytes' into 'buffer'.
        val remaining = inflater.bytesRead + compressedBytes.size

        // Reads until all queued input is consumed or the deflate stream reaches its final block.
        do {
            inflaterSource.readOrInflate(buffer, Long.MAX_VALUE)
        } while (inflater.bytesRead < remaining && !inflater.finished())
    }

    override fun close() {
        inflaterSource.close()
    }
}
