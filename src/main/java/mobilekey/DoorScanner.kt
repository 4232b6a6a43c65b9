/*
 * Drives a door-unlock scan for one booking through ScanManager, acting both as its scan listener
 * and as the provider of the booking's digital key. A small state machine (IDLE, WATCHING,
 * STOPPING, SUSPENDED) decides when a scan may start, whether a 410 callback ends it or schedules
 * a rescan, and how stopWatching unwinds a running scan. Outcomes are published on events, played
 * as feedback patterns and logged. Repeated failures trigger a remote key fetch in
 * MobileKeyRepository. State lives in plain fields, and the delayed rescan runs as a coroutine on
 * the main dispatcher.
 */
package mobilekey

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.Context
import app.feedback.DoorFeedback
import app.performance.PerformanceMonitor
import app.polling.ServiceListener
import com.google.firebase.perf.metrics.Trace
import doorlock.core.DigitalKeyRetrieveParams
import doorlock.core.UnlockResultCode
import doorlock.error.JustinException
import doorlock.model.DigitalKey
import doorlock.model.UnlockResult
import doorlock.scan.DigitalKeyProvider
import doorlock.scan.DoorScanListener
import doorlock.scan.ScanManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch
import mobilekey.config.ScanConfig
import mobilekey.error.DigitalKeyNotFoundException
import mobilekey.error.DoorScanError

class DoorScanner(
    private val context: Context,
    private val mobileKeyService: MobileKeyRepository,
    private val performance: PerformanceMonitor,
) : ServiceListener, DoorScanListener, DigitalKeyProvider {

    private val scope = CoroutineScope(Dispatchers.Main)
    /**
     * replay = 1 hands the latest event to any collector that subscribes later.
     */
    private val eventFlow = MutableSharedFlow<Pair<DoorEvent, DoorScanError?>>(replay = 1)
    val events: SharedFlow<Pair<DoorEvent, DoorScanError?>> = eventFlow.asSharedFlow()

    private val feedback = DoorFeedback(context)

    private var state = ScanState.IDLE

    private var scanJob: Job? = null
    /**
     * Counts failures since the last reset; it is reset on success, on stop, on suspension and
     * after a remote fetch.
     */
    private var errorCount = 0
    private var bookingId: String? = null

    private var scanTrace: Trace? = null
    private var unlockTrace: Trace? = null

    // ── Door monitoring lifecycle ─────────────────────────────────────────────

    fun startWatching(bookingId: String) {
        this.bookingId = bookingId
        // Only IDLE starts a new scan; in SUSPENDED or WATCHING only the booking id is updated.
        if (state == ScanState.IDLE) startScan()
        // A stop is still pending on a live scan, so going back to WATCHING lets its 410 callback
        // schedule a rescan instead of ending in IDLE.
        if (state == ScanState.STOPPING) state = ScanState.WATCHING
    }

    fun stopWatching() {
        // While a scan is running, STOPPING lets the 410 callback end it in IDLE. From any other
        // state this goes straight to IDLE.
        // A pending rescan means no scan is running, so it is cancelled and the state goes to IDLE.
        state = if (state == ScanState.WATCHING && scanJob?.isActive != true) ScanState.STOPPING else ScanState.IDLE
        scanJob?.cancel()
        resetErrorCount()
    }

    private fun startScan() {
        // Prevents a second concurrent scan and any scan without a booking, since
        // retrieveDigitalKey needs bookingId.
        if (state != ScanState.IDLE || bookingId == null) return
        state = ScanState.WATCHING
        val trace = performance.createTrace("mobilekey:scan").also { it.start() }
        scanTrace = trace
        // This instance is passed both as the DoorScanListener and as the DigitalKeyProvider.
        ScanManager.instance(context).start(this, this)
    }

    // ── Scan callbacks ────────────────────────────────────────────────────────

    override fun onDoorFound() {
        // Ends the scan trace and starts the unlock trace, which onUnlockResult stops on success.
        scanTrace?.stop()
        val trace = performance.createTrace("mobilekey:unlock").also { it.start() }
        unlockTrace = trace

        eventFlow.tryEmit(Pair(DoorEvent.FOUND, null))
        feedback.playPattern(0)
        logMessage("Door found, starting unlock process")
    }

    override fun onUnlockResult(justinResult: UnlockResult) {
        if (UnlockResultCode.fromCode(justinResult.code()) == UnlockResultCode.Status.ACCEPTED) {
            unlockTrace?.stop()
            resetErrorCount()
            state = ScanState.IDLE

            eventFlow.tryEmit(Pair(DoorEvent.CONNECTED, null))
            feedback.playPattern(5)
            logMessage("Door successfully unlocked [opResult=${justinResult.code()}]")
        } else {
            // A result that is not accepted takes the error path with its code shifted by 1000.
            // For example, 7 becomes 1007, which is neither 410 nor 405, so it is counted as a
            // failure.
            onScanError(JustinException(justinResult.code() + 1000))
        }
    }

    override fun onScanError(ex: JustinException) {
        // 410 counts no failure: it completes a pending stop, or in WATCHING schedules a rescan;
        // in IDLE or SUSPENDED scheduleIdleReset does nothing.
        if (ex.code() == 410) {
            if (state == ScanState.STOPPING) {
                state = ScanState.IDLE
            } else {
                scheduleIdleReset()
            }
            return
        }

        incrementErrorCount()
        // With a max of 3, the third failure in a row fetches the keys again and resets the count,
        // so the log line below shows errorCount=0.
        if (errorCount.toLong() >= ScanConfig.maxScanErrorCount) {
            mobileKeyService.launchRemoteFetch()
            resetErrorCount()
        }

        // No rescan is scheduled on this path; a new scan needs startWatching from IDLE.
        state = ScanState.IDLE

        feedback.playPattern(1)
        logMessage("Door failure [code=${ex.code()}|errorCount=$errorCount|MAX_SCAN_ERROR_COUNT=${ScanConfig.maxScanErrorCount}]")

        // A 405 while the adapter is on or turning on is reported with the extra code 105;
        // otherwise only the exception is passed.
        if (ex.code() == 405 && isBluetoothOn()) {
            eventFlow.tryEmit(Pair(DoorEvent.FAILED, DoorScanError(ex, 105)))
        } else {
            eventFlow.tryEmit(Pair(DoorEvent.FAILED, DoorScanError(ex)))
        }
    }

    override fun onSuspended() {
        // SUSPENDED keeps startWatching from starting a scan until stopWatching or onAborted
        // returns to IDLE; the pending rescan is cancelled too.
        state = ScanState.SUSPENDED
        resetErrorCount()
        scanJob?.cancel()
    }

    override fun onAborted() {
        state = ScanState.IDLE
    }

    @Throws(JustinException::class, DigitalKeyNotFoundException::class)
    override fun retrieveDigitalKey(params: DigitalKeyRetrieveParams): DigitalKey {
        // Called by the scan library; a missing booking, a missing key or a missing hexValue each
        // throw DigitalKeyNotFoundException.
        val id = bookingId ?: throw DigitalKeyNotFoundException()

        val key = mobileKeyService.findKeyByBookingId(id)?.hexValue
            ?: throw DigitalKeyNotFoundException()
        return DigitalKey(key)
    }

    // ── Internal helpers ──────────────────────────────────────────────────────

    private fun isBluetoothOn(): Boolean {
        val adapterState = (context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter.state
        // Counts turning-on and connecting states as on, not only STATE_ON.
        return adapterState == BluetoothAdapter.STATE_CONNECTING || adapterState == BluetoothAdapter.STATE_CONNECTED || adapterState == BluetoothAdapter.STATE_TURNING_ON || adapterState == BluetoothAdapter.STATE_ON
    }

    private fun incrementErrorCount() {
        errorCount++
    }

    private fun resetErrorCount() {
        errorCount = 0
    }

    private fun scheduleIdleReset() {
        // Only a watching scan reschedules, and any earlier pending rescan is cancelled so at most
        // one is waiting.
        if (state != ScanState.WATCHING) return
        scanJob?.cancel()
        scanJob = scope.launch {
            // After the delay the state goes to IDLE so the startScan guard passes; startScan
            // still returns early if bookingId is null.
            delay(ScanConfig.idleResetDelayMillis)
            state = ScanState.IDLE
            startScan()
        }
    }

    fun logMessage(message: String, scope: String = "MobileKeyDoorService") {
        mobileKeyService.sendRemoteLog(message, scope)
    }
}
