package nl.zallebex.android.domains

import android.Manifest
import android.app.Activity
import android.location.Location
import android.location.LocationManager
import app.di.awaitValue
import java.util.concurrent.TimeUnit
import nl.zallebex.android.app.AppStart
import nl.zallebex.android.app.reactnative.JsRunner.Rejection
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** The park bridges (virtual queue, location) as the JavaScript side calls them through the app's package. */
class ParkBridgesTest : AppStart() {
    private fun queued(event: JSONObject) = event.getString("bridge") == "DrataLioBridge" &&
        (0 until event.getJSONArray("data").length()).any { event.getJSONArray("data").getJSONObject(it).getString("poiId") == "p9" }

    @Test
    fun joinedQueueReachesJavaScriptUntilExited() {
        val status = """{"barcode": "Q9", "poiId": "p9", "groupSize": 2, "remainingWaitingTime": 10, "status": "waiting",
            "estimatedBoardingTime": "2026-12-15T14:05:00+01:00", "estimatedEndOfBoarding": "2026-12-15T14:20:00+01:00",
            "startedQueueingAt": "2026-12-15T13:40:00+01:00"}"""
        // The app's start has fetched the statuses, so that fetch does not land after the join.
        js.event("received.data") { it.getString("bridge") == "DrataLioBridge" && it.getJSONArray("data").length() > 0 }
        // The JavaScript side joins the queue at the backend, then hands the app its status.
        OkHttpClient().newCall(Request.Builder().url(backend.url + "app/api/virtual-queue/statuses")
            .post(status.toRequestBody("application/json".toMediaType())).build()).execute().close()
        assertEquals(true, js.call("DrataLioBridge.joinQueue [$status]"))
        js.event("received.data", ::queued)
        assertEquals("EUNSPECIFIED", (js.call("DrataLioBridge.joinQueue [{\"poiId\": \"p8\"}]") as Rejection).code)

        val before = js.events.size // the exit's event may come before its promise settles
        // The JavaScript side leaves the queue at the backend, then tells the app.
        OkHttpClient().newCall(Request.Builder().url(backend.url + "app/api/virtual-queue/statuses").delete().build()).execute().close()
        assertEquals(true, js.call("DrataLioBridge.exitQueue [\"p9\"]"))
        awaitValue { synchronized(js.events) { js.events.drop(before).map { it.second }.filterIsInstance<JSONObject>() }
            .firstOrNull { it.optString("bridge") == "DrataLioBridge" && !queued(it) } }
    }

    @Test
    fun restartedLocationUpdatesReachJavaScript() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        Robolectric.buildActivity(Activity::class.java).setup() // in the foreground, the location's feeds run
        assertEquals(true, js.call("LocationBridge.restartLocationUpdates"))
        shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 51.649
            longitude = 5.049
            elapsedRealtimeNanos = TimeUnit.MINUTES.toNanos(1)
        })
        js.event("received.data") { it.getString("bridge") == "LocationBridge" && it.getJSONObject("data").optJSONObject("location")?.getDouble("latitude") == 51.649 }
    }
}
