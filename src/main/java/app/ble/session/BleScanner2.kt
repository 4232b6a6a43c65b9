/*
 * Scans for Bluetooth Low Energy advertisements in low-latency mode with no filters. It passes
 * each result's signal strength, device and raw advertisement bytes to onScanRecord, and it
 * reports scan failures through onScanFailure. startHardwareScan and stopHardwareScan use the same
 * scanCallback instance, because the platform stops only the scan started with that callback. When
 * there is no adapter or scanner, both calls do nothing.
 */
package app.ble.session

import doorlock.model.TechnologyVersion
import org.slf4j.LoggerFactory

import android.bluetooth.BluetoothManager
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanFilter
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.content.Context

open class BleScanner2(
    context: Context,
    technologyVersion: TechnologyVersion,
    bluetoothManager: BluetoothManager,
    blePermissionUtils: BluetoothPermissionChecker
) : BleScanner(context, technologyVersion, bluetoothManager, blePermissionUtils) {

    private val log = LoggerFactory.getLogger(BleScanner2::class.java)

    /**
     * Open so that subclasses can replace it; start and stop both read this property.
     */
    open val scanCallback: ScanCallback = object : ScanCallback() {
        private fun handleResult(result: ScanResult) {
            val rssi = result.rssi
            val device = result.device
            val scanRecord = result.scanRecord
            // Results without a scan record or without raw bytes are dropped.
            if (scanRecord != null && scanRecord.bytes != null) {
                onScanRecord(rssi, device, scanRecord.bytes!!)
            }
        }

        // Each batched result takes the same path as a single result.
        override fun onBatchScanResults(results: MutableList<ScanResult>) {
            for (result in results) {
                handleResult(result)
            }
        }

        override fun onScanResult(callbackType: Int, result: ScanResult) {
            super.onScanResult(callbackType, result)
            handleResult(result)
        }

        override fun onScanFailed(errorCode: Int) {
            super.onScanFailed(errorCode)
            // The platform error code is only logged; onScanFailure receives no code.
            log.error("Scan failed with error code: $errorCode")
            onScanFailure()
        }
    }

    override fun stopHardwareScan() {
        log.debug("====== STOPPING Bluetooth Low Energy SCANNING ======")
        val scanner = bluetoothAdapter?.bluetoothLeScanner
        scanner?.stopScan(scanCallback)
    }

    override fun startHardwareScan() {
        val btAdapter = bluetoothAdapter
        val scanner = btAdapter?.getBluetoothLeScanner()
        val settings = ScanSettings.Builder()
            .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
            .build()
        // With an empty filter list, every advertisement seen is reported.
        val filters = ArrayList<ScanFilter>()
        log.debug("Starting post Lollipop scanning...")

        scanner?.startScan(filters, settings, this.scanCallback)
    }
}
