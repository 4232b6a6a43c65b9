/*
 * Converts BookingDetails objects to and from JSON objects with Moshi. The constructor looks up
 * child adapters from the supplied Moshi, one per distinct value type. Both directions then share
 * these adapters and the key table in options. fromJson reads keys in any order into nullable
 * locals, then checks that every required value arrived. It builds the object through one of two
 * constructors, chosen by whether the hidePrices key was present. toJson writes every property
 * back under the same JSON keys that fromJson matches, so output from toJson is accepted again by
 * fromJson.
 */
package nl.zallebex.android.domains.resorts.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import java.time.ZonedDateTime

/**
 * All adapter lookups happen once, in the property initializers, so a Moshi that cannot supply an
 * adapter for one of these types makes construction fail rather than the first read.
 */
class BookingDetailsJsonAdapter(
    moshi: Moshi
) : JsonAdapter<BookingDetails>() {
    /**
     * selectName returns a key's position in this list, and the when branches in fromJson are
     * numbered 0 to 22 by that position. Reordering or inserting a key therefore shifts every
     * later branch. The keys arrivalDateUtc and departureDateUtc feed the properties arrivalDate
     * and departureDate.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "bookingId",
            "bookingNumber",
            "propertyCode",
            "propertyData",
            "arrivalDateUtc",
            "departureDateUtc",
            "accommodationTypeCode",
            "accommodationTypeData",
            "accommodationNumber",
            "rateCode",
            "customerId",
            "travelGroup",
            "price",
            "totalPrice",
            "state",
            "isMainBooker",
            "isEligibleForOnboarding",
            "canInviteTravelCompanions",
            "hidePrices",
            "tableReservations",
            "productLines",
            "additionalCosts",
            "deliveryOptions",
        )

    /**
     * Despite its name, this adapter serves every non-null String property. bookingNumber,
     * propertyCode, accommodationTypeCode, rateCode, customerId and state all read and write
     * through it.
     */
    private val bookingIdAdapter: JsonAdapter<String> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "bookingId",
        )

    /**
     * Typed nullable because propertyData is optional. fromJson stores whatever this returns
     * without a null check, and the property is not among those verified after the loop.
     */
    private val propertyDataAdapter: JsonAdapter<Property?> =
        moshi.adapter(
            Property::class.java,
            emptySet(),
            "propertyData",
        )

    /**
     * Shared by both date keys. Moshi has no built-in java.time support, so this lookup only
     * succeeds if the supplied Moshi has an adapter for ZonedDateTime registered.
     */
    private val arrivalDateAdapter: JsonAdapter<ZonedDateTime> =
        moshi.adapter(
            ZonedDateTime::class.java,
            emptySet(),
            "arrivalDate",
        )

    /**
     * Nullable like propertyData: an absent or null accommodationTypeData simply stays null.
     */
    private val accommodationTypeDataAdapter: JsonAdapter<Accommodation?> =
        moshi.adapter(
            Accommodation::class.java,
            emptySet(),
            "accommodationTypeData",
        )

    /**
     * A separate nullable String adapter for accommodationNumber. It is the only String property
     * that fromJson accepts as null or missing.
     */
    private val accommodationNumberAdapter: JsonAdapter<String?> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "accommodationNumber",
        )

    /**
     * travelGroup is required; a null value or a missing key both fail.
     */
    private val travelGroupAdapter: JsonAdapter<TravelGroup> =
        moshi.adapter(
            TravelGroup::class.java,
            emptySet(),
            "travelGroup",
        )

    /**
     * Looked up with the primitive double type and shared by price and totalPrice. Both are
     * required and reach the constructor as primitive double arguments.
     */
    private val priceAdapter: JsonAdapter<Double> =
        moshi.adapter(
            Double::class.javaPrimitiveType,
            emptySet(),
            "price",
        )

    /**
     * Shared by all four Boolean properties: isMainBooker, isEligibleForOnboarding,
     * canInviteTravelCompanions and hidePrices.
     */
    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(
            Boolean::class.javaPrimitiveType,
            emptySet(),
            "isMainBooker",
        )

    /**
     * Built from the parameterized type List<TableReservations>, so Moshi resolves the element
     * adapter for TableReservations as well.
     */
    private val tableReservationsAdapter: JsonAdapter<List<TableReservations>> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                TableReservations::class.java,
            ),
            emptySet(),
            "tableReservations",
        )

    /**
     * Serves both productLines and additionalCosts; each is read and written as a list of
     * AdditionalCost.
     */
    private val productLinesAdapter: JsonAdapter<List<AdditionalCost>> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                AdditionalCost::class.java,
            ),
            emptySet(),
            "productLines",
        )

    /**
     * deliveryOptions is required; an empty JSON array is accepted, but null or absence is not.
     */
    private val deliveryOptionsAdapter: JsonAdapter<List<DeliveryOptions>> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                DeliveryOptions::class.java,
            ),
            emptySet(),
            "deliveryOptions",
        )

    /**
     * Caches the reflected default-arguments constructor after its first lookup in fromJson.
     * Concurrent first calls may each look it up, and every stored value refers to the same
     * constructor.
     */
    @Volatile
    private var constructorRef: Constructor<BookingDetails>? = null

    /**
     * The capacity 36 is the exact result length: 21 characters for "GeneratedJsonAdapter(", 14
     * for "BookingDetails" and 1 for ")".
     */
    override fun toString(): String =
        buildString(36) {
            append("GeneratedJsonAdapter(")
            append("BookingDetails")
            append(')')
        }

    /**
     * Keys may arrive in any order. A key seen twice keeps its last value. Unknown keys are
     * skipped together with their values. A required key that is absent or null ends in a
     * JsonDataException-style error naming the property and its JSON key.
     */
    override fun fromJson(reader: JsonReader): BookingDetails {
        reader.beginObject()
        var bookingId: String? = null
        var bookingNumber: String? = null
        var propertyCode: String? = null
        var propertyData: Property? = null
        var arrivalDate: ZonedDateTime? = null
        var departureDate: ZonedDateTime? = null
        var accommodationTypeCode: String? = null
        var accommodationTypeData: Accommodation? = null
        var accommodationNumber: String? = null
        var rateCode: String? = null
        var customerId: String? = null
        var travelGroup: TravelGroup? = null
        var price: Double? = null
        var totalPrice: Double? = null
        var state: String? = null
        var isMainBooker: Boolean? = null
        var isEligibleForOnboarding: Boolean? = null
        var canInviteTravelCompanions: Boolean? = null
        // hidePrices starts as false instead of null so that a non-null value exists for the
        // default-arguments call. When the key is absent, that false is passed but ignored,
        // because the mask tells the constructor to use BookingDetails' own default instead.
        var hidePrices: Boolean? = false
        var tableReservations: List<TableReservations>? = null
        var productLines: List<AdditionalCost>? = null
        var additionalCosts: List<AdditionalCost>? = null
        var deliveryOptions: List<DeliveryOptions>? = null
        // This is a bit mask of constructor parameters still to be defaulted, starting with all 32
        // bits set. Only bit 18, the position of hidePrices among the 23 parameters, is ever
        // cleared. After the loop, mask0 is therefore either -1 (hidePrices absent) or 0xfffbffff
        // (hidePrices read).
        var mask0 = -1
        while (reader.hasNext()) {
            // selectName yields the index in options for a known key, or -1 for any other key.
            when (reader.selectName(options)) {
                // Required branches throw unexpectedNull on a JSON null, passing the Kotlin
                // property name first and then the JSON key. Branches for nullable properties
                // store the result as it is.
                0 -> {
                    bookingId =
                        bookingIdAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull(
                                "bookingId",
                                "bookingId",
                                reader,
                            )
                }

                1 -> {
                    bookingNumber =
                        bookingIdAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull(
                                "bookingNumber",
                                "bookingNumber",
                                reader,
                            )
                }

                2 -> {
                    propertyCode =
                        bookingIdAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull(
                                "propertyCode",
                                "propertyCode",
                                reader,
                            )
                }

                // propertyData is not checked here or after the loop, so an absent key and an
                // explicit null both leave it null.
                3 -> {
                    propertyData = propertyDataAdapter.fromJson(reader)
                }

                // Both date branches read through arrivalDateAdapter. Error messages cite the
                // property arrivalDate but the key arrivalDateUtc, so a payload problem can be
                // traced to the JSON name.
                4 -> {
                    arrivalDate =
                        arrivalDateAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull(
                                "arrivalDate",
                                "arrivalDateUtc",
                                reader,
                            )
                }

                5 -> {
                    departureDate =
                        arrivalDateAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull(
                                "departureDate",
                                "departureDateUtc",
                                reader,
                            )
                }

                6 -> {
                    accommodationTypeCode =
                        bookingIdAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull(
                                "accommodationTypeCode",
                                "accommodationTypeCode",
                                reader,
                            )
                }

                7 -> {
                    accommodationTypeData = accommodationTypeDataAdapter.fromJson(reader)
                }

                8 -> {
                    accommodationNumber = accommodationNumberAdapter.fromJson(reader)
                }

                9 -> {
                    rateCode =
                        bookingIdAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull(
                                "rateCode",
                                "rateCode",
                                reader,
                            )
                }

                10 -> {
                    customerId =
                        bookingIdAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull(
                                "customerId",
                                "customerId",
                                reader,
                            )
                }

                11 -> {
                    travelGroup =
                        travelGroupAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull(
                                "travelGroup",
                                "travelGroup",
                                reader,
                            )
                }

                12 -> {
                    price =
                        priceAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull(
                                "price",
                                "price",
                                reader,
                            )
                }

                13 -> {
                    totalPrice =
                        priceAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull(
                                "totalPrice",
                                "totalPrice",
                                reader,
                            )
                }

                14 -> {
                    state =
                        bookingIdAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull(
                                "state",
                                "state",
                                reader,
                            )
                }

                15 -> {
                    isMainBooker =
                        booleanAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull(
                                "isMainBooker",
                                "isMainBooker",
                                reader,
                            )
                }

                16 -> {
                    isEligibleForOnboarding =
                        booleanAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull(
                                "isEligibleForOnboarding",
                                "isEligibleForOnboarding",
                                reader,
                            )
                }

                17 -> {
                    canInviteTravelCompanions =
                        booleanAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull(
                                "canInviteTravelCompanions",
                                "canInviteTravelCompanions",
                                reader,
                            )
                }

                18 -> {
                    hidePrices =
                        booleanAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull(
                                "hidePrices",
                                "hidePrices",
                                reader,
                            )
                    // 0xfffbffff is -1 with only the 0x40000 bit (bit 18) turned off. So -1 and
                    // 0xfffbffff gives 0xfffbffff, recording that hidePrices was supplied. A
                    // repeated hidePrices key clears the same bit again and leaves the mask
                    // unchanged.
                    mask0 = mask0 and 0xfffbffff.toInt()
                }

                19 -> {
                    tableReservations =
                        tableReservationsAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull(
                                "tableReservations",
                                "tableReservations",
                                reader,
                            )
                }

                20 -> {
                    productLines =
                        productLinesAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull(
                                "productLines",
                                "productLines",
                                reader,
                            )
                }

                21 -> {
                    additionalCosts =
                        productLinesAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull(
                                "additionalCosts",
                                "additionalCosts",
                                reader,
                            )
                }

                22 -> {
                    deliveryOptions =
                        deliveryOptionsAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull(
                                "deliveryOptions",
                                "deliveryOptions",
                                reader,
                            )
                }

                -1 -> {
                    // selectName does not consume an unrecognised name. Both the name and its
                    // value must be skipped to move the reader on to the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // The required-value checks run only after the whole object has been consumed, so a
        // required key may appear anywhere in the object.
        reader.endObject()
        // When hidePrices was read, every parameter has a value and the plain constructor is
        // called directly. Otherwise the reflective path lets BookingDetails supply its own
        // hidePrices default. Example: a payload without hidePrices leaves mask0 at -1, fails this
        // test and takes the else branch.
        if (mask0 == 0xfffbffff.toInt()) {
            @Suppress("UNCHECKED_CAST") // Will never be null because we checked with mask0 above.
            return BookingDetails(
                bookingId = bookingId ?: throw Util.missingProperty("bookingId", "bookingId", reader),
                bookingNumber = bookingNumber ?: throw Util.missingProperty("bookingNumber", "bookingNumber", reader),
                propertyCode = propertyCode ?: throw Util.missingProperty("propertyCode", "propertyCode", reader),
                propertyData = propertyData,
                arrivalDate = arrivalDate ?: throw Util.missingProperty("arrivalDate", "arrivalDateUtc", reader),
                departureDate = departureDate ?: throw Util.missingProperty("departureDate", "departureDateUtc", reader),
                accommodationTypeCode = accommodationTypeCode ?: throw Util.missingProperty("accommodationTypeCode", "accommodationTypeCode", reader),
                accommodationTypeData = accommodationTypeData,
                accommodationNumber = accommodationNumber,
                rateCode = rateCode ?: throw Util.missingProperty("rateCode", "rateCode", reader),
                customerId = customerId ?: throw Util.missingProperty("customerId", "customerId", reader),
                travelGroup = travelGroup ?: throw Util.missingProperty("travelGroup", "travelGroup", reader),
                price = price ?: throw Util.missingProperty("price", "price", reader),
                totalPrice = totalPrice ?: throw Util.missingProperty("totalPrice", "totalPrice", reader),
                state = state ?: throw Util.missingProperty("state", "state", reader),
                isMainBooker = isMainBooker ?: throw Util.missingProperty("isMainBooker", "isMainBooker", reader),
                isEligibleForOnboarding = isEligibleForOnboarding ?: throw Util.missingProperty("isEligibleForOnboarding", "isEligibleForOnboarding", reader),
                canInviteTravelCompanions = canInviteTravelCompanions ?: throw Util.missingProperty("canInviteTravelCompanions", "canInviteTravelCompanions", reader),
                hidePrices = hidePrices!!,
                tableReservations = tableReservations ?: throw Util.missingProperty("tableReservations", "tableReservations", reader),
                productLines = productLines ?: throw Util.missingProperty("productLines", "productLines", reader),
                additionalCosts = additionalCosts ?: throw Util.missingProperty("additionalCosts", "additionalCosts", reader),
                deliveryOptions = deliveryOptions ?: throw Util.missingProperty("deliveryOptions", "deliveryOptions", reader),
            )
        } else {
            // Looks up the constructor Kotlin provides for default arguments: the 23 property
            // parameters in declaration order, then an Int mask and a marker parameter. The type
            // list must match BookingDetails' constructor exactly, with primitive double and
            // boolean standing for non-null Double and Boolean. Otherwise getDeclaredConstructor
            // throws NoSuchMethodException. The result is stored in constructorRef for later
            // calls.
            @Suppress("UNCHECKED_CAST")
            val localConstructor =
                this.constructorRef
                    ?: BookingDetails::class.java.getDeclaredConstructor(
                        String::class.java,
                        String::class.java,
                        String::class.java,
                        Property::class.java,
                        ZonedDateTime::class.java,
                        ZonedDateTime::class.java,
                        String::class.java,
                        Accommodation::class.java,
                        String::class.java,
                        String::class.java,
                        String::class.java,
                        TravelGroup::class.java,
                        Double::class.javaPrimitiveType,
                        Double::class.javaPrimitiveType,
                        String::class.java,
                        Boolean::class.javaPrimitiveType,
                        Boolean::class.javaPrimitiveType,
                        Boolean::class.javaPrimitiveType,
                        Boolean::class.javaPrimitiveType,
                        List::class.java,
                        List::class.java,
                        List::class.java,
                        List::class.java,
                        Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER,
                    ).also { this.constructorRef = it }
            // Required values are checked one at a time in parameter order, so the first missing
            // key in that order is the one reported, even if several are absent.
            val localBookingId =
                bookingId ?: throw Util.missingProperty(
                    "bookingId",
                    "bookingId",
                    reader,
                )
            val localBookingNumber =
                bookingNumber ?: throw Util.missingProperty(
                    "bookingNumber",
                    "bookingNumber",
                    reader,
                )
            val localPropertyCode =
                propertyCode ?: throw Util.missingProperty(
                    "propertyCode",
                    "propertyCode",
                    reader,
                )
            val localArrivalDate =
                arrivalDate ?: throw Util.missingProperty(
                    "arrivalDate",
                    "arrivalDateUtc",
                    reader,
                )
            val localDepartureDate =
                departureDate ?: throw Util.missingProperty(
                    "departureDate",
                    "departureDateUtc",
                    reader,
                )
            val localAccommodationTypeCode =
                accommodationTypeCode ?: throw Util.missingProperty(
                    "accommodationTypeCode",
                    "accommodationTypeCode",
                    reader,
                )
            val localRateCode =
                rateCode ?: throw Util.missingProperty(
                    "rateCode",
                    "rateCode",
                    reader,
                )
            val localCustomerId =
                customerId ?: throw Util.missingProperty(
                    "customerId",
                    "customerId",
                    reader,
                )
            val localTravelGroup =
                travelGroup ?: throw Util.missingProperty(
                    "travelGroup",
                    "travelGroup",
                    reader,
                )
            val localPrice =
                price ?: throw Util.missingProperty(
                    "price",
                    "price",
                    reader,
                )
            val localTotalPrice =
                totalPrice ?: throw Util.missingProperty(
                    "totalPrice",
                    "totalPrice",
                    reader,
                )
            val localState =
                state ?: throw Util.missingProperty(
                    "state",
                    "state",
                    reader,
                )
            val localIsMainBooker =
                isMainBooker ?: throw Util.missingProperty(
                    "isMainBooker",
                    "isMainBooker",
                    reader,
                )
            val localIsEligibleForOnboarding =
                isEligibleForOnboarding ?: throw Util.missingProperty(
                    "isEligibleForOnboarding",
                    "isEligibleForOnboarding",
                    reader,
                )
            val localCanInviteTravelCompanions =
                canInviteTravelCompanions ?: throw Util.missingProperty(
                    "canInviteTravelCompanions",
                    "canInviteTravelCompanions",
                    reader,
                )
            val localTableReservations =
                tableReservations ?: throw Util.missingProperty(
                    "tableReservations",
                    "tableReservations",
                    reader,
                )
            val localProductLines =
                productLines ?: throw Util.missingProperty(
                    "productLines",
                    "productLines",
                    reader,
                )
            val localAdditionalCosts =
                additionalCosts ?: throw Util.missingProperty(
                    "additionalCosts",
                    "additionalCosts",
                    reader,
                )
            val localDeliveryOptions =
                deliveryOptions ?: throw Util.missingProperty(
                    "deliveryOptions",
                    "deliveryOptions",
                    reader,
                )
            // Arguments follow the same order as the looked-up parameter types. mask0, here -1,
            // tells the constructor to replace hidePrices with its default, and null fills the
            // marker slot. An exception thrown inside the constructor arrives wrapped in
            // InvocationTargetException, unlike the direct call in the other branch.
            return localConstructor.newInstance(
                localBookingId,
                localBookingNumber,
                localPropertyCode,
                propertyData,
                localArrivalDate,
                localDepartureDate,
                localAccommodationTypeCode,
                accommodationTypeData,
                accommodationNumber,
                localRateCode,
                localCustomerId,
                localTravelGroup,
                localPrice,
                localTotalPrice,
                localState,
                localIsMainBooker,
                localIsEligibleForOnboarding,
                localCanInviteTravelCompanions,
                hidePrices,
                localTableReservations,
                localProductLines,
                localAdditionalCosts,
                localDeliveryOptions,
                mask0,
                null,
            )
        }
    }

    /**
     * Writes all 23 keys in the order of options, using the same child adapters as fromJson.
     * Nullable properties are handed to their adapters even when they are null.
     */
    override fun toJson(
        writer: JsonWriter,
        value_: BookingDetails?,
    ) {
        // The adapter never writes a top-level JSON null itself; a null object is rejected before
        // anything is written.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("bookingId")
        bookingIdAdapter.toJson(writer, value_.bookingId)
        writer.name("bookingNumber")
        bookingIdAdapter.toJson(writer, value_.bookingNumber)
        writer.name("propertyCode")
        bookingIdAdapter.toJson(writer, value_.propertyCode)
        writer.name("propertyData")
        propertyDataAdapter.toJson(writer, value_.propertyData)
        // Dates go out under the Utc-suffixed keys, which are the keys fromJson matches on, so
        // they are read back into arrivalDate and departureDate.
        writer.name("arrivalDateUtc")
        arrivalDateAdapter.toJson(writer, value_.arrivalDate)
        writer.name("departureDateUtc")
        arrivalDateAdapter.toJson(writer, value_.departureDate)
        writer.name("accommodationTypeCode")
        bookingIdAdapter.toJson(writer, value_.accommodationTypeCode)
        writer.name("accommodationTypeData")
        accommodationTypeDataAdapter.toJson(writer, value_.accommodationTypeData)
        writer.name("accommodationNumber")
        accommodationNumberAdapter.toJson(writer, value_.accommodationNumber)
        writer.name("rateCode")
        bookingIdAdapter.toJson(writer, value_.rateCode)
        writer.name("customerId")
        bookingIdAdapter.toJson(writer, value_.customerId)
        writer.name("travelGroup")
        travelGroupAdapter.toJson(writer, value_.travelGroup)
        writer.name("price")
        priceAdapter.toJson(writer, value_.price)
        writer.name("totalPrice")
        priceAdapter.toJson(writer, value_.totalPrice)
        writer.name("state")
        bookingIdAdapter.toJson(writer, value_.state)
        writer.name("isMainBooker")
        booleanAdapter.toJson(writer, value_.isMainBooker)
        writer.name("isEligibleForOnboarding")
        booleanAdapter.toJson(writer, value_.isEligibleForOnboarding)
        writer.name("canInviteTravelCompanions")
        booleanAdapter.toJson(writer, value_.canInviteTravelCompanions)
        // hidePrices is always written, so JSON produced here takes the plain-constructor branch
        // when it is read back.
        writer.name("hidePrices")
        booleanAdapter.toJson(writer, value_.hidePrices)
        writer.name("tableReservations")
        tableReservationsAdapter.toJson(writer, value_.tableReservations)
        writer.name("productLines")
        productLinesAdapter.toJson(writer, value_.productLines)
        writer.name("additionalCosts")
        productLinesAdapter.toJson(writer, value_.additionalCosts)
        writer.name("deliveryOptions")
        // additionalCosts above and deliveryOptions here are written last, mirroring indices 21
        // and 22 in options.
        deliveryOptionsAdapter.toJson(writer, value_.deliveryOptions)
        writer.endObject()
    }
}
