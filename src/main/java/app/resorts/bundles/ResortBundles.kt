/*
 * Converts the resort booking model graph into Android Bundles, with one top-level function per
 * model type and no shared state, so the functions can be called in any order. bookingToBundle is
 * the entry point: it writes scalar fields under fixed string keys and recurses into bookings,
 * table reservations and theater reservations. Those converters in turn nest property,
 * accommodation, travel group, product and delivery data as child Bundles, Bundle arrays or Bundle
 * lists. Links and images are flattened to their href and src strings. Any code reading these
 * Bundles must use the same key strings and the matching getter types.
 */
package app.resorts.bundles

import android.os.Bundle

import app.extensions.putNullableBundle
import app.extensions.putNullableDateTime
import app.extensions.putNullableString
import app.extensions.putParcelableList

import nl.zallebex.android.domains.resorts.model.Accommodation
import nl.zallebex.android.domains.resorts.model.AdditionalCost
import nl.zallebex.android.domains.resorts.model.Amenity
import nl.zallebex.android.domains.resorts.model.AmenityCategory
import nl.zallebex.android.domains.resorts.model.Booking
import nl.zallebex.android.domains.resorts.model.BookingDetails
import nl.zallebex.android.domains.resorts.model.DeliveryOptions
import nl.zallebex.android.domains.resorts.model.ProductData
import nl.zallebex.android.domains.resorts.model.Property
import nl.zallebex.android.domains.resorts.model.Restaurant
import nl.zallebex.android.domains.resorts.model.TableReservationProductData
import nl.zallebex.android.domains.resorts.model.TableReservations
import nl.zallebex.android.domains.resorts.model.TheaterProductData
import nl.zallebex.android.domains.resorts.model.TheaterReservations
import nl.zallebex.android.domains.resorts.model.TravelGroup

/**
 * Builds the top-level Bundle from the group totals plus one child Bundle per booking, table
 * reservation and theater reservation. Each list is mapped in its original order, so an empty list
 * yields an empty array rather than a missing key.
 */
fun bookingToBundle(booking: Booking): Bundle {
    return Bundle().apply {
        putString("groupBookingId", booking.groupBookingId)
        putString("groupBookingName", booking.groupBookingName)
        putDouble("totalPrice", booking.totalPrice)
        putDouble("totalPaid", booking.totalPaid)
        putDouble("totalToBePaid", booking.totalToBePaid)
        // Bundle implements Parcelable, so the mapped Bundles fit putParcelableArray. Readers get
        // them back with getParcelableArray and must cast each element to Bundle.
        putParcelableArray("bookings", booking.bookings.map { bookingDetailsToBundle(it) }.toTypedArray())
        // The same key is reused inside each booking-details Bundle; the two do not clash because
        // each lives in its own Bundle.
        putParcelableArray("tableReservations", booking.tableReservations.map { tableReservationsToBundle(it) }.toTypedArray())
        putParcelableArray("theaterReservations", booking.theaterReservations.map { theaterReservationsToBundle(it) }.toTypedArray())
        putBoolean("canOpenRoomBill", booking.canOpenRoomBill)
    }
}

/**
 * Builds one Bundle per booking. Dates and optional strings go through the putNullable* helpers,
 * while required strings, doubles and booleans use the plain Bundle setters.
 */
fun bookingDetailsToBundle(bookingDetails: BookingDetails): Bundle {
    return Bundle().apply {
        putString("bookingId", bookingDetails.bookingId)
        putString("bookingNumber", bookingDetails.bookingNumber)
        putString("propertyCode", bookingDetails.propertyCode)
        // propertyData?.toBundle() can be null, and Bundle.putBundle accepts a null value, so an
        // absent property still writes this key with null.
        putBundle("property", bookingDetails.propertyData?.toBundle())
        putNullableDateTime("arrivalDate", bookingDetails.arrivalDate)
        putNullableDateTime("departureDate", bookingDetails.departureDate)
        putString("accommodationTypeCode", bookingDetails.accommodationTypeCode)
        putNullableBundle("accommodation", bookingDetails.accommodationTypeData?.toBundle())
        putNullableString("accommodationNumber", bookingDetails.accommodationNumber)
        putString("rateCode", bookingDetails.rateCode)
        putString("customerId", bookingDetails.customerId)
        // travelGroup is passed straight to travelGroupToBundle with no null check, so it is
        // required here, unlike the optional property and accommodation.
        putBundle("travelGroup", travelGroupToBundle(bookingDetails.travelGroup))
        putDouble("price", bookingDetails.price)
        putDouble("totalPrice", bookingDetails.totalPrice)
        putString("state", bookingDetails.state)
        putBoolean("isMainBooker", bookingDetails.isMainBooker)
        putBoolean("isEligibleForOnboarding", bookingDetails.isEligibleForOnboarding)
        putBoolean("canInviteTravelCompanions", bookingDetails.canInviteTravelCompanions)
        putBoolean("hidePrices", bookingDetails.hidePrices)
        // Product lines, additional costs and delivery options are stored with putParcelableList,
        // while table reservations use an array, so a reader must use the list or array getter
        // that matches each key.
        putParcelableList("productLines", bookingDetails.productLines.map { it.toBundle() })
        putParcelableList("additionalCosts", bookingDetails.additionalCosts.map { it.toBundle() })
        putParcelableArray("tableReservations", bookingDetails.tableReservations.map { tableReservationsToBundle(it) }.toTypedArray())
        putParcelableList("deliveryOptions", bookingDetails.deliveryOptions.map { it.toBundle() })
    }
}

fun productDataToBundle(productData: ProductData): Bundle {
    return Bundle().apply {
        putString("code", productData.code)
        putString("title", productData.title)
    }
}

/**
 * quantity is stored as an Int and both prices as Doubles. totalPrice is copied as given; it is
 * not recomputed here from quantity and price.
 */
fun additionalCostToBundle(additionalCost: AdditionalCost): Bundle {
    return Bundle().apply {
        putString("id", additionalCost.id)
        putString("type", additionalCost.type)
        putString("productCode", additionalCost.productCode)
        putNullableBundle("productData", additionalCost.productData?.toBundle())
        putInt("quantity", additionalCost.quantity)
        putNullableString("chargeType", additionalCost.chargeType)
        putDouble("price", additionalCost.price)
        putDouble("totalPrice", additionalCost.totalPrice)
    }
}


fun restaurantToBundle(restaurant: Restaurant): Bundle {
    return Bundle().apply {
        putString("code", restaurant.code)
        putString("title", restaurant.title)
        putString("description", restaurant.description)
    }
}

fun deliveryOptionsToBundle(deliveryOption: DeliveryOptions) : Bundle {
    return Bundle().apply {
        putString("code", deliveryOption.code)
        putString("type", deliveryOption.type)
        putString("title", deliveryOption.title)
        putString("description", deliveryOption.description)
        putString("icon", deliveryOption.icon)
    }
}

/**
 * Each link field is reduced to its href string, and images are reduced to their src strings, so
 * nothing else from those objects is kept. For example, three images become a three-element String
 * array in the same order.
 */
fun propertyToBundle(property: Property) : Bundle {
    return Bundle().apply {
        putString("code", property.code)
        putString("title", property.title)
        putString("titleShort", property.titleShort)
        putString("walkingDistance", property.walkingDistance)
        putString("bookPageLink", property.bookPageLink.href)
        putString("mapFile", property.mapFile.href)
        putString("practicalInformationLink", property.practicalInformationLink.href)
        putString("arrivalInformationLink", property.arrivalInformationLink.href)
        putString("roomServiceLink", property.roomServiceLink.href)
        putString("entrancePointOfInterestId", property.entrancePointOfInterestId)
        putStringArray("images", property.images.map { it.src }.toTypedArray())
    }
}

/**
 * The three counts are stored under separate Int keys. A reader that asks for a missing key gets
 * getInt's default of 0.
 */
fun travelGroupToBundle(travelgroup: TravelGroup) : Bundle {
    return Bundle().apply {
        putInt("adults", travelgroup.adults)
        putInt("children", travelgroup.children)
        putInt("infants", travelgroup.infants)
    }
}

/**
 * Amenity data nests two levels deep: each category Bundle carries its own list of amenity
 * Bundles, built by accommodationAmenityToBundle. Image and floor-plan lists keep only their src
 * strings.
 */
fun accommodationToBundle(accommodation: Accommodation): Bundle {
    return Bundle().apply {
        putString("code", accommodation.code)
        putString("title", accommodation.title)
        putString("subtitle", accommodation.subtitle)
        putStringArray("images", accommodation.images.map { it.src }.toTypedArray())
        putStringArray("floorPlanImages", accommodation.floorPlanImages.map { it.src }.toTypedArray())
        putInt("numberOfPersons", accommodation.numberOfPersons)
        putInt("surfaceArea", accommodation.surfaceArea)
        putParcelableList("amenityCategories", accommodation.amenityCategories.map { amenityCategoryToBundle(it) } )
    }
}

fun accommodationAmenityToBundle(accommodationAmenity: Amenity): Bundle {
    return Bundle().apply {
        putString("title", accommodationAmenity.title)
        putString("description", accommodationAmenity.description)
        putString("iconClass", accommodationAmenity.iconClass)
    }
}

/**
 * Called from accommodationToBundle once for each category, in list order. Amenities inside a
 * category keep their order too.
 */
fun amenityCategoryToBundle(amenityCategory: AmenityCategory): Bundle {
    return Bundle().apply {
        putString("title", amenityCategory.title)
        putParcelableList("amenities", amenityCategory.amenities.map { accommodationAmenityToBundle(it) })
    }
}

/**
 * Used for table reservations both at group level and inside each booking's Bundle. startDate and
 * additionalData may be null, and productData is added only through the nullable helper.
 */
fun tableReservationsToBundle(tableReservations: TableReservations) : Bundle {
    return Bundle().apply {
        putString("id", tableReservations.id)
        putNullableDateTime("startDate", tableReservations.startDate)
        putNullableString("additionalData", tableReservations.additionalData)
        putNullableBundle("productData", tableReservations.productData?.toBundle())
        putNullableBundle("travelGroup", tableReservations.travelGroup.toBundle())
    }
}

/**
 * restaurant is optional and, when present, is nested as a child Bundle under its own key.
 */
fun tableReservationProductDataToBundle(tableReservationProductData: TableReservationProductData): Bundle {
    return Bundle().apply {
        putString("code", tableReservationProductData.code)
        putString("title", tableReservationProductData.title)
        putString("description", tableReservationProductData.description)
        putNullableBundle("restaurant", tableReservationProductData.restaurant?.toBundle())
    }
}

/**
 * Theater reservations are converted only at group level in bookingToBundle; table reservations,
 * by contrast, are also nested per booking.
 */
fun theaterReservationsToBundle(theaterReservations: TheaterReservations) : Bundle{
    return Bundle().apply {
        putString("id", theaterReservations.id)
        putString("productCode", theaterReservations.productCode)
        putNullableBundle("productData", theaterReservations.productData?.toBundle())
        putInt("quantity", theaterReservations.quantity)
        putNullableDateTime("startDate", theaterReservations.startDate)
    }
}

fun theaterProductDataToBundle(theaterProductData: TheaterProductData): Bundle {
    return Bundle().apply {
        putString("code", theaterProductData.code)
        putString("title", theaterProductData.title)
        putString("descriptionTitle", theaterProductData.descriptionTitle)
    }
}
