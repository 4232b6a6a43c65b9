/*
 * Checks that DoorScanner reports a connection only when the lock accepts the key fetched for the
 * booking. DoorLock.acceptedKeyId is shared static state: it sets the key id the lock accepts, or
 * null for no lock in range, and tearDown resets it. The scanner's events are collected as
 * strings. watch clears them, starts watching a booking, advances the main looper by the given
 * seconds and returns what arrived. The keystore provider must be installed before the graph, and
 * the key must be fetched before the scanner is built.
 */
package mobilekey

import android.Manifest
import android.bluetooth.BluetoothManager
import android.os.Looper
import app.di.TestGraph
import app.performance.PerformanceMonitor
import devicekeystore.AndroidKeyStoreProvider
import doorlock.lock.DoorLock
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Door scans through the door-lock SDK stand-in and the BLE session to the stand-in lock, with the booking's key from the backend. */
@RunWith(RobolectricTestRunner::class)
class DoorScannerTest {
    /**
     * let makes install() run before TestGraph is constructed.
     */
    private val graph = AndroidKeyStoreProvider.install().let { TestGraph() }

    @After
    fun tearDown() {
        DoorLock.acceptedKeyId = null
        graph.backend.stop()
    }

    @Test
    fun doorOpensOnlyForTheBookingsKey() {
        val app = graph.context
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
        shadowOf(app.getSystemService(BluetoothManager::class.java)!!.adapter).setEnabled(true)
        graph.signIn()
        val keys = MobileKeyRepository(app, graph.api, graph.identity, graph.moshi, graph.connectivity)
        // Fetches the booking's key from the backend before any scan.
        graph.await { keys.findKeyByBookingId("F1001") }
        val scanner = DoorScanner(app, keys, PerformanceMonitor())
        val events = mutableListOf<String>()
        // The collector starts at once, before any watch, and appends each event in whatever
        // thread emits it.
        CoroutineScope(Dispatchers.Unconfined).launch {
            // Each event becomes its name, followed by its error code when it has one, for example
            // "FAILED 1002".
            scanner.events.collect { (event, error) -> events += listOfNotNull(event.name, error?.errorCode).joinToString(" ") }
        }
        fun watch(bookingId: String, seconds: Long): List<String> {
            events.clear()
            scanner.startWatching(bookingId)
            // Advancing the main looper's clock runs the scans and timeouts scheduled within that
            // time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))
            return events.toList()
        }

        // No lock in range: the scan ends (410) without a failure, and scanning goes on.
        assertEquals(emptyList<String>(), watch("F1001", 11))
        // Without a new watch, 15 s later the lock is found and connected, so scanning went on
        // after the empty scan. The events list was not cleared, so it still holds this watch's
        // events.
        DoorLock.acceptedKeyId = KEY_ID
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15))
        assertEquals(listOf("FOUND", "CONNECTED"), events)

        // A lock that accepts a different 32-hex-digit id finds the phone but fails with 1002.
        DoorLock.acceptedKeyId = "ff".repeat(16)
        assertEquals(listOf("FOUND", "FAILED 1002"), watch("F1001", 11)) // refused (op result 2)
        DoorLock.acceptedKeyId = KEY_ID
        // A booking with no key fails with 402, even though the lock would accept KEY_ID.
        assertEquals(listOf("FOUND", "FAILED 402"), watch("F9999", 11)) // no key for that booking

        // Stopped while a rescan waits: no scan starts until the next watch.
        DoorLock.acceptedKeyId = null
        assertEquals(emptyList<String>(), watch("F1001", 11))
        // After stopWatching, 15 s with an accepting lock adds no events.
        scanner.stopWatching()
        DoorLock.acceptedKeyId = KEY_ID
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15))
        assertEquals(emptyList<String>(), events)
        // A new watch starts scanning again and connects.
        assertEquals(listOf("FOUND", "CONNECTED"), watch("F1001", 15))
    }

    private companion object {
        const val KEY_ID = "a1b2c3d4e5f60718293a4b5c6d7e8f90"
    }
}
