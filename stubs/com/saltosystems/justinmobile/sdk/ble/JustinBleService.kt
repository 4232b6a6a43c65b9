// Stand-in for the door-lock SDK's GATT service: it talks to the stand-in lock (DoorLock) instead of a radio and broadcasts the same intents.
package com.saltosystems.justinmobile.sdk.ble

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattService
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import doorlock.lock.DoorLock

class JustinBleService(private val context: Context) {
    private var lock: DoorLock? = null

    /** Connects to the lock at the device's address; with none there the link drops at once. */
    fun connect(device: BluetoothDevice) {
        lock = DoorLock.at(device.address)
        if (lock == null) {
            broadcast(ACTION_GATT_DISCONNECTED)
        } else {
            broadcast(ACTION_GATT_CONNECTED)
            lock!!.connect(this)
            broadcast(ACTION_GATT_SERVICES_DISCOVERED)
        }
    }

    fun disconnect() {
        if (lock != null) {
            lock = null
            broadcast(ACTION_GATT_DISCONNECTED)
        }
    }

    fun getGattServices(): List<BluetoothGattService>? = lock?.services

    fun getServices() = getGattServices()

    /** The lock takes the value; ACTION_DATA_WRITE_FINISHED follows. */
    fun writeCharacteristic(characteristic: BluetoothGattCharacteristic): Boolean {
        val lock = lock ?: return false
        broadcast(ACTION_DATA_WRITE_FINISHED)
        lock.write(characteristic.uuid, characteristic.value ?: return false)
        return true
    }

    /** The value read arrives as ACTION_DATA_AVAILABLE. */
    fun readCharacteristic(characteristic: BluetoothGattCharacteristic): Boolean {
        val value = lock?.read(characteristic.uuid) ?: return false
        notify(value)
        return true
    }

    fun enableNotifications(characteristic: BluetoothGattCharacteristic): Boolean {
        val lock = lock ?: return false
        lock.subscribe(characteristic.uuid)
        return true
    }

    /** A value the lock sends, as ACTION_DATA_AVAILABLE with its hex in EXTRA_DATA. */
    fun notify(value: ByteArray) {
        if (lock != null) {
            send(intent(ACTION_DATA_AVAILABLE).putExtra(EXTRA_DATA, value.toHexString()))
        }
    }

    private fun broadcast(action: String) = send(intent(action))

    /** Each message crosses the radio link, which takes [LINK_MILLIS] as on a device. */
    private fun send(intent: Intent) = Handler(Looper.getMainLooper()).postDelayed({ context.sendBroadcast(intent) }, LINK_MILLIS)

    private fun intent(action: String) = Intent(action).setPackage(context.packageName)

    companion object {
        private const val LINK_MILLIS = 50L
        const val ACTION_GATT_CONNECTED = "com.saltosystems.bluetooth.ACTION_GATT_CONNECTED"
        const val ACTION_GATT_DISCONNECTED = "com.saltosystems.bluetooth.ACTION_GATT_DISCONNECTED"
        const val ACTION_GATT_SERVICES_DISCOVERED = "com.saltosystems.bluetooth.ACTION_GATT_SERVICES_DISCOVERED"
        const val ACTION_DATA_AVAILABLE = "com.saltosystems.bluetooth.ACTION_DATA_AVAILABLE"
        const val ACTION_DATA_WRITE_FINISHED = "com.saltosystems.bluetooth.ACTION_DATA_WRITE_FINISHED"
        const val EXTRA_DATA = "com.saltosystems.bluetooth.EXTRA_DATA"
        val ACTIONS = listOf(
            ACTION_GATT_CONNECTED, ACTION_GATT_DISCONNECTED, ACTION_GATT_SERVICES_DISCOVERED,
            ACTION_DATA_AVAILABLE, ACTION_DATA_WRITE_FINISHED,
        )
    }
}
