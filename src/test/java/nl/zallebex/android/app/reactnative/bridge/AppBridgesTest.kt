/*
 * Drives the app's native bridges the way JavaScript does, through the js runner inherited from
 * AppStart, and checks both the promise results and the device side effects under Robolectric.
 * Most tests call a method by name with a JSON argument list and get back either the resolved
 * value or a Rejection carrying its code. Events the bridges emit are read with js.event, or by
 * scanning js.events after noting its size, so that only later events count. Tests that need a
 * promise still open call the native module directly with a RecordingPromise, then idle the main
 * looper so its queued callbacks run.
 */
package nl.zallebex.android.app.reactnative.bridge

import android.app.Activity
import android.content.DialogInterface
import android.os.Looper
import app.di.awaitValue
import app.storage2.AppStorage
import com.garbenia.bridge.RecordingPromise
import com.google.firebase.analytics.FirebaseAnalytics
import com.usercentrics.sdk.Usercentrics
import com.usercentrics.sdk.UsercentricsOptions
import java.io.File
import kotlinx.coroutines.runBlocking
import nl.zallebex.android.app.AppStart
import nl.zallebex.android.app.R
import nl.zallebex.android.app.reactnative.JsRunner.Rejection
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

/** The app-wide bridges (app utilities, analytics, remote config, sign-in) as the JavaScript side calls them through the app's package. */
class AppBridgesTest : AppStart() {
    /**
     * Builds, creates, starts and resumes a plain activity, so bridges that act on the current
     * activity have one; several tests call it only for that effect.
     */
    private fun activity() = Robolectric.buildActivity(Activity::class.java).setup().get()

    @Test
    fun appConstantsKeepTheEventNames() {
        val constants = js.call("AppBridge.getConstants") as JSONObject
        assertEquals("received.data", constants.getString("RECEIVED_DATA"))
        assertEquals("5.18.0", constants.getString("appVersion"))
    }

    @Test
    fun storeReviewAsksPlayFromTheFourthRequestAndResolvesItsAnswer() {
        activity()
        // The first three requests resolve false straight away without asking the store.
        repeat(3) { assertEquals(false, js.call("AppBridge.requestStoreReview")) }
        // Calling the module directly instead of through js.call lets the test see the promise
        // still open before the main looper runs.
        val fourth = RecordingPromise()
        (app.reactHost.currentReactContext!!.getNativeModule("AppBridge") as AppBridge).requestStoreReview(fourth)
        assertNull(fourth.value) // waits for Play's answer
        // Runs the queued main-thread work, which settles the fourth request with the store's
        // answer.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(false, fourth.value) // no Play Store here
    }

    @Test
    fun brightnessAndNavigationBarFollowTheCurrentActivity() {
        // Before any activity exists the call is rejected, so brightness only applies to a live
        // window.
        assertEquals(Rejection("NO_ACTIVITY", "Current activity is null"), js.call("AppBridge.setBrightnessLevel [0.3]"))
        val activity = activity()
        assertEquals(0.3f, js.call("AppBridge.setBrightnessLevel [0.3]"))
        assertEquals(0.3f, activity.window.attributes.screenBrightness)
        assertEquals(0.3f, js.call("AppBridge.getBrightnessLevel"))
        assertEquals(true, js.call("AppBridge.restoreBrightnessLevel"))
        // After restoring, the reading comes from the device setting on a 0 to 255 scale mapped to
        // 0..1, so 128 reads as about 0.502.
        assertEquals(128 / 255f, js.call("AppBridge.getBrightnessLevel")) // the device's setting
        assertEquals("dark", js.call("AppBridge.setNavigationBarButtonStyle [\"dark\"]"))
        // A style other than the accepted names is rejected with this code rather than resolved.
        assertEquals("NAV_BAR_STYLE_ERROR", (js.call("AppBridge.setNavigationBarButtonStyle [\"pink\"]") as Rejection).code)
    }

    @Test
    fun aRawSoundPlays() {
        val players = mutableListOf<ShadowMediaPlayer>()
        // Collects every MediaPlayer shadow created, so the test can check that exactly one was
        // made.
        ShadowMediaPlayer.setCreateListener { _, player -> players += player }
        assertEquals(true, js.call("AppBridge.playFartSound"))
        // Turns each raw resource id into the android.resource URI data source a player would use,
        // so any raw sound counts as a match.
        val sounds = R.raw::class.java.fields.map { DataSource.toDataSource("android.resource://${app.packageName}/${it.getInt(null)}") }
        assertTrue(players.single().dataSource in sounds)
        assertEquals(ShadowMediaPlayer.State.STARTED, players.single().state)
    }

    @Test
    fun consentBannerResolvesOnceTheUserDecides() {
        activity()
        // The banner is opened only after the consent SDK is initialized with this settings id.
        Usercentrics.initialize(app, UsercentricsOptions("park-settings"))
        val decided = RecordingPromise()
        (app.reactHost.currentReactContext!!.getNativeModule("AppBridge") as AppBridge).openConsentBanner(decided)
        shadowOf(Looper.getMainLooper()).idle()
        // Pressing the banner dialog's positive button is the user's decision, which settles the
        // promise once the looper runs again.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(true, decided.value)
        // The failure callback rethrows, so an SDK that is not ready fails the test instead of
        // passing silently; the success callback checks that no consent is still asked for and
        // that the single consent was granted.
        Usercentrics.isReady({ assertFalse(it.shouldCollectConsent); assertTrue(it.consents.single().status) }, { throw it })
    }

    @Test
    fun analyticsEventsAndScreenViewsReachAnalytics() {
        js.run("""
            AnalyticsBridge.logEvent ["ride_opened", {"poi": "poi-7"}]
            AnalyticsBridge.logScreenView ["Map", "park", null]
        """)
        // The last two recorded events are the ones just logged, in call order.
        val events = FirebaseAnalytics.getInstance(app).events.takeLast(2)
        assertEquals("poi-7", events[0].second!!.getString("poi"))
        assertEquals("Map", events[1].second!!.getString("screen_name"))
    }

    @Test
    fun configConstantsThenUpdatesReachJavaScript() {
        val server = File.createTempFile("remote-config", ".json")
        // Points remote config at the temporary file; the finally block clears the property and
        // deletes the file so later tests do not read it.
        System.setProperty("firebase.remoteconfig.file", server.path)
        try {
            server.writeText("""{"mobileorder_cacheDuration": 60}""")
            runBlocking { app.configService.fetchConfigs() }
            // js.event waits for the update event, so the fetched value has been pushed before the
            // constants are read again.
            assertEquals("60", js.event("remoteconfig.updated").getString("mobileorder_cacheDuration"))
            assertEquals("60", (js.call("ConfigBridge.getConstants") as JSONObject).getString("mobileorder_cacheDuration"))
        } finally {
            System.clearProperty("firebase.remoteconfig.file")
            server.delete()
        }
    }

    @Test
    fun signInThroughTheBridgeUpdatesTheIdentity() {
        js.call("IdentityBridge.signUp [\"guest@park.example\", \"secret-1\"]")
        // A wrong password rejects with the identity error's name as the code.
        assertEquals("NotAuthorizedException", (js.call("IdentityBridge.signIn [\"guest@park.example\", \"wrong\"]") as Rejection).code)
        assertEquals(true, js.call("IdentityBridge.signIn [\"guest@park.example\", \"secret-1\"]"))
        assertTrue(js.event("identity.updated").getBoolean("isAuthenticated"))
        assertTrue((js.call("IdentityBridge.getIdentityState") as JSONObject).getBoolean("isAuthenticated"))
    }

    @Test
    fun signOutTakesTheUsersBookingsAndInboxFromJavaScript() {
        js.call("IdentityBridge.signUp [\"guest@park.example\", \"secret-1\"]")
        js.call("IdentityBridge.signIn [\"guest@park.example\", \"secret-1\"]")
        AppStorage.getInstance(app).putLong("InboxService_last_read", 1_000L) // unread since long ago
        val bridges = listOf("ResortsBookingsBridge", "InboxBridge")
        bridges.forEach { bridge ->
            js.call("$bridge.invalidate") // settles once fetched
            // Waits until each bridge has pushed non-empty data, so that an empty list after
            // logout shows the logout cleared it.
            js.event("received.data") { it.getString("bridge") == bridge && it.getJSONArray("data").length() > 0 }
        }

        // Marks where post-logout events start, so only later received.data events are checked for
        // each bridge.
        val before = js.events.size
        assertEquals(true, js.call("IdentityBridge.logout"))
        bridges.forEach { bridge ->
            awaitValue<JSONObject> { synchronized(js.events) { js.events.drop(before).filter { it.first == "received.data" }.map { it.second as JSONObject } }
                .lastOrNull { it.getString("bridge") == bridge }?.takeIf { it.getJSONArray("data").length() == 0 } }
        }
    }

    @Test
    fun accountActivationTakesAnIssuedDigestOnce() {
        // The first use of an issued digest succeeds, a second use of the same digest rejects, and
        // a digest never issued rejects with the generic code.
        assertEquals(true, js.call("IdentityBridge.activate [\"d1\"]"))
        assertEquals("AlreadyUsedException", (js.call("IdentityBridge.activate [\"d1\"]") as Rejection).code)
        assertEquals("UnknownException", (js.call("IdentityBridge.activate [\"d9\"]") as Rejection).code)
    }
}
