package app.ble.session

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.core.content.ContextCompat
import com.saltosystems.justinmobile.sdk.ble.JustinBleService
import doorlock.core.DigitalKeyRetrieveParams
import doorlock.error.JustinException
import doorlock.model.DigitalKey

/** What a connection reports to the scan that started it, and where it gets the digital key. */
interface InternalCallback {
    fun retrieveDigitalKey(params: DigitalKeyRetrieveParams): DigitalKey?

    fun onUnlockResult(code: Int)

    fun onError(exception: JustinException, key: DigitalKey?)
}

/**
 * One connection to a lock: feeds the BLE service's broadcasts to the subclass's flow, which runs up
 * to the protocol version and then starts the process for that version.
 */
abstract class MasterDeviceManager(
    protected val context: Context,
    protected val bleService: JustinBleService,
    private var device: ScannedDevice,
) {
    protected var flowController: FlowController? = null
    protected var stateMachine = OperationSequencer()
    protected var controlFlags = ControlFlags()
    protected var currentOperation: UnlockProcess? = null
    protected var request: DigitalKey? = null
    protected var digitalKey: DigitalKey? by this::request
    protected lateinit var internalCallback: InternalCallback
    private var receiver: BroadcastReceiver? = null

    abstract fun prepareFlow()

    abstract fun startFlow()

    abstract fun handleIntent(intent: Intent)

    fun setDevice(device: ScannedDevice) {
        this.device = device
    }

    protected fun setListener(flow: FlowController) {
        flowController = flow
    }

    /** Connects to the current device with a fresh flow context; the outcome goes to callback. */
    fun connect(callback: InternalCallback) {
        internalCallback = callback
        stateMachine = OperationSequencer()
        controlFlags = ControlFlags()
        currentOperation = null
        request = null
        ElapsedTimer.start()
        prepareFlow()
        startFlow()
        flowController!!.start(stateMachine)
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                if (intent.action == JustinBleService.ACTION_GATT_SERVICES_DISCOVERED) {
                    controlFlags.setServicesDiscovered(true)
                }
                handleIntent(intent)
            }
        }
        this.receiver = receiver
        val filter = IntentFilter()
        JustinBleService.ACTIONS.forEach(filter::addAction)
        ContextCompat.registerReceiver(context, receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED)
        bleService.connect(device.device)
    }

    fun unregisterReceiver() {
        receiver?.let(context::unregisterReceiver)
        receiver = null
    }

    /** Ends the connection's flow and reports the error, with the key when it may have been used. */
    fun finishExecution(exception: JustinException, disconnect: Boolean, key: DigitalKey? = null) {
        unregisterReceiver()
        if (disconnect) {
            bleService.disconnect()
        }
        internalCallback.onError(exception, key)
    }
}

typealias MasterDeviceApi = MasterDeviceManager
