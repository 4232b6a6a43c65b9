/*
 * Turns resort opening hours into a Bundle, with nullable from and to date-times under keys of the
 * same names.
 */
package bundleconversion

import android.os.Bundle
import app.extensions.putNullableDateTime
import nl.zallebex.android.domains.wis.WISResortOpeningHours

object BundleHelper {

    fun toBundle(hours: WISResortOpeningHours) = Bundle().apply {
        putNullableDateTime("from", hours.from)
        putNullableDateTime("to", hours.to)
    }
}
