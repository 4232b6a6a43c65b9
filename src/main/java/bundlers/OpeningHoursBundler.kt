/*
 * Converts WIS opening hours into a Bundle, nesting the optional resort hours as their own Bundle.
 */
package bundlers

import android.os.Bundle
import app.extensions.putNullableBundle
import app.extensions.putNullableDateTime
import app.extensions.putNullableString
import nl.zallebex.android.domains.wis.WISOpeningHours

object OpeningHoursBundler {

    fun toBundle(hours: WISOpeningHours) = Bundle().apply {
        putNullableDateTime("from", hours.from)
        putNullableDateTime("to", hours.to)
        putString("indication", hours.indication)
        putNullableString("description", hours.description)
        // A null resort skips toBundle and passes null to putNullableBundle.
        putNullableBundle("resort", hours.resort?.toBundle())
    }
}
