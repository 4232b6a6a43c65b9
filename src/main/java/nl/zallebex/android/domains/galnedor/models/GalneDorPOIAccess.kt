/*
 * Holds one POI's access answer and converts it to an Android Bundle through PoiAccessBundles.
 */
package nl.zallebex.android.domains.galnedor.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import bundle.BundleProvider
import android.os.Bundle
import app.galnedor.bundle.PoiAccessBundles

/**
 * Its generated adapter is GalneDorPOIAccessJsonAdapter; alternative and reason may be null.
 */
@JsonClass(generateAdapter = true)
data class GalneDorPOIAccess(
    @Json(name = "access") val access: Boolean,
    @Json(name = "alternative") val alternative: String?,
    @Json(name = "reason") val reason: String?,
    @Json(name = "showTransferRequired") val showTransferRequired: Boolean,
): BundleProvider {
    override fun toBundle(): Bundle = PoiAccessBundles.toBundle(this)
}
