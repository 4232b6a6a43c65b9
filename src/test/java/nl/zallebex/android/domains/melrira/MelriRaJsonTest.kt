/*
 * Checks the JSON shape of the notify request body and its answer with a plain Moshi instance: the
 * body writes its one field as beaconId, and the answer reads success.
 */
package nl.zallebex.android.domains.melrira

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import nl.zallebex.android.domains.melrira.model.MelriRaData
import nl.zallebex.android.domains.melrira.model.MelriRaResponse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test

class MelriRaJsonTest {
    private val moshi = Moshi.Builder().build()

    @Test
    fun notifyBodyAndAnswerUseTheirJsonNames() {
        val data = moshi.adapter(MelriRaData::class.java)
        assertEquals("""{"beaconId":"eddystone:n:i"}""", data.toJson(MelriRaData("eddystone:n:i")))
        // Only an id key is present, so the required beaconId is missing and parsing must throw.
        assertThrows(JsonDataException::class.java) { data.fromJson("""{"id":"x"}""") }
        assertEquals(MelriRaResponse(true), moshi.adapter(MelriRaResponse::class.java).fromJson("""{"success":true}"""))
    }
}
