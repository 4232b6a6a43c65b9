/*
 * Checks recognition through a StreamingSession built on a custom catalog. A cut of the tone show
 * matches with its offset and caption, audio as long as the shortest signature still matches,
 * other audio gives NoMatch, and empty buffers give an error. session adds each catalog's bytes,
 * asserting success, and opens a 16 kHz session sized to CHUNK. feed then passes PCM in CHUNK-byte
 * slices with short sleeps, and each test awaits the first item of recognitionResults under a
 * timeout.
 */
package com.sytavio.shazamkit

import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Under Robolectric: on the plain JVM, coroutines look up android.os.Build and break it for later tests. */
@RunWith(RobolectricTestRunner::class)
class StreamingSessionTest {

    /**
     * The cast of the session result throws ClassCastException if creation did not succeed.
     */
    private fun session(vararg catalogs: ByteArray): StreamingSession = runBlocking {
        val catalog = ShazamKit.createCustomCatalog()
        catalogs.forEach { assertEquals(CatalogAddResult.Success(Unit), catalog.addFromCatalog(it.inputStream())) }
        (ShazamKit.createStreamingSession(catalog, AudioSampleRate.SAMPLE_RATE_16000, CHUNK) as CatalogAddResult.Success).result
    }

    /** Feeds [pcm] in recorder-sized chunks at about ten times real time. */
    private fun StreamingSession.feed(pcm: ByteArray) {
        // Steps by CHUNK bytes; the last slice is shorter when the size is not a multiple of 4096.
        for (start in pcm.indices step CHUNK) {
            val chunk = pcm.copyOfRange(start, minOf(start + CHUNK, pcm.size))
            // Each slice goes in with its own length and the current wall-clock time.
            matchStream(chunk, chunk.size, System.currentTimeMillis())
            // A 4096-byte slice of 16-bit samples is 2048 samples, 128 ms at 16 kHz, so sleeping
            // 12 ms per slice plays it about 10.7 times faster than real time.
            Thread.sleep(12)
        }
    }

    @Test
    fun audioCutAtAKnownOffsetMatchesItsCaptionAlsoInACatalogLoadedTwice() = runBlocking {
        val show = ToneShow.catalog("tone-show", ToneShow.sound()).also(ToneShow::writeAssetIfAsked)
        // The other show is added first, so the match has to come from the second catalog added.
        val session = session(ToneShow.catalog("other-show", ToneShow.sound(seed = 11, seconds = 8)), show)
        val result = async { withTimeout(20_000) { session.recognitionResults().first() } }
        // Audio from 7.3 s to 11.3 s of the show.
        session.feed(ToneShow.cut(fromSeconds = 7.3, seconds = 4.0))

        val match = result.await() as MatchResult.Match
        val item = match.items.single()
        // Offset of 7300 ms, allowing 100 ms either way.
        assertEquals(7300f, item.matchOffsetMs!!, 100f)
        // The cue valid where the signature's audio ends, 7.3 s + 3 to 4 s.
        assertEquals(5.0, item.get("index"))
        // poiId is the name given to the matching catalog.
        assertEquals("tone-show", item.get("poiId"))
    }

    @Test
    fun audioOfExactlyTheShortestSignatureMatches() = runBlocking {
        val session = session(ToneShow.catalog("tone-show", ToneShow.sound()))
        val result = async { withTimeout(20_000) { session.recognitionResults().first() } }
        // 3 s at 16 kHz, 16 bits: 96000 bytes, then no more audio.
        session.feed(ToneShow.cut(fromSeconds = 7.3, seconds = 3.0))

        // The 96000 bytes go in as 23 full chunks plus one of 1792 bytes.
        assertEquals("tone-show", (result.await() as MatchResult.Match).items.single().get("poiId"))
    }

    @Test
    fun silenceNoiseAndAnotherToneGiveNoMatch() = runBlocking {
        // 14 s of 16-bit samples at ToneShow.RATE; the fixed seed gives the same noise on every
        // run.
        val noise = ByteArray(14 * 2 * ToneShow.RATE).also(java.util.Random(3)::nextBytes)
        for (pcm in listOf(ByteArray(14 * 2 * ToneShow.RATE), noise, ToneShow.sound(seed = 11, seconds = 14))) {
            // A fresh session for each input, so no earlier audio carries into the next check.
            val session = session(ToneShow.catalog("tone-show", ToneShow.sound()))
            val result = async { withTimeout(20_000) { session.recognitionResults().first() } }
            session.feed(pcm)

            assertTrue(result.await() is MatchResult.NoMatch)
        }
    }

    @Test
    fun emptyAudioIsAnError() = runBlocking {
        val session = session(ToneShow.catalog("tone-show", ToneShow.sound()))
        val result = async { withTimeout(5_000) { session.recognitionResults().first() } }
        while (!result.isCompleted) {
            // Zero-length buffers go in every 10 ms until a result arrives; delay suspends,
            // letting the async collector run on runBlocking's thread.
            session.matchStream(ByteArray(0), 0, System.currentTimeMillis())
            delay(10)
        }

        val error = result.await() as MatchResult.Error
        assertEquals(MatchErrorCode.PROVIDED_EMPTY_AUDIO_DATA, error.exception.errorCode)
    }

    private companion object {
        /**
         * Bytes per fed slice, and the buffer size the session is created with.
         */
        const val CHUNK = 4096
    }
}
