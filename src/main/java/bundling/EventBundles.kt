/*
 * Converts a WIS event into a Bundle of its id, theme, nullable dates and the value of its
 * localized title.
 */
package bundling

import android.os.Bundle
import app.extensions.putNullableDateTime
import app.extensions.putNullableString
import nl.zallebex.android.domains.wis.WISEvent

object EventBundles {

    fun toBundle(event: WISEvent) = Bundle().apply {
        putString("id", event.id)
        putString("theme", event.theme)
        putNullableDateTime("startDate", event.startDate)
        putNullableDateTime("endDate", event.endDate)
        // A null localized title writes null.
        putNullableString("localizedTitle", event.localizedTitle?.value)
    }
}
