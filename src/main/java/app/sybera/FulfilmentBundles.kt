/*
 * Turns a Fulfilment and a Location into Bundles keyed by their property names. The optional date
 * is written through putNullableDateTime.
 */
package app.sybera

import android.os.Bundle
import app.extensions.putNullableDateTime
import nl.zallebex.android.domains.mobileorder.model.Fulfilment
import nl.zallebex.android.domains.mobileorder.model.Location

fun Fulfilment.fulfilmentToBundle(): Bundle {
    val bundle = Bundle()
    bundle.putNullableDateTime("when", whenDate)
    bundle.putString("type", type)
    bundle.putString("method", method)
    bundle.putBundle("location", location?.toBundle())
    return bundle
}

/**
 * Both fields are written as plain strings, so a null value is stored as null under its key.
 */
fun Location.locationToBundle(): Bundle {
    val bundle = Bundle()
    bundle.putString("location", location)
    bundle.putString("subLocation", subLocation)
    return bundle
}
