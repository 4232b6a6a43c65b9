/*
 * Turns one POI access into a Bundle with four fixed keys, and GalneDorBundles calls it for each
 * entry of both POI maps.
 */
package app.galnedor.bundle

import android.os.Bundle
import app.extensions.putNullableString
import nl.zallebex.android.domains.galnedor.models.GalneDorPOIAccess

object PoiAccessBundles {

    fun toBundle(access: GalneDorPOIAccess) = Bundle().apply {
        putBoolean("access", access.access)
        putNullableString("reason", access.reason)
        putNullableString("alternative", access.alternative)
        putBoolean("showTransferRequired", access.showTransferRequired)
    }

}
