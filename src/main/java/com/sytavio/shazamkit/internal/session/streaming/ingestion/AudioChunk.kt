/*
 * Holds an audio byte buffer with a millisecond timestamp and used length.
 */
package com.sytavio.shazamkit.internal.session.streaming.ingestion

internal class AudioChunk(dataSize: Int) {
    var timestampInMs: Long = 0L
    var data: ByteArray = ByteArray(dataSize)
    /**
     * Defaults to the whole buffer, since all dataSize bytes start counted.
     */
    var meaningfulLengthInBytes: Int = dataSize
}
