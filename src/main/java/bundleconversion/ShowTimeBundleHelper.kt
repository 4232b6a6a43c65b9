/*
 * Converts a WIS show time into a Bundle of its nullable start and end dates, state and title.
 */
package bundleconversion

import android.os.Bundle
import app.extensions.putNullableDateTime
import app.extensions.putNullableString
import nl.zallebex.android.domains.wis.WISShowTime

object ShowTimeBundleHelper {

    fun toBundle(showTime: WISShowTime) = Bundle().apply {
        putNullableDateTime("startDate", showTime.startDate)
        putNullableDateTime("endDate", showTime.endDate)
        putNullableString("state", showTime.state)
        // Only the localized title's value is kept; a null title writes null.
        putNullableString("localizedTitle", showTime.localizedTitle?.value)
    }
}
