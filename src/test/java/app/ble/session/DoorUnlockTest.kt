package app.ble.session

import android.Manifest
import android.bluetooth.BluetoothManager
import android.os.Looper
import doorlock.core.DigitalKeyRetrieveParams
import doorlock.error.JustinException
import doorlock.lock.DoorLock
import doorlock.model.DigitalKey
import doorlock.model.UnlockResult
import doorlock.scan.DigitalKeyProvider
import doorlock.scan.DoorScanListener
import doorlock.scan.ScanManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** A scan through the session (scanner, BLE_2 handshake, unlock process, protocol layer) to the stand-in lock. */
@RunWith(RobolectricTestRunner::class)
class DoorUnlockTest {
    @Test
    fun lockOpensOnlyForTheKeyItAccepts() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
        shadowOf(app.getSystemService(BluetoothManager::class.java)!!.adapter).setEnabled(true)
        val events = mutableListOf<String>()
        val listener = object : DoorScanListener, DigitalKeyProvider {
            override fun onDoorFound() {
                events += "found"
            }

            override fun onUnlockResult(justinResult: UnlockResult) {
                events += "result ${justinResult.code()}"
            }

            override fun onScanError(ex: JustinException) {
                events += "error ${ex.code()}"
            }

            override fun retrieveDigitalKey(params: DigitalKeyRetrieveParams): DigitalKey {
                events += "key ${params.installationId}/${params.unitId}"
                return DigitalKey("0110$KEY_ID" + "02040a0b0c0d" + "0310" + "0f".repeat(16))
            }
        }
        fun scan(): List<String> {
            events.clear()
            ScanManager.instance(app).start(listener, listener)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11))
            return events.toList()
        }

        DoorLock.acceptedKeyId = KEY_ID
        assertEquals(listOf("found", "key 5a4c425800000001/0000012c", "result 1"), scan())
        DoorLock.acceptedKeyId = "ff".repeat(16)
        assertEquals(listOf("found", "key 5a4c425800000001/0000012c", "result 2"), scan())
        DoorLock.acceptedKeyId = null
        assertEquals(listOf("error 410"), scan())
    }

    private companion object {
        const val KEY_ID = "00112233445566778899aabbccddeeff"
    }
}
