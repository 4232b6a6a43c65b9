/*
 * Exercises the active-order model both ways: Moshi parsing of a full order, where required fields
 * must be present and non-null, and toBundle, which turns the parsed order into nested Bundles
 * keyed by the JSON names. The shared details and option fragments are spliced into the order
 * JSON, so the same product appears inside a product step and as a line option. Timestamps go
 * through ZonedDateTimeTypeAdapter.
 */
package nl.zallebex.android.domains.mobileorder.model

import android.os.Bundle
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import nl.zallebex.android.app.httpclient.adapters.ZonedDateTimeTypeAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MobileOrderModelsTest {
    private val moshi = Moshi.Builder().add(ZonedDateTimeTypeAdapter()).build()
    private val adapter = moshi.adapter(ActiveOrder::class.java)

    private val details = """{"productId":"p1","name":"Burger","description":null,"image":"b.png","complex":true}"""
    private val option = """{"itemId":"o1","price":0.5,"soldOut":false,"limitedSupply":true,"details":$details,"steps":[]}"""
    /**
     * The unknown key matches no property, yet bundleCarriesTheOrder parses this JSON without
     * error, so extra keys are skipped.
     */
    private val json = """{"basketId":"b1","orderNumber":"42","externalId":"x9","unknown":[1],
        "status":{"foodTrackerId":null,"number":"7","location":"loc-3","lastUpdated":"2024-05-01T12:00:00+02:00","state":"OrderDone","disabled":false},
        "fulfilment":{"when":"2024-05-01T12:30:00+02:00","type":"pickup","location":{"location":"Hall","subLocation":null}},
        "payments":[{"paymentMethod":"ideal","amount":12.5,"transactionId":"t1"}],
        "total":{"inclVat":12.5,"exclVat":11.47},
        "lines":[{"product":{"soldOut":false,"limitedSupply":false,"details":$details,
            "steps":[{"stepId":"s1","name":"Sauce","maximumSelection":2,"options":[$option]}]},
          "quantity":2,"total":{"inclVat":10.0,"exclVat":9.17,"vat":0.83},"options":[$option]}]}"""

    @Test
    fun rejectsMissingOrNullRequiredFields() {
        // Removing externalId together with its trailing comma keeps the JSON valid, so the only
        // error is the missing field, reported at the root path $.
        val missing = assertThrows(JsonDataException::class.java) { adapter.fromJson(json.replace(""""externalId":"x9",""", "")) }
        assertEquals("Required value 'externalId' missing at \$", missing.message)
        // exclVat is present but null, which must be rejected as well.
        assertThrows(JsonDataException::class.java) { adapter.fromJson(json.replace(""""exclVat":11.47""", """"exclVat":null""")) }
    }

    // Lists of bundles are arrays (app.extensions.putParcelableList) or, where Bundle's own
    // putParcelableList is visible to the compiler (android-all), ArrayLists.
    private fun Bundle.bundles(key: String): List<Bundle> =
        (get(key).let { it as? Array<*> ?: (it as List<*>).toTypedArray() }).map { it as Bundle }

    @Test
    fun bundleCarriesTheOrder() {
        val bundle = adapter.fromJson(json)!!.toBundle()
        assertEquals("x9", bundle.getString("externalId"))
        val status = bundle.getBundle("status")!!
        assertEquals("OrderDone", status.getString("state"))
        // lastUpdated is stored as epoch seconds; the +02:00 offset is applied, so the value is
        // the UTC instant of the JSON timestamp.
        assertEquals(1714557600L, status.getLong("lastUpdated"))
        assertEquals("loc-3", status.getString("location"))
        assertEquals("Hall", bundle.getBundle("fulfilment")!!.getBundle("location")!!.getString("location"))
        assertEquals(12.5, bundle.bundles("payments")[0].getDouble("amount"), 0.0)
        val total = bundle.getBundle("total")!!
        assertEquals(12.5, total.getDouble("inclVat"), 0.0)
        assertEquals(11.47, total.getDouble("exclVat"), 0.0)
        // The order total has no vat in the JSON, yet the key is still written, holding null,
        // rather than left out.
        assertEquals(true, total.containsKey("vat") && total.get("vat") == null)
        val line = bundle.bundles("lines")[0]
        assertEquals(0.83, line.getBundle("total")!!.getDouble("vat"), 0.0)
        // Reaches the option through the product's step list rather than the line's own options.
        val step = line.getBundle("product")!!.bundles("steps")[0]
        val stepOption = step.bundles("options")[0]
        assertEquals("Burger", stepOption.getBundle("details")!!.getString("name"))
        assertEquals(2, step.getInt("maximumSelection"))
    }
}
