/*
 * Models a resort property as text fields, five SitecoreLink fields, an image list and an entrance
 * point id, each bound to the JSON key of the same name. Rating and walking distance are kept as
 * strings, not numbers. Every property is non-null with no default, so Moshi's generated adapter
 * rejects input that omits or nulls any of them. toBundle passes the whole object to a conversion
 * helper.
 */
package nl.zallebex.android.domains.resorts.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import bundle.BundleProvider
import android.os.Bundle
import app.resorts.bundles.propertyToBundle

@JsonClass(generateAdapter = true)
data class Property(
    @Json(name = "code") val code: String,
    @Json(name = "title") val title: String,
    @Json(name = "titleShort") val titleShort: String,
    @Json(name = "rating") val rating: String,
    @Json(name = "walkingDistance") val walkingDistance: String,
    @Json(name = "discover") val discover: String,
    @Json(name = "mapText") val mapText: String,
    @Json(name = "bookPageLink") val bookPageLink: SitecoreLink,
    @Json(name = "mapFile") val mapFile: SitecoreLink,
    @Json(name = "practicalInformationLink") val practicalInformationLink: SitecoreLink,
    @Json(name = "arrivalInformationLink") val arrivalInformationLink: SitecoreLink,
    @Json(name = "roomServiceLink") val roomServiceLink: SitecoreLink,
    @Json(name = "entrancePointOfInterestId") val entrancePointOfInterestId: String,
    @Json(name = "images") val images: List<SitecoreImage>,
) : BundleProvider {

    override fun toBundle(): Bundle = propertyToBundle(this)
}
