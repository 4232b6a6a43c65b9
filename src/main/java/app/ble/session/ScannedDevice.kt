package app.ble.session

import android.bluetooth.BluetoothDevice
import android.content.Context
import android.content.pm.PackageManager
import android.location.LocationManager
import androidx.core.location.LocationManagerCompat
import doorlock.error.JustinException
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.UUID

/**
 * A lock heard while scanning. One with a status packet takes the BLE_2 handshake; a legacy lock
 * (no status packet) takes the BLE_1 flow.
 */
class ScannedDevice(val device: BluetoothDevice, val pathLoss: Int, private val statusPacket: StatusPacket?) {

    val isConnectable get() = statusPacket != null

    val isUsable get() = statusPacket?.isValidHeader ?: true
}

/** The devices heard in one scan, one per address, and the nearest of them (lowest path loss). */
class DeviceListAdapter {
    private val devices = LinkedHashMap<String, ScannedDevice>()

    var nearestDevice: ScannedDevice? = null
        private set

    val count get() = devices.size

    fun clear() {
        devices.clear()
        nearestDevice = null
    }

    fun addOrUpdate(device: ScannedDevice) {
        devices[device.device.address] = device
    }

    fun notifyDataSetChanged() {
        nearestDevice = devices.values.minByOrNull { it.pathLoss }
    }
}

interface Callback2 {
    /** The chosen device, or null when the scan timed out without one. */
    fun onDeviceFound(device: ScannedDevice?)

    fun onError(exception: JustinException)
}

/** One advertising data structure: its type code and its bytes. */
class AdField(val type: Int, val data: ByteArray) {
    override fun toString() = "%02x:%s".format(type, toHexString(data))

    class Parser {
        /** Splits advertising data into [length, type, data...] structures, by type. */
        fun parse(record: ByteArray): Map<Int, AdField> {
            val fields = LinkedHashMap<Int, AdField>()
            var i = 0
            while (i < record.size) {
                val length = record[i].toInt() and 0xFF
                if (length == 0 || i + length >= record.size) break
                val type = record[i + 1].toInt() and 0xFF
                fields[type] = AdField(type, record.copyOfRange(i + 2, i + 1 + length))
                i += length + 1
            }
            return fields
        }

        /** A signed one-byte value, such as the Tx power level. */
        fun toInt(field: AdField) = field.data[0].toInt()

        fun toBytes(field: AdField) = field.data

        fun toStatusPacket(field: AdField) = StatusPacket.parse(field.data)
    }

    companion object {
        val parser = Parser()
    }
}

/**
 * Manufacturer data of a lock: a 2-byte company id (little-endian) and a flags byte whose bit 0
 * marks a lock that only opens from near by.
 */
class StatusPacket private constructor(private val companyId: Int, private val flags: Int) {
    val isValidHeader get() = companyId == COMPANY_ID

    val isNear get() = flags and 0x01 != 0

    companion object {
        const val COMPANY_ID = 0xFFFF

        fun parse(data: ByteArray): StatusPacket? =
            if (data.size < 3) null
            else StatusPacket((data[0].toInt() and 0xFF) or ((data[1].toInt() and 0xFF) shl 8), data[2].toInt())
    }
}

/** A legacy lock advertises the lock service's 128-bit UUID (AD type 0x07, little-endian). */
object LegacyDevice {
    val legacyId: ByteArray = UUID.fromString("B6E60001-E2E3-BC82-4C72-929D0D29CA17").let {
        ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN)
            .putLong(it.leastSignificantBits).putLong(it.mostSignificantBits).array()
    }
}

object LocationServices {
    fun isLocationEnabled(context: Context): Boolean =
        context.getSystemService(LocationManager::class.java)?.let(LocationManagerCompat::isLocationEnabled) == true
}

fun hasBluetoothFeature(context: Context) =
    context.packageManager.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)

@Suppress("DEPRECATION")
fun isBluetoothEnabled() = android.bluetooth.BluetoothAdapter.getDefaultAdapter()?.isEnabled == true
