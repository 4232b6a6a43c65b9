package nl.zallebex.android.domains.tickets

import android.os.Bundle
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import nl.zallebex.android.app.httpclient.adapters.ZonedDateTimeTypeAdapter
import nl.zallebex.android.domains.legacytickets.LegacyTicketOrder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TicketsTest {
    private val moshi = Moshi.Builder().add(ZonedDateTimeTypeAdapter()).build()

    private val ticket = """{"title":"Day","subtitle":null,"barcode":"B1","barcodeType":"qr","price":12.5,
        "used":false,"expired":false,"valid":true,"seating":{"row":"3","seat":"12"},"reportingNamespace":"ns",
        "validFrom":"2024-06-01T00:00:00Z","validUntil":"2024-06-02T00:00:00Z","shareable":true,"type":"entry"}"""

    @Test
    fun legacyOrderReadsDefaultsAndBundlesNestedTickets() {
        val adapter = moshi.adapter(LegacyTicketOrder::class.java)
        val order = adapter.fromJson("""{"id":"o1","title":"Order","cover":null,"requiresEntranceReservation":true,"tickets":[$ticket]}""")!!
        assertFalse(order.used)
        assertEquals(order, adapter.fromJson(adapter.toJson(order)))
        assertThrows(JsonDataException::class.java) { adapter.fromJson("""{"id":"o1","title":"Order","tickets":[]}""") }

        val bundle = order.toBundle()
        assertTrue(bundle.containsKey("reservationId"))
        assertNull(bundle.getString("orderId"))
        val tickets = bundle.get("tickets").let { if (it is Array<*>) it.toList() else it as List<*> }
        val first = tickets.single() as Bundle
        assertEquals(12.5f, first.getFloat("price"))
        assertEquals(1717200000L, first.getLong("validFrom"))
        assertNull(first.getString("showtime"))
        assertEquals("12", first.getBundle("seating")!!.getString("seat"))
        assertNull(first.getBundle("seating")!!.getString("area"))
    }

    @Test
    fun ticketReadsOptionalScanAndBundlesDatesAsEpochSeconds() {
        val adapter = moshi.adapter(Ticket::class.java)
        val json = """{"barcode":"B2","orderId":"o2","orderNumber":"N2","ticketType":"day","offerId":7,"offerName":"Offer",
            "productId":9,"productName":"Product","isCancelled":false,"isRebookable":true,
            "validFromUtc":"2024-06-01T00:00:00Z","validTillUtc":"2024-06-02T00:00:00Z"}"""
        val ticket = adapter.fromJson(json)!!
        assertNull(ticket.firstScanAtUtc)
        assertEquals(ticket, adapter.fromJson(adapter.toJson(ticket)))
        assertThrows(JsonDataException::class.java) { adapter.fromJson(json.replace("\"offerId\":7,", "")) }

        val bundle = ticket.toBundle()
        assertEquals(7, bundle.getInt("offerId"))
        assertTrue(bundle.getBoolean("isRebookable"))
        assertEquals(1717286400L, bundle.getLong("validTillUtc"))
        assertTrue(bundle.containsKey("firstScanAtUtc"))
        assertNull(bundle.getString("licensePlate"))
    }
}
