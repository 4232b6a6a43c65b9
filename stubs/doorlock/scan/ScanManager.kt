// Stand-in for the door-lock SDK's scan manager: scans through the session's BleScanner2 (which also hears the stand-in lock), connects through ConnectionFactory and reports to the listener.
package doorlock.scan

import android.bluetooth.BluetoothManager
import android.content.Context
import app.ble.session.BleScanner2
import app.ble.session.BluetoothPermissionChecker
import app.ble.session.Callback2
import app.ble.session.ConnectionFactory
import app.ble.session.InternalCallback
import app.ble.session.ScannedDevice
import com.saltosystems.justinmobile.sdk.ble.JustinBleService
import doorlock.core.DigitalKeyRetrieveParams
import doorlock.error.JustinException
import doorlock.lock.DoorLock
import doorlock.model.DigitalKey
import doorlock.model.TechnologyVersion
import doorlock.model.UnlockResult

class ScanManager private constructor(private val context: Context) {
    private val bleService = JustinBleService(context)

    /** One scan: a door found is connected and unlocked; no door before the timeout ends it with 410. */
    fun start(listener: DoorScanListener, provider: DigitalKeyProvider) {
        val scanner = try {
            val manager = context.getSystemService(BluetoothManager::class.java) ?: throw JustinException(403)
            Scanner(manager)
        } catch (e: JustinException) {
            listener.onScanError(e)
            return
        }
        scanner.startScan(SCAN_TIMEOUT_MS, object : Callback2 {
            override fun onDeviceFound(device: ScannedDevice?) {
                if (device == null) {
                    listener.onScanError(JustinException(410))
                    return
                }
                listener.onDoorFound()
                ConnectionFactory.connect(context, bleService, device).connect(Session(listener, provider))
            }

            override fun onError(exception: JustinException) = listener.onScanError(exception)
        })
    }

    private inner class Scanner(manager: BluetoothManager) :
        BleScanner2(context, TechnologyVersion.V2, manager, BluetoothPermissionChecker(context)) {
        override fun startHardwareScan() {
            super.startHardwareScan()
            DoorLock.advertiseTo(this, bluetoothAdapter)
        }
    }

    /** A key the provider cannot give is a missing key (null), which the connection reports as 402. */
    private class Session(val listener: DoorScanListener, val provider: DigitalKeyProvider) : InternalCallback {
        override fun retrieveDigitalKey(params: DigitalKeyRetrieveParams): DigitalKey? =
            try {
                provider.retrieveDigitalKey(params)
            } catch (e: Exception) {
                null
            }

        override fun onUnlockResult(code: Int) = listener.onUnlockResult(UnlockResult(code))

        override fun onError(exception: JustinException, key: DigitalKey?) = listener.onScanError(exception)
    }

    companion object {
        private const val SCAN_TIMEOUT_MS = 10_000
        private var instance: ScanManager? = null

        @Synchronized
        fun instance(context: Context) =
            instance ?: ScanManager(context.applicationContext).also { instance = it }
    }
}
