package nl.zallebex.android.domains.resorts.model

import android.os.Bundle
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import nl.zallebex.android.app.httpclient.adapters.ZonedDateTimeTypeAdapter
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ResortModelsTest {
    private val moshi = Moshi.Builder().add(ZonedDateTimeTypeAdapter()).build()
    private val adapter = moshi.adapter(Booking::class.java)

    private val group = """{"adults":2,"children":1,"infants":0}"""
    private val image = """{"src":"a.jpg","width":640,"height":480,"alt":"A"}"""
    private fun link(href: String) = """{"href":"$href","target":"_blank","title":"T"}"""
    private val property = """{"code":"P","title":"Park Hotel","titleShort":"PH","rating":"4","walkingDistance":"5 min",
        "discover":"d","mapText":"m","bookPageLink":${link("/book")},"mapFile":${link("/map.pdf")},
        "practicalInformationLink":${link("/info")},"arrivalInformationLink":${link("/arrive")},
        "roomServiceLink":${link("/room")},"entrancePointOfInterestId":"poi-1","images":[$image]}"""
    private val accommodation = """{"code":"A","title":"Suite","subtitle":"s","images":[$image],"floorPlanImages":[],
        "numberOfPersons":4,"surfaceArea":40,
        "amenityCategories":[{"title":"Bath","amenities":[{"title":"Tub","description":"d","iconClass":"i"}]}]}"""
    private val table = """{"id":"t1","startDateUtc":"2024-06-01T18:00:00Z","travelGroup":$group,
        "productData":{"code":"D","title":"Dinner","description":"d","restaurant":{"code":"R","title":"Grill","description":"g"}}}"""
    private val details = """{"bookingId":"b1","bookingNumber":"N1","propertyCode":"P","propertyData":$property,
        "arrivalDateUtc":"2024-06-01T14:00:00Z","departureDateUtc":"2024-06-03T10:00:00Z","accommodationTypeCode":"A",
        "accommodationTypeData":$accommodation,"accommodationNumber":null,"rateCode":"RC","customerId":"c1",
        "travelGroup":$group,"price":100.0,"totalPrice":120.0,"state":"confirmed","isMainBooker":true,
        "isEligibleForOnboarding":false,"canInviteTravelCompanions":true,"tableReservations":[$table],
        "productLines":[{"id":"l1","type":"t","productCode":"pc","productData":{"code":"pc","title":"Breakfast"},
            "quantity":2,"price":10.0,"totalPrice":20.0}],
        "additionalCosts":[],"deliveryOptions":[{"code":"dc","type":"room","title":"Room","description":"d","icon":"bell"}]}"""
    private val json = """{"groupBookingId":"g1","groupBookingName":"Family","bookings":[$details],"totalPrice":120.0,
        "totalPaid":20.0,"totalToBePaid":100.0,"tableReservations":[$table],
        "theaterReservations":[{"id":"th1","productCode":"S","productData":null,"quantity":3,"startDateUtc":"2024-06-02T20:00:00Z"}],
        "canOpenRoomBill":false}"""

    @Test
    fun readsAndWritesABooking() {
        val booking = adapter.fromJson(json)!!
        val details = booking.bookings[0]
        assertEquals(1717250400L, details.arrivalDate.toEpochSecond())
        assertFalse(details.hidePrices)
        assertNull(details.accommodationNumber)
        assertEquals(480, details.propertyData!!.images[0].title)
        assertEquals("Tub", details.accommodationTypeData!!.amenityCategories[0].amenities[0].title)
        assertNull(booking.theaterReservations[0].productData)
        assertEquals("Grill", booking.tableReservations[0].productData!!.restaurant!!.title)
        assertEquals(booking, adapter.fromJson(adapter.toJson(booking)))
        val hidden = json.replace(""""isMainBooker":true,""", """"isMainBooker":true,"hidePrices":true,""")
        assertTrue(adapter.fromJson(hidden)!!.bookings[0].hidePrices)
    }

    @Test
    fun rejectsMissingOrNullRequiredFields() {
        val missing = assertThrows(JsonDataException::class.java) {
            adapter.fromJson(json.replace(""""departureDateUtc":"2024-06-03T10:00:00Z",""", ""))
        }
        assertTrue(missing.message!!.startsWith("Required value 'departureDate' (JSON name 'departureDateUtc') missing"))
        assertThrows(JsonDataException::class.java) { adapter.fromJson(json.replace(""""href":"/room"""", """"href":null""")) }
        assertThrows(JsonDataException::class.java) { adapter.fromJson(json.replace(""""quantity":3,""", "")) }
    }

    // Lists of bundles are arrays (app.extensions.putParcelableList) or, where Bundle's own
    // putParcelableList is visible to the compiler (android-all), ArrayLists.
    private fun Bundle.bundles(key: String): List<Bundle> =
        (get(key).let { it as? Array<*> ?: (it as List<*>).toTypedArray() }).map { it as Bundle }

    @Test
    fun bundleCarriesTheBooking() {
        val bundle = adapter.fromJson(json)!!.toBundle()
        assertEquals(100.0, bundle.getDouble("totalToBePaid"), 0.0)
        val details = bundle.bundles("bookings")[0]
        assertEquals(1717408800L, details.getLong("departureDate"))
        val property = details.getBundle("property")!!
        assertEquals("/room", property.getString("roomServiceLink"))
        assertArrayEquals(arrayOf("a.jpg"), property.getStringArray("images"))
        val category = details.getBundle("accommodation")!!.bundles("amenityCategories")[0]
        assertEquals("i", category.bundles("amenities")[0].getString("iconClass"))
        assertEquals(1, details.getBundle("travelGroup")!!.getInt("children"))
        val line = details.bundles("productLines")[0]
        assertEquals("Breakfast", line.getBundle("productData")!!.getString("title"))
        assertEquals("bell", details.bundles("deliveryOptions")[0].getString("icon"))
        val table = bundle.bundles("tableReservations")[0]
        assertEquals("Grill", table.getBundle("productData")!!.getBundle("restaurant")!!.getString("title"))
        val theater = bundle.bundles("theaterReservations")[0]
        assertEquals(3, theater.getInt("quantity"))
        assertTrue(theater.containsKey("productData") && theater.get("productData") == null)
    }
}
