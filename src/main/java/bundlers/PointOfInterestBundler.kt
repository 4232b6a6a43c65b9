/*
 * Converts one WIS point of interest into a Bundle for the JavaScript side. Its opening hours,
 * show times and DrataLio info are nested as Bundles built by their own toBundle calls.
 */
package bundlers

import android.os.Bundle
import app.extensions.putNullableBundle
import app.extensions.putNullableInt
import app.extensions.putNullableParcelableList
import app.extensions.putNullableString
import app.extensions.putParcelableList
import nl.zallebex.android.domains.wis.WISPointOfInterestInfo

object PointOfInterestBundler {

    fun toBundle(info: WISPointOfInterestInfo) = Bundle().apply {
        putString("id", info.id)
        putString("type", info.type)
        putString("status", info.status)
        putBoolean("isOpen", info.isOpen)
        // openingHours is a required list, so it is always written. showTimes and pastShowTimes
        // are nullable and pass through as null when absent.
        putParcelableList("openingHours", info.openingHours.map { it.toBundle() })
        putNullableParcelableList("showTimes", info.showTimes?.map { it.toBundle() })
        putNullableParcelableList("pastShowTimes", info.pastShowTimes?.map { it.toBundle() })
        putBoolean("isTheaterShow", info.isTheaterShow)
        putNullableInt("waitingTime", info.waitingTime)
        putNullableString("crowdednessIndication", info.crowdednessIndication)
        putNullableBundle("drataLio", info.drataLio?.toBundle())
        putNullableString("busyIndication", info.busyIndication)
    }
}
