// Stand-in for a door lock in range: it advertises, serves the protocol info, drives OPEN / READ TAG / CLOSE and opens only for the key id it is set to accept.
package doorlock.lock

import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattService
import android.os.Handler
import android.os.Looper
import app.ble.session.BleScanner
import app.ble.session.StatusPacket
import app.ble.session.Tag
import app.ble.session.Tlv
import app.ble.session.encodeRecords
import app.ble.session.parseRecords
import com.saltosystems.justinmobile.sdk.ble.JustinBleService
import doorlock.core.UnlockResultCode
import java.util.UUID

class DoorLock private constructor() {
    private var service: JustinBleService? = null
    private var activated = false
    private var notifying = false
    private var lastCommand: Byte = -1

    val services = listOf(
        BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY).apply {
            addCharacteristic(BluetoothGattCharacteristic(PROTOCOL_INFO, READ_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ))
            addCharacteristic(BluetoothGattCharacteristic(ACTIVATION, BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE))
        },
    )

    fun connect(service: JustinBleService) {
        this.service = service
        activated = false
        notifying = false
    }

    /** Header 01, version 0001 little-endian, then the installation and unit ids as TLV records 0 and 1. */
    fun read(uuid: UUID): ByteArray? =
        if (uuid != PROTOCOL_INFO || !activated) null
        else byteArrayOf(1, 1, 0) + listOf(Tlv(0, INSTALLATION_ID), Tlv(1, UNIT_ID)).encodeRecords()

    /** Notifications of the protocol info characteristic start the session with OPEN. */
    fun subscribe(uuid: UUID) {
        if (uuid == PROTOCOL_INFO && activated && !notifying) {
            notifying = true
            send(byteArrayOf(OPEN) + INSTALLATION_ID)
        }
    }

    /** The first write activates (record 0 = 01); later ones answer the last command. */
    fun write(uuid: UUID, value: ByteArray) {
        if (uuid != ACTIVATION) return
        if (!activated) {
            activated = value.parseRecords().singleOrNull()?.let { it.tagNumber == 0L && it.value.contentEquals(byteArrayOf(1)) } == true
            return
        }
        val ok = value.firstOrNull() == 0.toByte()
        when (lastCommand) {
            OPEN -> if (ok) send(byteArrayOf(READ_TAG) + Tag.id()) else close(UnlockResultCode.REFUSED)
            READ_TAG -> {
                val keyId = value.copyOfRange(1, value.size).toHexString()
                close(if (ok && keyId.equals(acceptedKeyId, ignoreCase = true)) UnlockResultCode.OPENED else UnlockResultCode.REFUSED)
            }
        }
    }

    private fun close(result: Int) = send(byteArrayOf(CLOSE, result.toByte()))

    private fun send(command: ByteArray) {
        lastCommand = command[0]
        service?.notify(command)
    }

    companion object {
        const val ADDRESS = "D0:0B:10:CC:00:01"
        private const val RSSI = -40
        private const val OPEN: Byte = 0
        private const val CLOSE: Byte = 1
        private const val READ_TAG: Byte = 2
        private const val READ_NOTIFY = BluetoothGattCharacteristic.PROPERTY_READ or BluetoothGattCharacteristic.PROPERTY_NOTIFY
        private val SERVICE = UUID.fromString("B6E60001-E2E3-BC82-4C72-929D0D29CA17")
        private val PROTOCOL_INFO = UUID.fromString("B6E60002-E2E3-BC82-4C72-929D0D29CA17")
        private val ACTIVATION = UUID.fromString("B6E60003-E2E3-BC82-4C72-929D0D29CA17")
        private val INSTALLATION_ID = byteArrayOf(0x5A, 0x4C, 0x42, 0x58, 0, 0, 0, 1)
        private val UNIT_ID = byteArrayOf(0, 0, 1, 0x2C)

        /** Tx power -8 dBm and a status packet (company id, flags 0); with RSSI -40 the path loss is 32. */
        private val ADVERTISEMENT = byteArrayOf(2, 0x0A, -8, 4, 0xFF.toByte()) +
            byteArrayOf(StatusPacket.COMPANY_ID.toByte(), (StatusPacket.COMPANY_ID shr 8).toByte(), 0)

        /** Hex id of the one key the lock opens for; null means no lock in range. Tests set it, runs use -Ddoorlock.accepts=<hex>. */
        @JvmStatic
        var acceptedKeyId: String? = System.getProperty("doorlock.accepts")

        private val lock = DoorLock()

        fun at(address: String) = lock.takeIf { acceptedKeyId != null && address == ADDRESS }

        /** While a lock is in range, a scan hears its advertisement. */
        fun advertiseTo(scanner: BleScanner, adapter: android.bluetooth.BluetoothAdapter?) {
            if (acceptedKeyId == null || adapter == null) return
            val device = adapter.getRemoteDevice(ADDRESS)
            Handler(Looper.getMainLooper()).post { scanner.onScanRecord(RSSI, device, ADVERTISEMENT) }
        }
    }
}
