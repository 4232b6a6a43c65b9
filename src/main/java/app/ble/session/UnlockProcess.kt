package app.ble.session

import android.bluetooth.BluetoothGattCharacteristic
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.SystemClock
import androidx.core.content.ContextCompat
import com.saltosystems.justinmobile.sdk.ble.JustinBleService
import doorlock.error.JustinException
import doorlock.model.DigitalKey
import java.util.UUID

interface StackCoordinator

/** Coordinator of the phone's NFC card emulation: its key only arrives with OPEN. */
class HceStackCoordinator : StackCoordinator

/** Where the protocol layer gets its key, at start and on OPEN (the key and whether it may be written). */
interface StackOutput {
    fun loadKey(): DigitalKey

    fun open(data: ByteArray): Pair<DigitalKey?, Boolean>
}

/** Audit record content: the op result in byte 0, then the audit data. */
class OpResultReport(private val data: ByteArray) {
    fun encode(): ByteArray = data.copyOf()
}

/** The op result byte, then the data zero-padded to whole AES blocks and encrypted under the default key. */
fun encrypt(opResult: Byte, data: ByteArray): ByteArray {
    val padded = data.copyOf((data.size + 15) / 16 * 16)
    return byteArrayOf(opResult) +
        CryptoBase.encrypt(padded, CryptoBase.defaultKey, ByteArray(16), CryptoBase.CipherMode.CBC)
}

/** Time since the current connection started. */
object ElapsedTimer {
    private var startedAt = SystemClock.elapsedRealtime()

    fun start() {
        startedAt = SystemClock.elapsedRealtime()
    }

    fun elapsedSeconds() = (SystemClock.elapsedRealtime() - startedAt) / 1000.0
}

object BleSupport {
    private val versions = setOf("0001")

    fun isSupportedVersion(version: String) = version.lowercase() in versions

    fun createProcess(
        version: String,
        context: Context,
        bleService: JustinBleService,
        callback: InternalCallback,
        controlFlags: ControlFlags,
    ): UnlockProcess? =
        if (isSupportedVersion(version)) UnlockProcess(context, bleService, callback, controlFlags) else null
}

/**
 * The phone's side of an unlock (protocol version 0001): the lock sends commands as notifications of
 * the protocol info characteristic, JustinProtocolLayer answers each from the digital key, and the
 * answer is written to the activation characteristic. The lock's CLOSE carries the op result, which
 * is reported as the unlock result.
 */
class UnlockProcess(
    private val context: Context,
    private val bleService: JustinBleService,
    private val callback: InternalCallback,
    private val controlFlags: ControlFlags,
) : StackCoordinator, StackOutput {
    var isActive = false
        private set
    private lateinit var key: DigitalKey
    private lateinit var layer: JustinProtocolLayer
    private var inSession = false

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                JustinBleService.ACTION_DATA_AVAILABLE ->
                    onCommand(intent.getStringExtra(JustinBleService.EXTRA_DATA).orEmpty())
                JustinBleService.ACTION_GATT_DISCONNECTED -> {
                    controlFlags.setConnected(false)
                    fail(JustinException(406))
                }
            }
        }
    }

    fun start(digitalKey: DigitalKey) {
        key = digitalKey
        isActive = true
        layer = JustinProtocolLayer(this, this)
        val filter = IntentFilter(JustinBleService.ACTION_DATA_AVAILABLE)
        filter.addAction(JustinBleService.ACTION_GATT_DISCONNECTED)
        ContextCompat.registerReceiver(context, receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED)
        if (!bleService.enableNotifications(characteristic(PROTOCOL_INFO))) {
            fail(JustinException(400))
        }
    }

    override fun loadKey() = key

    /** OPEN starts a secure session over the key that was handed in; it may be written. */
    override fun open(data: ByteArray): Pair<DigitalKey?, Boolean> = Pair(key, true)

    private fun onCommand(hex: String) {
        val (command, response) = try {
            val bytes = HexUtils.hexToBytes(hex)
            bytes to layer.processCommand(bytes, inSession)
        } catch (e: RuntimeException) {
            fail(JustinException(400))
            return
        }
        if (command[0] == OPEN) {
            inSession = response[0] == 0.toByte()
        }
        val answer = characteristic(ACTIVATION)
        answer.value = response
        if (!bleService.writeCharacteristic(answer)) {
            fail(JustinException(400))
        } else if (command[0] == CLOSE && command.size == 2) {
            finish()
            callback.onUnlockResult(command[1].toInt() and 0xFF)
            bleService.disconnect()
        }
    }

    private fun characteristic(uuid: UUID): BluetoothGattCharacteristic =
        bleService.getGattServices()!!.single().getCharacteristic(uuid)

    private fun finish() {
        if (isActive) {
            isActive = false
            context.unregisterReceiver(receiver)
        }
    }

    private fun fail(exception: JustinException) {
        if (!isActive) return
        finish()
        bleService.disconnect()
        callback.onError(exception, key)
    }

    private companion object {
        const val OPEN: Byte = 0
        const val CLOSE: Byte = 1
        val PROTOCOL_INFO: UUID = UUID.fromString("B6E60002-E2E3-BC82-4C72-929D0D29CA17")
        val ACTIVATION: UUID = UUID.fromString("B6E60003-E2E3-BC82-4C72-929D0D29CA17")
    }
}
