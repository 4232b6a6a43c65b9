// Stand-in for the native signature generator (pure JVM): a spectral-peak fingerprint of PCM16 mono audio.
package com.sytavio.sigx

import com.sytavio.sig.SampleRate
import com.sytavio.sig.SigOptions
import com.sytavio.sig.SigType
import java.nio.ByteBuffer
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.hypot
import kotlin.math.roundToInt
import kotlin.math.sin

/**
 * Cuts the audio into Hann-windowed frames (about 64 ms, hop 1/64 s), keeps the strongest spectral
 * peaks of each frame between 250 and 5000 Hz, and writes them as (frame, band) pairs, where a
 * band is [BAND_HZ] wide whatever the sample rate. Silence has no peaks.
 */
class SigX(@Suppress("UNUSED_PARAMETER") type: SigType, rate: SampleRate, @Suppress("UNUSED_PARAMETER") options: SigOptions) {
    private val hz = rate.hz
    private val frameSize = Integer.highestOneBit(hz * 64 / 1000 - 1) shl 1
    private val hop = hz / FRAMES_PER_SECOND
    private val window = DoubleArray(frameSize) { 0.5 - 0.5 * cos(2 * PI * it / frameSize) }
    private val gain = 2 / window.sum()
    private var pending = DoubleArray(0)
    private var frames = 0
    private var samples = 0L
    private val peaks = ArrayList<Int>()

    @get:Synchronized
    val sampleSeconds: Float get() = samples.toFloat() / hz

    @get:Synchronized
    val signature: ByteArray
        get() = ByteBuffer.allocate(16 + peaks.size * 6).apply {
            putInt(MAGIC).putInt(hz).putInt(hop).putInt(peaks.size)
            peaks.forEach { putInt(it ushr 16).putShort((it and 0xffff).toShort()) }
        }.array()

    /** Appends little-endian 16-bit samples. */
    @Synchronized
    fun flow(bytes: ByteArray, numberOfSamples: Int) {
        val start = pending.size
        pending = pending.copyOf(start + numberOfSamples)
        for (i in 0 until numberOfSamples) {
            pending[start + i] = ((bytes[2 * i].toInt() and 0xff) or (bytes[2 * i + 1].toInt() shl 8)).toShort() / 32768.0
        }
        samples += numberOfSamples
        var offset = 0
        while (pending.size - offset >= frameSize) {
            analyse(offset)
            offset += hop
            frames++
        }
        pending = pending.copyOfRange(offset, pending.size)
    }

    private fun analyse(offset: Int) {
        val re = DoubleArray(frameSize) { pending[offset + it] * window[it] }
        val im = DoubleArray(frameSize)
        fft(re, im)
        val binHz = hz.toDouble() / frameSize
        val low = (MIN_HZ / binHz).toInt().coerceAtLeast(1)
        val high = (MAX_HZ / binHz).toInt().coerceAtMost(frameSize / 2 - 2)
        val magnitude = DoubleArray(high + 2) { hypot(re[it], im[it]) * gain }
        (low..high)
            .filter { magnitude[it] > FLOOR && magnitude[it] > magnitude[it - 1] && magnitude[it] >= magnitude[it + 1] }
            .sortedByDescending { magnitude[it] }
            .take(PEAKS_PER_FRAME)
            .map { (it * binHz / BAND_HZ).roundToInt() }
            .sorted()
            .forEach { peaks.add((frames shl 16) or it) }
    }

    @Synchronized
    fun reset() {
        pending = DoubleArray(0)
        frames = 0
        samples = 0
        peaks.clear()
    }

    fun close() = reset()

    companion object {
        const val MAGIC = 0x53494758
        const val FRAMES_PER_SECOND = 64
        const val BAND_HZ = 15.625
        private const val MIN_HZ = 250.0
        private const val MAX_HZ = 5000.0
        private const val FLOOR = 0.003
        private const val PEAKS_PER_FRAME = 5

        /** Nothing native to load on the JVM. */
        val libToLoad: List<String> = emptyList()

        fun isLoaded(): Boolean = true

        /** In-place iterative radix-2 FFT; the size is a power of two. */
        private fun fft(re: DoubleArray, im: DoubleArray) {
            val n = re.size
            var j = 0
            for (i in 1 until n) {
                var bit = n shr 1
                while (j and bit != 0) { j = j xor bit; bit = bit shr 1 }
                j = j xor bit
                if (i < j) { re[i] = re[j].also { re[j] = re[i] }; im[i] = im[j].also { im[j] = im[i] } }
            }
            var len = 2
            while (len <= n) {
                val angle = -2 * PI / len
                for (i in 0 until n step len) {
                    for (k in 0 until len / 2) {
                        val c = cos(angle * k); val s = sin(angle * k)
                        val a = i + k; val b = a + len / 2
                        val tr = re[b] * c - im[b] * s; val ti = re[b] * s + im[b] * c
                        re[b] = re[a] - tr; im[b] = im[a] - ti
                        re[a] += tr; im[a] += ti
                    }
                }
                len = len shl 1
            }
        }
    }
}
