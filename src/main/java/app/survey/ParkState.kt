/*
 * Holds one combined snapshot of park presence, survey permission and opening hours for the survey
 * scheduler.
 */
package app.survey

import nl.zallebex.android.domains.wis.WISOpeningHours

internal data class ParkState(
    val isInsidePark: Boolean,
    val isAllowedToSchedule: Boolean,
    val openingHours: WISOpeningHours
) {
    override fun toString(): String =
        "State(isInsidePark=$isInsidePark, isAllowedToSchedule=$isAllowedToSchedule, openingHours=$openingHours)"
}
