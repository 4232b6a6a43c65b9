package nl.zallebex.android.domains.annualpass

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import nl.zallebex.android.app.httpclient.adapters.ZonedDateTimeTypeAdapter
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AnnualPassTest {
    private val adapter = Moshi.Builder().add(ZonedDateTimeTypeAdapter()).build().adapter(AnnualPass::class.java)
    private val json = """{"id":"a1","name":"Anna","barcode":"123","validUntil":"2025-01-01T00:00:00Z","birthDate":null,
        "isMonthly":true,"canBeUnlinked":false,"validForEntryToday":true,"properties":["parking"]}"""

    @Test
    fun readsOptionalFieldsAsNullAndBundlesThem() {
        val pass = adapter.fromJson(json)!!
        assertNull(pass.birthDate)
        assertNull(pass.photo)
        assertEquals(pass, adapter.fromJson(adapter.toJson(pass)))
        assertThrows(JsonDataException::class.java) { adapter.fromJson(json.replace(""""properties":["parking"]""", """"x":1""")) }

        val bundle = pass.toBundle()
        assertEquals(1735689600L, bundle.getLong("validUntil"))
        assertTrue(bundle.containsKey("birthDate"))
        assertNull(bundle.getString("birthDate"))
        assertTrue(bundle.getBoolean("isMonthly"))
        assertArrayEquals(arrayOf("parking"), bundle.getStringArray("properties"))
    }
}
