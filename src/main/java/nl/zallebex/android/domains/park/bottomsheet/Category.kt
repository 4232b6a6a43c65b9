/*
 * Defines the tabs of the park bottom sheet, each pairing a route with the Bundle passed to that
 * route's screen and a sort position. A fixed set lives in the companion, and buildCategories adds
 * up to two event tabs from WIS events, then orders everything by position.
 */
package nl.zallebex.android.domains.park.bottomsheet

import androidx.core.os.bundleOf
import android.os.Bundle
import nl.zallebex.android.domains.wis.WISEvent

data class Category(
    val id: String,
    val route: String,
    val props: Bundle,
    val position: Int,
    val title: String? = null
) {
    companion object {
        /**
         * Positions 2 and 3 are left free so the optional business-event and event tabs built in
         * buildCategories fall between attraction and restaurant.
         */
        private val categories = listOf(
            Category("favorites", "/favorites/list", bundleOf(), 0),
            Category("attraction", "/poi/list", bundleOf("category" to "attraction"), 1),
            Category("restaurant", "/poi/list", bundleOf("category" to "restaurant"), 4),
            Category("show", "/poi/list", bundleOf("category" to "show"), 5),
            Category("fairytale", "/poi/list", bundleOf("category" to "fairytale"), 6),
            Category("facilities-toilets", "/poi/list", bundleOf("category" to "facilities-toilets"), 7),
            Category("facilities-generic", "/poi/list", bundleOf("category" to "facilities-generic"), 8),
            Category("merchandise", "/poi/list", bundleOf("category" to "merchandise"), 9)
        )

        fun buildCategories(
            event: WISEvent? = null,
            businessEvent: WISEvent? = null
        ): List<Category> {
            // Copies the shared list so the added event entries never change the fixed categories.
            val result: MutableList<Category> = categories.toMutableList()

            businessEvent?.let {
                result += Category("businesseventlocation", "/poi/event", bundleOf("category" to "businesseventlocation", "id" to it.id), 2, it.localizedTitle?.value)
            }

            event?.let {
                result += Category("eventlocation", "/poi/event", bundleOf("category" to "eventlocation", "id" to it.id), 3, it.localizedTitle?.value)
            }

            // With both events given, the order is favorites, attraction, business event, event,
            // restaurant and so on; with neither, the eight fixed categories come back in position
            // order.
            return result.sortedBy { it.position }
        }

        fun getDefaultCategory(): Category {
            return categories.first { it.id == "attraction" }
        }
    }

}
