/*
 * Writes an order Status into a Bundle. Optional text and the last-update time go through the
 * putNullable* helpers.
 */
package app.sybera

import android.os.Bundle
import app.extensions.putNullableDateTime
import app.extensions.putNullableString
import nl.zallebex.android.domains.mobileorder.model.Status

fun Status.statusToBundle(): Bundle {
    val bundle = Bundle()
    bundle.putNullableString("foodTrackerId", foodTrackerId)
    bundle.putString("number", number)
    bundle.putString("location", location)
    bundle.putNullableString("pickupArea", pickupArea)
    bundle.putNullableDateTime("lastUpdated", lastUpdated)
    // The state is stored as its name string rather than as the value itself.
    bundle.putString("state", state.name)
    bundle.putBoolean("disabled", disabled)
    return bundle
}
