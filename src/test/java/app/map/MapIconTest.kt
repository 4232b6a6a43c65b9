/*
 * Checks how MapIcon builds the identifier a map marker is cached under, and that MapIconStore
 * hands back the same icon for that identifier. It then checks the orientation of each realm's
 * focus region. The identifier joins a prefix chosen by the icon type with the marker style built
 * from the same poi and waiting-time info.
 */
package app.map

import android.content.Context
import app.map2.IconType
import app.map2.MapIconStore
import app.map2.Realm
import com.mapbox.geojson.Point
import mapmarker.MarkerStyleFactory
import nl.zallebex.android.domains.poi.PointOfInterest
import nl.zallebex.android.domains.wis.WISPointOfInterestInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MapIconTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private val poi = PointOfInterest(id = "baron1898", name = "Baron 1898", category = "attraction", language = "nl", coordinates = Point.fromLngLat(5.05, 51.65))
    private val wis = WISPointOfInterestInfo(id = "baron1898", type = "attraction", status = "open", waitingTime = 15)

    /**
     * Each builder gets the same poi and waiting info, so only the type changes the identifier.
     */
    private fun builder(type: IconType) = MapIcon.MapIconBuilder().setType(type).setPoi(poi).setWisInfo(wis)

    @Test
    fun `a marker is cached under the style of the bitmap it holds and found again by it`() {
        // Builds the style the identifier should hold; the last three arguments are left null.
        fun style(selected: Boolean, endOfRoute: Boolean) = MarkerStyleFactory.buildMarker(context, selected, endOfRoute, poi, wis, null, null, null)
        // The selected flag adds -selected, and the end-of-route flag turns the marker prefix into
        // finish.
        assertEquals("marker://${style(false, false)}", builder(IconType.MARKER).getIconIdentifier(context))
        assertEquals("marker-selected://${style(true, false)}", builder(IconType.MARKER_SELECTED).getIconIdentifier(context))
        assertEquals("finish://${style(false, true)}", builder(IconType.END_OF_ROUTE_MARKER).getIconIdentifier(context))
        assertEquals("finish-selected://${style(true, true)}", builder(IconType.END_OF_ROUTE_MARKER_SELECTED).getIconIdentifier(context))

        val store = MapIconStore(85000)
        val marker = builder(IconType.MARKER).build(context)
        store.putIcon(marker)
        // A new builder with the same inputs yields the same identifier, so the store returns the
        // very instance that was put in.
        assertSame(marker, store.getIcon(builder(IconType.MARKER).getIconIdentifier(context)))
        // The marker's base is its 60 dp container; the label strip stands right of its centre.
        assertTrue(marker.getBitmap().width >= 60 * context.resources.displayMetrics.density)
    }

    @Test
    fun `each realm's focus region runs from its southwest to its northeast corner`() {
        // The identifier is the failure message, so a failure names the realm whose corners are
        // swapped.
        Realm.realms.forEach {
            assertTrue(it.identifier, it.focusRegion.southwest.longitude() < it.focusRegion.northeast.longitude())
            assertTrue(it.identifier, it.focusRegion.southwest.latitude() < it.focusRegion.northeast.latitude())
        }
    }
}
