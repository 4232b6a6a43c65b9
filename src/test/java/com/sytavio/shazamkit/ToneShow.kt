/*
 * Builds a repeatable synthetic tone track and packs a signature of a chosen slice of it, with
 * 2-second cues, into a compressed catalog. sound renders seeded three-tone chords as 16-bit
 * little-endian mono PCM at 16 kHz, and cut slices that track by seconds. catalog feeds the PCM to
 * the signature generator and writes one JSON object per line, which it then raw-deflates.
 * writeAssetIfAsked writes the asset or a WAV of the full track, only when system properties ask
 * for it.
 */
package com.sytavio.shazamkit

import com.google.gson.Gson
import com.sytavio.shazamkit.internal.session.SigxBasedSignatureGenerator
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.Base64
import java.util.Random
import java.util.zip.Deflater
import java.util.zip.DeflaterOutputStream
import javax.sound.sampled.AudioFileFormat
import javax.sound.sampled.AudioFormat
import javax.sound.sampled.AudioInputStream
import javax.sound.sampled.AudioSystem
import kotlin.math.PI
import kotlin.math.sin

/**
 * The generated sound of the shipped closed-captions catalog: 20 s of chords, 8 a second, at
 * 16 kHz, captioned by 2-s cues (index 0..9). `-Dcatalog.write=true` rewrites the asset,
 * `-Dcatalog.sound=<file>` writes the sound as a WAV file (for the start's `device microphone`).
 */
object ToneShow {
    const val RATE = 16_000
    private const val ASSET = "src/main/assets/closed_captions.catalog"

    fun sound(seed: Long = 7, seconds: Int = 20): ByteArray {
        val random = Random(seed)
        // Eight chords a second, each of three frequencies from 300 to 2999 Hz; the same seed
        // always gives the same chords.
        val chords = List(seconds * 8) { DoubleArray(3) { 300.0 + random.nextInt(2700) } }
        val pcm = ByteArray(RATE * seconds * 2)
        for (i in 0 until RATE * seconds) {
            // Sample 2000 falls at 2000 * 8 / 16000 = 1, so it uses chord 1. Three sines sum to at
            // most 3, and 3 * 0.2 = 0.6 of Short.MAX_VALUE, so the value fits in 16 bits.
            val sample = (chords[i * 8 / RATE].sumOf { sin(2 * PI * it * i / RATE) } * 0.2 * Short.MAX_VALUE).toInt()
            // The low byte goes first, giving little-endian order.
            pcm[2 * i] = sample.toByte()
            pcm[2 * i + 1] = (sample shr 8).toByte()
        }
        return pcm
    }

    /**
     * Regenerates the default 20-second track, then converts seconds to byte offsets (2 bytes a
     * sample): cut(1.5, 2.0) gives bytes 48000 to 112000. A range ending past 20 s makes
     * copyOfRange throw.
     */
    fun cut(fromSeconds: Double, seconds: Double): ByteArray =
        sound().copyOfRange(2 * (fromSeconds * RATE).toInt(), 2 * ((fromSeconds + seconds) * RATE).toInt())

    /** A catalog file, as the catalog code reads it, of one signature of [pcm] and its cues. */
    suspend fun catalog(id: String, pcm: ByteArray): ByteArray {
        // The cast throws if create returns anything but Success.
        val generator = (SigxBasedSignatureGenerator.create(AudioSampleRate.SAMPLE_RATE_16000) as CatalogAddResult.Success).result
        generator.append(pcm, pcm.size, 1L)
        val signature = Base64.getEncoder().encodeToString(generator.generateSignature().bytes)
        // 2 s is 32000 samples, or 64000 bytes, so this counts whole 2-second spans. The full
        // track gives 10 cues, covering 0..2 up to 18..20; a 3-second cut gives one cue.
        val cues = (0 until pcm.size / (4 * RATE)).map {
            mapOf("id" to id, "mediaItem" to mapOf("index" to it, "poiId" to id, "show" to "Tone show", "timeRanges" to listOf(listOf(2 * it, 2 * it + 2))))
        }
        // The signature line comes first, followed by one line for each cue.
        val lines = (listOf(mapOf("id" to id, "signature" to signature)) + cues).joinToString("\n") { Gson().toJson(it) }
        val out = ByteArrayOutputStream()
        // With nowrap set to true the output is raw deflate, with no zlib header. Closing the
        // stream in use flushes it.
        DeflaterOutputStream(out, Deflater(Deflater.BEST_COMPRESSION, true)).use { it.write(lines.toByteArray()) }
        return out.toByteArray()
    }

    fun writeAssetIfAsked(catalog: ByteArray) {
        // Only the exact string "true" writes the asset.
        if (System.getProperty("catalog.write") == "true") File(ASSET).writeBytes(catalog)
        System.getProperty("catalog.sound")?.let { file ->
            val pcm = sound()
            // 16 kHz, 16-bit, one channel, signed, little-endian: the same layout sound()
            // produces.
            val format = AudioFormat(RATE.toFloat(), 16, 1, true, false)
            // The length is given in frames, and each frame is 2 bytes. Missing parent directories
            // of the output path are created.
            AudioSystem.write(AudioInputStream(pcm.inputStream(), format, pcm.size / 2L), AudioFileFormat.Type.WAVE, File(file).apply { parentFile?.mkdirs() })
        }
    }
}
