package nl.zallebex.android.domains.galnedor.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import bundle.BundleProvider
import android.os.Bundle
import app.galnedor.bundle.GalneDorBundles
import java.time.ZonedDateTime

/**
 * Moshi handles this through GalneDorJsonAdapter. Every field is non-null, so any absent or
 * null key fails parsing. validUntil needs a ZonedDateTime adapter registered on the Moshi
 * instance.
 */
@JsonClass(generateAdapter = true)
data class GalneDor(
    @Json(name = "id") val id: String,
    @Json(name = "name") val name: String,
    @Json(name = "lastname") val lastname: String,
    @Json(name = "validUntil") val validUntil: ZonedDateTime,
    @Json(name = "version") val version: Int,
    @Json(name = "latestVersion") val latestVersion: Int,
    @Json(name = "companionRequired") val companionRequired: Boolean,
    @Json(name = "accessiblePois") val accessiblePois: Map<String, GalneDorPOIAccess>,
    @Json(name = "inaccessiblePois") val inaccessiblePois: Map<String, GalneDorPOIAccess>,
    @Json(name = "token") val token: String
) : BundleProvider {
    /**
     * The Bundle layout is defined in GalneDorBundles.
     */
    override fun toBundle(): Bundle = GalneDorBundles.toBundle(this)
}
