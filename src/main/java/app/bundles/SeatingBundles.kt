package app.bundles

import android.os.Bundle
import app.extensions.putNullableString
import nl.zallebex.android.domains.legacytickets.LegacySeating

public fun LegacySeating.toBundle(): Bundle = Bundle().apply {
    // Only area may be absent; row and seat always use plain putString.
    putNullableString("area", area)
    putString("row", row)
    putString("seat", seat)
}
