package nl.zallebex.android.domains.galnedor

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import nl.zallebex.android.app.httpclient.adapters.ZonedDateTimeTypeAdapter
import nl.zallebex.android.domains.galnedor.models.GalneDor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class GalneDorTest {
    private val adapter = Moshi.Builder().add(ZonedDateTimeTypeAdapter()).build().adapter(GalneDor::class.java)
    private val json = """{"id":"c1","name":"Anna","lastname":"Jansen","validUntil":"2025-01-01T00:00:00Z","version":2,
        "latestVersion":3,"companionRequired":true,"token":"t",
        "accessiblePois":{"p1":{"access":true,"alternative":null,"showTransferRequired":false}},
        "inaccessiblePois":{"p2":{"access":false,"reason":"stairs","alternative":"p3","showTransferRequired":true}}}"""

    @Test
    fun readsCardWithPerPoiAccessAndBundlesItByPoi() {
        val card = adapter.fromJson(json)!!
        assertNull(card.accessiblePois.getValue("p1").reason)
        assertEquals(card, adapter.fromJson(adapter.toJson(card)))
        assertThrows(JsonDataException::class.java) { adapter.fromJson(json.replace("\"token\":\"t\",", "")) }
        assertThrows(JsonDataException::class.java) { adapter.fromJson(json.replace("\"access\":true,", "")) }

        val bundle = card.toBundle()
        assertEquals(1735689600L, bundle.getLong("validUntil"))
        assertEquals(3, bundle.getInt("latestVersion"))
        assertTrue(bundle.getBundle("accessiblePois")!!.getBundle("p1")!!.getBoolean("access"))
        val blocked = bundle.getBundle("inaccessiblePois")!!.getBundle("p2")!!
        assertEquals("stairs", blocked.getString("reason"))
        assertEquals("p3", blocked.getString("alternative"))
        assertTrue(blocked.getBoolean("showTransferRequired"))
    }
}
