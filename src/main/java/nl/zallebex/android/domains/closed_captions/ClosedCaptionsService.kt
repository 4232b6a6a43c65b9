/*
 * Turns microphone audio into captions for as long as a single listening job runs. startListening
 * launches that job, which loads the catalog asset, opens a streaming session and an AudioRecord,
 * reports LISTENING, and then streams audio into the session while it publishes recognition
 * results to matchesFlow. stopListening cancels the job and sets IDLE. Through report, only the
 * job that is still current may change stateFlow, so a job that has been stopped cannot overwrite
 * IDLE. Any failure other than cancellation is logged and turns the state into ERROR, and the
 * instance's lock guards the listening field.
 */
package nl.zallebex.android.domains.closed_captions

import android.annotation.SuppressLint
import android.content.Context
import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import app.polling.SurveyHost
import com.sytavio.shazamkit.AudioSampleRate
import com.sytavio.shazamkit.CatalogAddResult
import com.sytavio.shazamkit.MatchResult
import com.sytavio.shazamkit.ShazamKit
import com.sytavio.shazamkit.StreamingSession
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger

/**
 * Closed captions by audio recognition: while listening, the microphone's audio streams into a
 * session over the captions catalog (an asset), and each recognized cue comes out as a caption.
 */
class ClosedCaptionsService(private val context: Context) : SurveyHost {

    enum class Status { IDLE, LISTENING, ERROR }

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    /**
     * The buffer lets emit go ahead without suspending while up to 16 results wait for slow
     * collectors. There is no replay, so results emitted while nobody collects are lost.
     */
    private val matches = MutableSharedFlow<CatalogResult?>(extraBufferCapacity = 16)
    private val status = MutableStateFlow(Status.IDLE)
    private var listening: Job? = null

    /** The caption of each recognition, null when the audio matched no cue. */
    val matchesFlow: Flow<CatalogResult?> = matches

    val stateFlow: StateFlow<Status> = status

    @Synchronized
    fun startListening() {
        // A job that is still running makes a repeated start do nothing, whereas a job that has
        // finished or failed allows a restart.
        if (listening?.isActive == true) return
        listening = scope.launch {
            try {
                listen()
            } catch (e: CancellationException) {
                // Rethrown so that a cancellation from stopListening is neither logged nor
                // reported as ERROR.
                throw e
            } catch (e: Exception) {
                Logger.error(e, "Closed captions: listening failed")
                report(Status.ERROR)
            }
        }
    }

    @Synchronized
    fun stopListening() {
        listening?.cancel()
        listening = null
        // Once listening has been cleared, a late report from the cancelled job no longer matches
        // it and is ignored.
        status.value = Status.IDLE
    }

    /** Listening starts only when the JavaScript side asks for it. */
    override fun start() = Unit

    /** In the background the microphone is let go. */
    override fun stop() = stopListening()

    /** Only the current listening job reports; once stopped, the status stays IDLE. */
    private suspend fun report(value: Status) {
        val job = currentCoroutineContext()[Job]
        synchronized(this) { if (job === listening) status.value = value }
    }

    @SuppressLint("MissingPermission")
    private suspend fun listen() {
        val catalog = ShazamKit.createCustomCatalog()
        val loaded = context.assets.open(CATALOG_ASSET).use { catalog.addFromCatalog(it) }
        if (loaded is CatalogAddResult.Failure) throw loaded.error
        // Raised to at least 4096 bytes, so a minimum of 1280 becomes 4096. A negative error code
        // from getMinBufferSize also becomes 4096.
        val bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE.value, CHANNEL, ENCODING).coerceAtLeast(READ_BYTES)
        val session = when (val created = ShazamKit.createStreamingSession(catalog, SAMPLE_RATE, bufferSize)) {
            is CatalogAddResult.Failure -> throw created.error
            is CatalogAddResult.Success -> created.result
        }
        val record = AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE.value, CHANNEL, ENCODING, bufferSize)
        try {
            check(record.state == AudioRecord.STATE_INITIALIZED) { "No microphone (RECORD_AUDIO)" }
            record.startRecording()
            report(Status.LISTENING)
            // Waits for both children and returns only through cancellation or failure, because a
            // failure in one child cancels the other.
            coroutineScope {
                launch { session.recognitionResults().collect(::publish) }
                withContext(Dispatchers.IO) { record.streamInto(session, ByteArray(bufferSize)) }
            }
        } finally {
            // The microphone is released on failure and on cancellation as well.
            record.release()
        }
    }

    private suspend fun AudioRecord.streamInto(session: StreamingSession, buffer: ByteArray) {
        // read blocks, so a cancellation takes effect only after the current read has returned.
        while (currentCoroutineContext().isActive) {
            val read = read(buffer, 0, buffer.size)
            // A negative count is an AudioRecord error code, while 0 passes through.
            check(read >= 0) { "Audio read failed: $read" }
            // Only the bytes actually read are passed to the session, each batch stamped with the
            // wall-clock time.
            session.matchStream(buffer, read, System.currentTimeMillis())
        }
    }

    private suspend fun publish(result: MatchResult) {
        when (result) {
            is MatchResult.Match -> matches.emit(result.items.firstOrNull()?.let(CatalogResult::fromMap))
            is MatchResult.NoMatch -> matches.emit(null)
            is MatchResult.Error -> Logger.error(result.exception, "Closed captions: recognition failed")
        }
    }

    private companion object {
        const val CATALOG_ASSET = "closed_captions.catalog"
        const val CHANNEL = AudioFormat.CHANNEL_IN_MONO
        const val ENCODING = AudioFormat.ENCODING_PCM_16BIT
        const val READ_BYTES = 4096
        /**
         * The audio is captured as 16 kHz mono 16-bit PCM, and all buffer sizes are in bytes.
         */
        val SAMPLE_RATE = AudioSampleRate.SAMPLE_RATE_16000
    }
}
