/*
 * Feeds a cut of a test tone show into Robolectric's fake microphone and checks the caption
 * service's lifecycle. The service moves from idle to listening, emits the catalog match for that
 * audio, and returns to idle when stopped.
 */
package nl.zallebex.android.domains.closed_captions

import com.sytavio.shazamkit.ToneShow
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import nl.zallebex.android.domains.closed_captions.ClosedCaptionsService.Status
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowAudioRecord

@RunWith(RobolectricTestRunner::class)
class ClosedCaptionsServiceTest {

    @After
    fun clearMicrophone() = ShadowAudioRecord.clearSource()

    /** The microphone hears 4 s of the show from 7.3 s on, at about ten times real time, then nothing. */
    private fun hearTheShow() {
        val audio = ToneShow.cut(fromSeconds = 7.3, seconds = 4.0)
        var position = 0
        ShadowAudioRecord.setSource(object : ShadowAudioRecord.AudioRecordSource {
            override fun readInByteArray(data: ByteArray, offset: Int, size: Int, blocking: Boolean): Int {
                // The 12 ms pause on each read paces the audio, so matching runs over several
                // reads.
                Thread.sleep(12)
                // Once all the audio is copied, read becomes 0, so every later read returns
                // nothing.
                val read = minOf(size, audio.size - position)
                audio.copyInto(data, offset, position, position + read)
                position += read
                return read
            }
        })
    }

    @Test
    fun listeningCaptionsTheShowUntilStopped() = runBlocking {
        hearTheShow()
        val service = ClosedCaptionsService(RuntimeEnvironment.getApplication())
        // Started undispatched, the collector subscribes to matchesFlow before startListening, so
        // an early match is not missed.
        val caption = async(start = CoroutineStart.UNDISPATCHED) {
            withTimeout(20_000) { service.matchesFlow.filterNotNull().first() }
        }

        service.startListening()
        // Waits for the first state other than idle, which must be listening.
        assertEquals(Status.LISTENING, withTimeout(5_000) { service.stateFlow.first { it != Status.IDLE } })
        // The shipped catalog's cue where the signature's audio ends, 7.3 s + 3 to 4 s.
        assertEquals(CatalogResult(5.0, "tone-show", "Tone show"), caption.await())

        service.stopListening()
        assertEquals(Status.IDLE, service.stateFlow.value)
    }
}
