// Stand-in for the native signature searcher (pure JVM): landmark hashes of SigX peaks, voted by time offset.
package com.sytavio.sigx

import java.nio.ByteBuffer
import kotlin.math.abs
import kotlin.math.roundToInt

/** A found reference: its index, time skew (reference over query speed), frequency skew and offset. */
class SigXMatch(val id: Long, val tskew: Float, val fskew: Float, val offset_seconds: Float)

/**
 * Pairs each peak with the next peaks up to half a second later into hashes (band, band, frame
 * gap) and indexes the reference signatures by them. A query votes for (reference, reference
 * frame - query frame); the top vote wins if it reaches [MIN_VOTES] and 1/[MIN_SHARE] of the query's
 * hashes. The query bands are also tried scaled by up to 5 % to find a frequency skew.
 */
class SigXSearcher(signatures: Array<ByteArray>) {
    private class Peaks(val hopSeconds: Double, val frames: IntArray, val bands: IntArray)

    private val index = HashMap<Int, MutableList<Long>>()
    private var hopSeconds = 0.0

    init {
        signatures.forEachIndexed { reference, bytes ->
            val peaks = decode(bytes)
            hopSeconds = peaks.hopSeconds
            hashes(peaks, 1.0) { hash, frame ->
                index.getOrPut(hash) { ArrayList() }.add((reference.toLong() shl 32) or frame.toLong())
            }
        }
    }

    fun search(signature: ByteArray): SigXMatch? {
        val query = decode(signature)
        var best: Triple<Long, Int, Double>? = null
        var queryHashes = 0
        hashes(query, 1.0) { _, _ -> queryHashes++ }
        var bestVotes = maxOf(MIN_VOTES, queryHashes / MIN_SHARE) - 1
        for (scale in SCALES) {
            val votes = HashMap<Long, Int>()
            hashes(query, scale) { hash, frame ->
                index[hash]?.forEach { entry ->
                    val delta = (entry and 0xffffffffL).toInt() - frame
                    votes.merge((entry and REFERENCE) or (delta.toLong() and 0xffffffffL), 1, Int::plus)
                }
            }
            votes.maxByOrNull { it.value }?.takeIf { it.value > bestVotes }?.let {
                bestVotes = it.value
                best = Triple(it.key ushr 32, (it.key and 0xffffffffL).toInt(), scale)
            }
        }
        val (reference, delta, scale) = best ?: return null
        return SigXMatch(reference, timeSkew(query, reference, delta, scale), (scale - 1).toFloat(), (delta * hopSeconds).toFloat())
    }

    /** The slope of reference frames over query frames among the hashes that voted near [delta]. */
    private fun timeSkew(query: Peaks, reference: Long, delta: Int, scale: Double): Float {
        val pairs = ArrayList<Pair<Double, Double>>()
        hashes(query, scale) { hash, frame ->
            index[hash]?.filter { it ushr 32 == reference && abs((it and 0xffffffffL).toInt() - frame - delta) <= 2 }
                ?.forEach { pairs.add(frame.toDouble() to (it and 0xffffffffL).toDouble()) }
        }
        val meanQuery = pairs.sumOf { it.first } / pairs.size
        val meanReference = pairs.sumOf { it.second } / pairs.size
        val variance = pairs.sumOf { (it.first - meanQuery) * (it.first - meanQuery) }
        if (variance == 0.0) return 1f
        return (pairs.sumOf { (it.first - meanQuery) * (it.second - meanReference) } / variance).toFloat()
    }

    fun close() = index.clear()

    private companion object {
        const val MIN_VOTES = 12
        const val MIN_SHARE = 10
        const val FAN_OUT = 5
        const val MAX_GAP = 32
        const val REFERENCE = -0x100000000L
        val SCALES = listOf(1.0, 0.99, 1.01, 0.98, 1.02, 0.97, 1.03, 0.96, 1.04, 0.95, 1.05)

        fun decode(bytes: ByteArray): Peaks {
            if (bytes.isEmpty()) return Peaks(0.0, IntArray(0), IntArray(0))
            val buffer = ByteBuffer.wrap(bytes)
            require(buffer.int == SigX.MAGIC) { "Not a signature" }
            val hz = buffer.int
            val hop = buffer.int
            val count = buffer.int
            val frames = IntArray(count)
            val bands = IntArray(count)
            for (i in 0 until count) {
                frames[i] = buffer.int
                bands[i] = buffer.short.toInt()
            }
            return Peaks(hop.toDouble() / hz, frames, bands)
        }

        inline fun hashes(peaks: Peaks, scale: Double, each: (hash: Int, frame: Int) -> Unit) {
            val bands = IntArray(peaks.bands.size) { (peaks.bands[it] * scale).roundToInt() }
            for (i in bands.indices) {
                var paired = 0
                var j = i + 1
                while (j < bands.size && paired < FAN_OUT) {
                    val gap = peaks.frames[j] - peaks.frames[i]
                    if (gap > MAX_GAP) break
                    if (gap > 0) {
                        each((bands[i] shl 15) or (bands[j] shl 6) or gap, peaks.frames[i])
                        paired++
                    }
                    j++
                }
            }
        }
    }
}
