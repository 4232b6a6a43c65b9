/*
 * Converts a LegacySeating into an Android Bundle keyed by property name, with area stored through
 * the nullable helper and row and seat through putString.
 */
package app.bundles

import android.os.Bundle
import app.extensions.putNullableString
import nl.zallebex.android.domains.legacytickets.LegacySeating

object SeatingBundles {
    fun toBundle(seating: LegacySeating): Bundle = seating.asBundle()
}

public fun LegacySeating.asBundle(): Bundle = Bundle().apply {
    putNullableString("area", area)
    putString("row", row)
    putString("seat", seat)
}
