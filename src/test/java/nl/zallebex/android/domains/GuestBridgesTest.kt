package nl.zallebex.android.domains

import app.di.awaitValue
import app.totp.TotpGenerator
import doorlock.lock.DoorLock
import nl.zallebex.android.app.AppStart
import nl.zallebex.android.app.reactnative.JsRunner.Rejection
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** The guest's bridges (room billing barcode, mobile key doors, favorites) as the JavaScript side calls them through the app's package. */
class GuestBridgesTest : AppStart() {
    @After
    fun tearDown() {
        DoorLock.acceptedKeyId = null
    }

    @Test
    fun roomBillBarcodeCarriesTheCurrentTotp() {
        val secret = "JBSWY3DPEHPK3PXP"
        js.call("RoomBillingBridge.register [\"g1\", \"REF-1001\", \"$secret\"]")
        assertEquals("[\"g1\"]", js.call("RoomBillingBridge.hasBarcodes [[\"g1\", \"g2\"]]").toString())
        val barcode = js.call("RoomBillingBridge.getBarcode [\"g1\"]") as JSONObject
        val expiresAt = barcode.getLong("expiresAt")
        assertEquals(0, expiresAt % 30_000)
        assertEquals("EFT:REF-1001:${TotpGenerator.generate(secret, time = expiresAt - 30_000).first}", barcode.getString("barcode"))
        assertEquals("barcode_error", (js.call("RoomBillingBridge.getBarcode [\"g2\"]") as Rejection).code)
    }

    @Test
    fun doorScanningSettlesAndReportsTheDoor() {
        js.call("IdentityBridge.signUp [\"guest@park.example\", \"secret-1\"]")
        js.call("IdentityBridge.signIn [\"guest@park.example\", \"secret-1\"]")
        js.call("MobileKeyBridge.invalidate") // signed in, the keys are fetched again
        assertEquals("F1001", ((js.call("MobileKeyBridge.get") as JSONArray).get(0) as JSONObject).getJSONObject("metadata").getString("bookingId"))
        DoorLock.acceptedKeyId = "a1b2c3d4e5f60718293a4b5c6d7e8f90"
        assertEquals(true, js.call("MobileKeyBridge.startScanning [\"F1001\"]"))
        js.pass(15_000)
        js.event("MOBILEKEY_DOOR_FOUND")
        assertTrue(js.event("MOBILEKEY_DOOR_CONNECTED").isNull("error"))
        assertEquals(true, js.call("MobileKeyBridge.stopScanning"))
    }

    @Test
    fun favoriteToggleReachesJavaScript() {
        // A read right after each of several toggles gives the new set, and JavaScript hears it.
        for (expected in listOf("[\"poi-7\"]", "[]", "[\"poi-7\"]", "[]", "[\"poi-7\"]")) {
            val from = js.events.size
            assertEquals(true, js.call("FavoritesBridge.toggle [\"poi-7\"]"))
            assertEquals(expected, js.call("FavoritesBridge.get").toString())
            // The toggle's event, then the read's own poll (the bridge refreshes on get), which the next toggle waits for.
            val heard = awaitValue { synchronized(js.events) { js.events.drop(from).map { it.second }.filterIsInstance<JSONObject>() }
                .filter { it.optString("bridge") == "FavoritesBridge" }.takeIf { it.size >= 2 } }
            assertEquals(expected, heard.last().getJSONArray("data").toString())
        }
    }
}
