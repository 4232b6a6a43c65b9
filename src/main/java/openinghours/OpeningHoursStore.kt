package openinghours

import nl.zallebex.android.domains.wis.WISOpeningHours

/** The opening hours already shown in the toast during this run of the app, so each is shown once. */
object OpeningHoursStore {
    private val shown = mutableSetOf<WISOpeningHours>()

    fun isShown(openingHours: WISOpeningHours): Boolean = openingHours in shown

    fun markShown(openingHours: WISOpeningHours) {
        shown += openingHours
    }
}
