/*
 * Flattens a PointOfInterest into an Android Bundle, one key per property. The object's toBundle
 * only delegates to the asBundle extension. Missing values are handled by kind: plain strings and
 * URLs are stored as null, list properties become arrays with null entries dropped (an empty array
 * when the list is null), and nullable ints and some strings go through the putNullable helpers.
 */
package poi

import android.os.Bundle
import app.extensions.putNullableInt
import app.extensions.putNullableString
import app.extensions.urlToString
import geo.LocationToPointMapper
import nl.zallebex.android.domains.poi.PointOfInterest

object PointOfInterestBundles {
    fun toBundle(poi: PointOfInterest): Bundle = poi.asBundle()
}

fun PointOfInterest.asBundle(): Bundle {
    // The array always has exactly three slots in order, and missing images stay null: with only
    // headerImage2 set it is [null, url2, null].
    val headerImages = listOf(
            headerImage1?.url,
            headerImage2?.url,
            headerImage3?.url)
            .toTypedArray()
    val pointOfInterestBundle = Bundle()

    pointOfInterestBundle.putString("id", id)
    pointOfInterestBundle.putString("category", category)
    pointOfInterestBundle.putString("name", name)
    pointOfInterestBundle.putString("subtitle", subtitle)
    pointOfInterestBundle.putString("empire", empire)
    pointOfInterestBundle.putString("area", area)
    pointOfInterestBundle.putString("nameInContext", nameInContext)
    pointOfInterestBundle.putString("contentTitle", contentTitle)
    pointOfInterestBundle.putString("contentText", contentText)

    // The coordinates are converted with the mapper only when present; otherwise the key holds
    // null.
    pointOfInterestBundle.putString("coordinates", coordinates?.let { LocationToPointMapper.toCoordinateString(it) })

    pointOfInterestBundle.putString("coverImage", coverImage?.url)

    pointOfInterestBundle.putStringArray("headerImages", headerImages)

    // A null list becomes an empty array and null entries are removed, so ["a", null] is stored as
    // ["a"]; readers never get a null array for these keys.
    pointOfInterestBundle.putStringArray("properties", properties?.filterNotNull()?.toTypedArray() ?: arrayOf())
    pointOfInterestBundle.putStringArray("propertiesEntryRequirements", propertiesEntryRequirements?.filterNotNull()?.toTypedArray() ?: arrayOf())
    pointOfInterestBundle.putStringArray("propertiesStimuli", propertiesStimuli?.filterNotNull()?.toTypedArray() ?: arrayOf())
    pointOfInterestBundle.putStringArray("propertiesPracticalInformation", propertiesPracticalInformation?.filterNotNull()?.toTypedArray() ?: arrayOf())

    // The booleans are non-null and always written.
    pointOfInterestBundle.putBoolean("hasAssortment", hasAssortment)
    pointOfInterestBundle.putBoolean("canOrder", canOrder)

    pointOfInterestBundle.putString("mobileOrderLocationId", mobileOrderLocationId)

    // URL properties are stored as strings via urlToString; a null URL stores null.
    pointOfInterestBundle.putString("ecommerceURL", ecommerceURL?.urlToString())

    pointOfInterestBundle.putString("restaurantReservationURL", restaurantReservationURL?.urlToString())

    pointOfInterestBundle.putString("surveyURL", surveyURL?.urlToString())

    pointOfInterestBundle.putString("assortmentImage", assortmentImage?.url)

    pointOfInterestBundle.putStringArray("childIds", childIds?.filterNotNull()?.toTypedArray() ?: arrayOf())

    pointOfInterestBundle.putNullableInt("showDuration", showDuration)

    pointOfInterestBundle.putString("alternateId", alternateId)
    pointOfInterestBundle.putString("alternateType", alternateType)
    pointOfInterestBundle.putString("alternateLabel", alternateLabel)

    pointOfInterestBundle.putString("digipassPartnerId", digipassPartnerId)

    pointOfInterestBundle.putString("theaterShowTitle", theaterShowTitle)
    pointOfInterestBundle.putString("theaterShowDescription", theaterShowDescription)

    pointOfInterestBundle.putString("instructionText", instructionText)
    // A null instructionColors object and a null colors list both give an empty array.
    pointOfInterestBundle.putStringArray("instructionColors", instructionColors?.colors?.filterNotNull()?.toTypedArray() ?: arrayOf())
    pointOfInterestBundle.putString("menuCardPdf", menuCardPdf?.urlToString())

    pointOfInterestBundle.putNullableInt("accessibilityGroupSize", accessibilityGroupSize)
    pointOfInterestBundle.putNullableString("accessibilityDescription", accessibilityDescription)
    pointOfInterestBundle.putNullableString("accessibilityAlternative", accessibilityAlternative)
    // The video URL is turned into a string before it is stored, and is null when it is absent.
    pointOfInterestBundle.putNullableString("accessibilityVideoUrl", accessibilityVideoUrl?.urlToString())

    return pointOfInterestBundle
}
