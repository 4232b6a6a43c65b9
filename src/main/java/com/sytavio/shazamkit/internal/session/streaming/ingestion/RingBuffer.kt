package com.sytavio.shazamkit.internal.session.streaming.ingestion

/**
 * [size] slots made once by [factory]. One writer claims a slot with [next], fills it and
 * [publish]es it; when the writer laps a reader, the reader skips the overwritten slots.
 */
internal class RingBuffer<T>(factory: () -> T, val size: Int) {
    private val entries = MutableList(size) { factory() }
    private var claimed = -1L

    @Volatile
    var published = -1L
        private set

    /** Empties the buffer: the next claimed slot is the first one. */
    fun start() {
        claimed = -1L
        published = -1L
    }

    fun next(): Long = ++claimed

    operator fun get(sequence: Long): T = entries[(sequence % size).toInt()]

    fun publish() {
        published = claimed
    }
}

internal class RingBufferReader<T>(private val ringBuffer: RingBuffer<T>) {
    private var nextSequence = 0L

    /** Hands each slot published since the last call to [consume], oldest first. */
    fun readAvailable(consume: (T) -> Unit) {
        val last = ringBuffer.published
        nextSequence = maxOf(nextSequence, last - ringBuffer.size + 1)
        while (nextSequence <= last) consume(ringBuffer[nextSequence++])
    }
}
