/*
 * Flattens a mobile key into a Bundle for the JavaScript side. Its metadata is nested as its own
 * Bundle, and each access location becomes a Bundle in a list. Nullable fields are written with
 * the putNullable extension helpers.
 */
package bundleconversion

import android.os.Bundle
import app.extensions.putNullableInt
import app.extensions.putNullableDateTime
import app.extensions.putNullableString
import app.extensions.putParcelableList
import nl.zallebex.android.domains.mobilekey.model.MobileKey

object BundleConverter {

    /**
     * The status enum travels as its name, and readerType as its name or null.
     */
    fun toBundle(key: MobileKey) = Bundle().apply {
        putNullableString("hexValue", key.hexValue)
        putString("status", key.status.name)
        putBundle("metadata", Bundle().apply {
            val metadata = key.metadata
            putNullableInt("room", metadata.room)
            putNullableInt("floor", metadata.floor)
            putString("property", metadata.property)
            putNullableDateTime("arrivalDate", metadata.arrivalDate)
            putNullableDateTime("departureDate", metadata.departureDate)
            putString("bookingId", metadata.bookingId)
            putNullableString("readerType", metadata.readerType?.name)
            // Each access location keeps only its type.
            putParcelableList("accessLocations", metadata.accessLocations.map { location ->
                Bundle().apply { putString("type", location.type) }
            })
        })
    }
}
