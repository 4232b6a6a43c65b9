package nl.zallebex.android.domains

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
        assertEquals(true, js.call("FavoritesBridge.toggle [\"poi-7\"]"))
        js.event("received.data") { it.getString("bridge") == "FavoritesBridge" && it.getJSONArray("data").length() == 1 }
        // A read right after each toggle gives the new set.
        assertEquals("[\"poi-7\"]", js.call("FavoritesBridge.get").toString())
        repeat(3) {
            js.call("FavoritesBridge.toggle [\"poi-7\"]")
            assertEquals("[]", js.call("FavoritesBridge.get").toString())
            js.call("FavoritesBridge.toggle [\"poi-7\"]")
            assertEquals("[\"poi-7\"]", js.call("FavoritesBridge.get").toString())
        }
    }
}
