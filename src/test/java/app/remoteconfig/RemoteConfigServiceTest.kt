/*
 * Checks that remote config values reach MobileOrderConfig and listeners, first from defaults and
 * then from a fetch. The system property firebase.remoteconfig.file points FirebaseRemoteConfig at
 * a JSON file that acts as the server: absent during the first fetch, then written with two keys.
 * Each fetch notifies the listener once, and getStringValues shows only fetched keys.
 */
package app.remoteconfig

import app.di.RemoteConfigModule
import app.order.MobileOrderConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import remoteconfig.RemoteConfigListener

@RunWith(RobolectricTestRunner::class)
class RemoteConfigServiceTest {
    @Test
    fun defaultsThenFetchedValuesReachHoldersAndListeners() {
        // The temp file is deleted at once, so only its unique path is kept and the first fetch
        // finds no server data.
        val server = File.createTempFile("remote-config", ".json").apply { delete() }
        System.setProperty("firebase.remoteconfig.file", server.path)
        val service = RemoteConfigModule.provide(FirebaseRemoteConfig.getInstance())
        var updates = 0
        service.addListener(object : RemoteConfigListener {
            override fun onRemoteConfigUpdated() { updates++ }
        })

        runBlocking { service.setDefaultsAndFetch() }
        // Runs whatever setDefaultsAndFetch left queued on the main looper before the count is
        // read.
        ShadowLooper.idleMainLooper()
        assertEquals(1, updates)
        // With no server file, 300 is the default value.
        assertEquals(300L, MobileOrderConfig.cacheDuration())
        assertEquals(emptyMap<String, String>(), service.getStringValues())

        server.writeText("""{"mobileorder_cacheDuration": 60, "mobileorder_pollOnResume": false}""")
        runBlocking { service.fetchConfigs() }
        assertEquals(2, updates)
        assertEquals(60L, MobileOrderConfig.cacheDuration())
        assertFalse(MobileOrderConfig.pollOnResume())
        // The file leaves this key out, so its default of 30 stays.
        assertEquals(30L, MobileOrderConfig.activeOrdersCacheDuration())
        // A numeric JSON value comes back as the string "60".
        assertEquals("60", service.getStringValues()["mobileorder_cacheDuration"])
        server.delete()
        System.clearProperty("firebase.remoteconfig.file")
    }
}
