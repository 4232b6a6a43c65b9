/*
 * Holds one accommodation as Moshi reads it from JSON: its code, texts, photo and floor-plan image
 * lists, person count, surface area and amenity categories, all of them required.
 */
package nl.zallebex.android.domains.resorts.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import bundle.BundleProvider
import android.os.Bundle
import app.resorts.bundles.accommodationToBundle

@JsonClass(generateAdapter = true)
data class Accommodation(
    @Json(name = "code")
    val code: String,
    @Json(name = "title")
    val title: String,
    @Json(name = "subtitle")
    val subtitle: String,
    @Json(name = "images")
    val images: List<SitecoreImage>,
    @Json(name = "floorPlanImages")
    val floorPlanImages: List<SitecoreImage>,
    @Json(name = "numberOfPersons")
    val numberOfPersons: Int,
    @Json(name = "surfaceArea")
    val surfaceArea: Int,
    @Json(name = "amenityCategories")
    val amenityCategories: List<AmenityCategory>,
) : BundleProvider {
    /**
     * How it becomes a Bundle is left entirely to accommodationToBundle.
     */
    override fun toBundle(): Bundle = accommodationToBundle(this)
}
