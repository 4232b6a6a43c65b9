/*
 * Scans for nearby locks and chooses one to connect to, judging distance by path loss, which is
 * the advertised transmit power minus the received RSSI. Subclasses drive the radio through
 * startHardwareScan and stopHardwareScan and pass each advertisement to onScanRecord, which
 * filters it and adds usable devices to deviceList. startScan arms a ticker on the main looper
 * every 500 ms. The ticker hands the nearest device to the callback once it is close enough or
 * after ten ticks, or hands over null at the timeout. The scanning flag gates both paths, and
 * stopAndReset clears it before anything else.
 */
package app.ble.session

import doorlock.error.JustinException
import org.slf4j.LoggerFactory
import doorlock.model.TechnologyVersion
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.content.Context
import android.os.Handler
import android.os.Looper
import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean

abstract class BleScanner internal constructor(
    context: Context,
    technologyVersion: TechnologyVersion,
    manager: BluetoothManager?,
    blePermissionUtils: BluetoothPermissionChecker
) {
    private val log = LoggerFactory.getLogger(BleScanner::class.java)
    private var adapter: BluetoothAdapter?
    protected val bluetoothAdapter: BluetoothAdapter?
        get() = adapter
    private val maxTicksBeforeAnyPathLoss = 10f
    private val defaultTxPower = -8
    private val pathLossLimit: Float
    private val strongPathLoss = 45f
    private val scanning = AtomicBoolean()
    private var handler: Handler? = null
    private var callback: Callback2? = null
    private val scanIntervalMs = 500f
    private var timeoutTicks = 0f
    private var tickCount = 0
    private var deviceList: DeviceListAdapter? = null

    init {
        // V1 locks must be closer: a device qualifies at path loss under 50 instead of 60.
        pathLossLimit = if (technologyVersion == TechnologyVersion.V1) 50f else 60f
        adapter = manager?.adapter
        // Only the first matching condition throws: no adapter gives 403, a disabled adapter 405,
        // and location needed but switched off gives 505.
        when {
            adapter == null -> {
                throw JustinException(403)
            }
            !adapter!!.isEnabled -> {
                throw JustinException(405)
            }
            blePermissionUtils.needsLocationPermission() && !LocationServices.isLocationEnabled(context) -> {
                throw JustinException(505)
            }
        }
        if (blePermissionUtils.isBluetoothSupported()) {
            // checkRequirements returns an exception rather than throwing it, and a non-null
            // result aborts construction.
            blePermissionUtils.checkRequirements()?.also { throw it }
        }
        if (deviceList == null) {
            deviceList = DeviceListAdapter()
        } else {
            deviceList!!.clear()
        }
    }

    /**
     * scanning is cleared first, so an advertisement or tick arriving during this call returns
     * before touching the list. Removing callbacks drops the pending tick.
     */
    private fun stopAndReset() {
        scanning.set(false)
        stopHardwareScan()
        deviceList?.clear()
        handler?.removeCallbacks(ticker)
    }

    fun onScanRecord(rssi: Int, device: BluetoothDevice, scanRecord: ByteArray) {
        if (scanning.get()) {
            // Readings with a non-negative RSSI are ignored.
            if (rssi < 0) {
                log.debug(String.format(Locale.US, "New Device: %s @ %d %s", device.name, rssi, device.address))
                val parser = AdField.parser
                val adFields = parser.parse(scanRecord)
                val txPowerField = adFields[TX_POWER_KEY]
                // Without a Tx power field, -8 is assumed, so an RSSI of -60 gives a path loss of
                // -8 - (-60) = 52. That is above the V1 limit of 50 but under 60.
                val txPower = txPowerField?.let { parser.toInt(it) } ?: defaultTxPower
                val pathLoss = txPower - rssi
                if (adFields.isEmpty()) {
                    log.debug("Scan Record Empty")
                } else {
                    val advertisedTxPower = if (adFields[TX_POWER_KEY] == null) "null" else parser.toInt(adFields[TX_POWER_KEY]!!)
                    log.debug("Scan Record: MAC=" + device.address + " PathLoss=" + pathLoss + "dBm TxPower=" + advertisedTxPower + "dBm Rssi=" + rssi + "dBm " + adFields)
                }
                var legacyDevice = adFields.containsKey(LEGACY_KEY)
                if (legacyDevice) {
                    val legacyId = LegacyDevice.legacyId
                    val legacyIdField = adFields[LEGACY_KEY]!!
                    // A legacy field only counts when its bytes equal LegacyDevice.legacyId.
                    legacyDevice = legacyId.contentEquals(parser.toBytes(legacyIdField))
                    if (legacyDevice) {
                        log.debug("Found legacy device")
                    }
                }
                var statusPacket: StatusPacket? = null
                var nearOnly = false
                // Legacy devices and devices with a valid status packet are candidates
                var usable = legacyDevice
                if (adFields.containsKey(STATUS_KEY)) {
                    val statusPacketSource = adFields[STATUS_KEY]!!
                    statusPacket = parser.toStatusPacket(statusPacketSource)
                    if (statusPacket != null && statusPacket.isValidHeader) {
                        val scannedDevice = ScannedDevice(device, pathLoss, statusPacket)
                        log.debug(
                            "New device found: mac=" + device.address + ", name=" + device.name + ", rssi=" + rssi +
                                    ", path_loss=" + pathLoss + ", tx_power=" + txPower + ", isDigitalKeyReady: " + scannedDevice.isUsable + ", isNearOnly: " + statusPacket.isNear
                        )
                        usable = true
                        if (statusPacket.isNear) {
                            nearOnly = true
                        }
                    }
                }
                var accepted = false
                // Only non-legacy, near-only devices are held to the limit here; other usable
                // devices are accepted at any path loss and left for the ticker to judge.
                if (!legacyDevice && nearOnly && pathLoss > pathLossLimit) {
                    log.debug("Near only device detected, ignoring device with path loss $pathLoss dBm")
                } else {
                    accepted = usable
                }
                if (accepted && scanning.get()) {
                    val scannedDevice = ScannedDevice(device, pathLoss, statusPacket)
                    // ScannedDevice.isUsable is the final filter, so a device with a valid status
                    // header can still be refused here.
                    if (scanning.get() && scannedDevice.isUsable) {
                        deviceList!!.addOrUpdate(scannedDevice)
                        deviceList!!.notifyDataSetChanged()
                        // Below 45 the ticker runs at once on the calling thread. That counts as a
                        // tick and finishes the scan if the nearest listed device is under the
                        // limit.
                        if ((pathLoss < strongPathLoss)) {
                            log.debug("\u04ff Found a device with a strong path loss ($pathLoss dBm), connect directly")
                            ticker.run()
                        }
                    }
                }
            }
        }
    }

    fun startScan(timeoutMs: Int, callback: Callback2) {
        log.debug("Starting a " + timeoutMs + " ms scanning with a threshold of " + pathLossLimit + " dBm")
        this.callback = callback
        deviceList?.clear()
        tickCount = 0
        // 10000 ms / 500 = 20 ticks.
        timeoutTicks = timeoutMs.toFloat() / scanIntervalMs
        handler = Handler(Looper.getMainLooper())
        // Ticks run on the main thread. scanning is set before the radio starts so that the first
        // results are not dropped.
        handler!!.postDelayed(ticker, scanIntervalMs.toLong())
        scanning.set(true)
        startHardwareScan()
    }

    fun stopScan() {
        stopAndReset()
    }

    private val ticker = object : Runnable {
        override fun run() {
            if (!scanning.get()) {
                return
            }
            log.debug("Ticker: $tickCount")
            tickCount++
            val best = deviceList?.nearestDevice
            // A device under the limit is taken at once. From the tenth tick, about 5 s in, the
            // nearest device is taken at any path loss. With a timeout under 5000 ms the timeout
            // check comes first, so a device over the limit is never chosen.
            if (best != null && (best.pathLoss < pathLossLimit || tickCount >= maxTicksBeforeAnyPathLoss)) {
                log.debug("We found some devices so we\u2019re connecting to the one which has better path loss: " + best.pathLoss)
                finishScan(best)
                return
            }
            if (tickCount >= timeoutTicks) {
                log.debug("Global timeout reached, no devices found below any path loss")
                // Clearing the list here means a timed-out scan reports null even if a device was
                // seen.
                deviceList!!.clear()
                finishScan(best)
                return
            }
            handler?.postDelayed(this, scanIntervalMs.toLong())
        }

        private fun finishScan(best: ScannedDevice?) {
            log.debug("Finished Scanning and calling success")
            val callback = callback
            if (callback != null) {
                // The scan is stopped and the list cleared before the callback runs; best was read
                // earlier, so it survives the clear.
                if (deviceList != null && deviceList!!.count > 0) {
                    stopAndReset()
                    callback.onDeviceFound(best)
                } else {
                    stopAndReset()
                    callback.onDeviceFound(null)
                }
            } else {
                stopAndReset()
            }
        }
    }

    /**
     * The callback receives JustinException(416) only after the scan state has been reset.
     */
    protected open fun onScanFailure() {
        stopAndReset()
        log.debug("Finished Scanning and calling failure")
        val callback = callback
        callback?.onError(JustinException(416))
    }

    abstract fun startHardwareScan()
    abstract fun stopHardwareScan()

    companion object {
        private const val STATUS_KEY = 0xFF
        private const val LEGACY_KEY = 0x07
        private const val TX_POWER_KEY = 0x0A
    }
}
