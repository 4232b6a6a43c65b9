/*
 * Keeps one connection object for each connection kind and reuses it for every later device of
 * that kind.
 */
package app.ble.session

import android.content.Context
import com.saltosystems.justinmobile.sdk.ble.JustinBleService
import java.util.concurrent.ConcurrentHashMap

object ConnectionFactory {
    private val connections = ConcurrentHashMap<ConnectionType, MasterDeviceApi>()

    fun connect(
        context: Context,
        justinBleService: JustinBleService,
        justinBluetoothDevice: ScannedDevice,
    ): MasterDeviceApi {
        // putIfAbsent builds a new object on every call but keeps only the first, so the cached
        // connection keeps the first call's context and service. setDevice then points it at the
        // current device.
        val connection =
            if (!justinBluetoothDevice.isConnectable) {
                connections.putIfAbsent(ConnectionType.LEGACY, ProtocolConnectFlow(context, justinBleService, justinBluetoothDevice))
                connections[ConnectionType.LEGACY]!!
            } else {
                connections.putIfAbsent(ConnectionType.BLUENET, BleHandshake(context, justinBleService, justinBluetoothDevice))
                connections[ConnectionType.BLUENET]!!
            }
        connection.setDevice(justinBluetoothDevice)
        return connection
    }

    private enum class ConnectionType {
        LEGACY,
        BLUENET,
    }
}
