/*
 * Describes one point of interest as a Moshi-generated adapter decodes it from JSON. Each property
 * reads the key named in its Json annotation, and any optional key that is absent falls back to
 * the declared default. Beyond holding data, the class can report walking minutes from a given
 * location to its coordinates. It can also turn itself into an Android Bundle through
 * PointOfInterestBundles.
 */
package nl.zallebex.android.domains.poi

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import geo.toLocation
import app.location.walkingMinutes
import android.location.Location
import android.os.Bundle
import com.mapbox.geojson.Point
import image.Image
import color.Colors
import bundle.BundleProvider
import poi.PointOfInterestBundles
import java.net.URL

/**
 * Moshi builds a dedicated adapter at compile time. Because id, name and language have no default,
 * JSON missing any of them cannot produce an instance. Several keys land under differently named
 * properties: "text" fills subtitle, "subtitle" fills contentTitle, and "grouped_pois" fills
 * childIds. A missing name_in_context copies name, and a missing category becomes the literal
 * "{not-set}". The theater show title and description are the only var properties.
 */
@JsonClass(generateAdapter = true)
data class PointOfInterest(
    @Json(name = "id") val id: String,
    @Json(name = "name") val name: String,
    @Json(name = "name_in_context") val nameInContext: String = name,
    @Json(name = "category") val category: String = "{not-set}",
    @Json(name = "latlon") val coordinates: Point? = null,
    @Json(name = "text") val subtitle: String? = null,
    @Json(name = "subtitle") val contentTitle: String? = null,
    @Json(name = "empire") val empire: String? = null,
    @Json(name = "area_id") val area: String? = null,
    @Json(name = "detail_text") val contentText: String? = null,
    @Json(name = "image") val coverImage: Image? = null,
    @Json(name = "language") val language: String,
    @Json(name = "image_detailview1") val headerImage1: Image? = null,
    @Json(name = "image_detailview2") val headerImage2: Image? = null,
    @Json(name = "image_detailview3") val headerImage3: Image? = null,

    @Json(name = "properties") val properties: List<String> = listOf(),
    @Json(name = "properties_entry_requirements") val propertiesEntryRequirements: List<String> = listOf(),
    @Json(name = "properties_stimuli") val propertiesStimuli: List<String> = listOf(),
    @Json(name = "properties_practical_information") val propertiesPracticalInformation: List<String> = listOf(),

    @Json(name = "has_assortment") val hasAssortment: Boolean = false,
    @Json(name = "assortment_image") val assortmentImage: Image? = null,
    @Json(name = "can_order") val canOrder: Boolean = false,
    @Json(name = "mobile_order_location_id") val mobileOrderLocationId: String? = null,
    @Json(name = "ecommerce_url") val ecommerceURL: URL? = null,
    @Json(name = "restaurant_reservation_url") val restaurantReservationURL: URL? = null,
    @Json(name = "survey_url") val surveyURL: URL? = null,
    @Json(name = "alternateid") val alternateId: String? = null,
    @Json(name = "alternatetype") val alternateType: String? = null,
    @Json(name = "alternatelabel") val alternateLabel: String? = null,
    @Json(name = "digipass_partner_id") val digipassPartnerId: String? = null,
    @Json(name = "grouped_pois") val childIds: List<String> = listOf(),
    @Json(name = "showduration") val showDuration: Int = 0,
    @Json(name = "theatershow_title") var theaterShowTitle: String? = null,
    @Json(name = "theatershow_description") var theaterShowDescription: String? = null,

    @Json(name = "instruction_text") val instructionText: String? = null,
    @Json(name = "color_codes") val instructionColors: Colors? = null,
    @Json(name = "menu_card_pdf") val menuCardPdf: URL? = null,
    @Json(name = "accessibility_group_size") val accessibilityGroupSize: Int? = null,
    @Json(name = "accessibility_description") val accessibilityDescription: String? = null,
    @Json(name = "accessibility_alternative") val accessibilityAlternative: String? = null,
    @Json(name = "accessibility_video_url") val accessibilityVideoUrl: URL? = null
) : BundleProvider {

    // The result is null when coordinates is missing. Otherwise the Point is converted to a
    // Location and passed with the given location to walkingMinutes, so the result is whatever
    // that returns, made nullable.
    fun calculateDistance(location: Location) = coordinates?.let {
        walkingMinutes(location, it.toLocation())
    }

    // Bundling is handed to PointOfInterestBundles, which receives this whole instance.
    override fun toBundle(): Bundle = PointOfInterestBundles.toBundle(this)
}
