/*
 * Converts WIS DrataLio info into a Bundle: geofence regions as Bundles of latitude, longitude and
 * radius, plus waiting time and status.
 */
package bundleconversion

import android.os.Bundle
import app.extensions.putNullableInt
import app.extensions.putNullableParcelableList
import nl.zallebex.android.domains.wis.WISDrataLioInfo

object DrataLioBundleHelper {

    fun toBundle(info: WISDrataLioInfo) = Bundle().apply {
        // The safe calls give null when geofence or its regions is null, and that null is what
        // reaches putNullableParcelableList.
        putNullableParcelableList("geofence", info.geofence?.regions?.map { region ->
            Bundle().apply {
                putDouble("latitude", region.latitude)
                putDouble("longitude", region.longitude)
                putDouble("radius", region.radius)
            }
        })
        putNullableInt("waitingTime", info.waitingTime)
        putString("status", info.status)
    }
}
