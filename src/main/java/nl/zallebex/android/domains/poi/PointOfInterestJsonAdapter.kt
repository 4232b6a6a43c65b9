/*
 * Converts between JSON objects and PointOfInterest values, reading and writing 41 JSON names,
 * some of which differ from the Kotlin property names (for example "latlon" for coordinates and
 * "grouped_pois" for childIds). Reading collects each recognised value into a local variable and
 * records, in two bit masks, which constructor parameters that have defaults were actually
 * present. Once the object ends, the masks choose the path: if every defaulted parameter was seen,
 * the primary constructor is called directly; otherwise a reflective constructor that takes the
 * masks fills in the defaults. Writing walks the properties in the same order as the name table.
 */
package nl.zallebex.android.domains.poi

import color.Colors
import com.mapbox.geojson.Point
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import image.Image
import java.lang.reflect.Constructor
import java.net.URL

/**
 * Holds one delegate adapter per value type, taken from the given Moshi instance, and shares each
 * one across every property of that type.
 */
internal class PointOfInterestJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<PointOfInterest>() {
    /**
     * Reflective constructor found on the first read that lacks a defaulted field, then reused;
     * volatile so a reference stored by one thread is seen by others, and a race only causes an
     * extra equivalent lookup.
     */
    @Volatile
    private var constructorRef: Constructor<PointOfInterest>? = null

    /**
     * selectName returns the position of a name in this table, so the order here must match the
     * numbered branches in fromJson; index 0 is "id" and index 40 is "accessibility_video_url".
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "name_in_context",
            "category", "latlon", "text", "subtitle", "empire", "area_id", "detail_text", "image",
            "language", "image_detailview1", "image_detailview2", "image_detailview3", "properties",
            "properties_entry_requirements", "properties_stimuli", "properties_practical_information",
            "has_assortment", "assortment_image", "can_order", "mobile_order_location_id",
            "ecommerce_url", "restaurant_reservation_url", "survey_url", "alternateid",
            "alternatetype", "alternatelabel", "digipass_partner_id", "grouped_pois", "showduration",
            "theatershow_title", "theatershow_description", "instruction_text", "color_codes",
            "menu_card_pdf", "accessibility_group_size", "accessibility_description",
            "accessibility_alternative", "accessibility_video_url")

    /**
     * Non-null string delegate for id, name, name_in_context, category and language; a null result
     * is turned into an error in fromJson, not here.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "id")

    /**
     * Nullable delegate for "latlon", so a JSON null gives a null coordinate instead of an error.
     */
    private val pointAdapter: JsonAdapter<Point?> = moshi.adapter(Point::class.java, emptySet(),
            "coordinates")

    /**
     * Shared by every optional text field, so a JSON null is stored as null.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "subtitle")

    /**
     * Used for "image", the three "image_detailview" entries and "assortment_image"; all of them
     * may be null.
     */
    private val imageAdapter: JsonAdapter<Image?> = moshi.adapter(Image::class.java, emptySet(),
            "coverImage")

    /**
     * Reads the four property lists and "grouped_pois"; fromJson rejects a null list but allows
     * the key to be absent.
     */
    private val listOfStringAdapter: JsonAdapter<List<String>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java),
            emptySet(), "properties")

    /**
     * Primitive boolean delegate for "has_assortment" and "can_order"; fromJson throws if it
     * yields null.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
            emptySet(), "hasAssortment")

    /**
     * Shared by all five URL fields, each of which may be null.
     */
    private val urlAdapter: JsonAdapter<URL?> = moshi.adapter(URL::class.java, emptySet(),
            "ecommerceURL")

    /**
     * Primitive int delegate used only for "showduration".
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
            emptySet(), "showDuration")

    private val colorsAdapter: JsonAdapter<Colors?> = moshi.adapter(Colors::class.java, emptySet(),
            "instructionColors")

    /**
     * Boxed Int type, so "accessibility_group_size" can be null, unlike showduration.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
            emptySet(), "accessibilityGroupSize")

    /**
     * Reads one JSON object and builds a PointOfInterest, throwing if id, name or language is
     * missing or null, or if a non-null field holds null.
     */
    override fun fromJson(reader: JsonReader): PointOfInterest {
        // Every local starts empty; id, name and language have no constructor default, so if they
        // are still null after the loop the method throws a missing-property error.
        var value__id: String? = null
        var value__name: String? = null
        var value__nameInContext: String? = null
        var value__category: String? = null
        var value__coordinates: Point? = null
        var value__subtitle: String? = null
        var value__contentTitle: String? = null
        var value__empire: String? = null
        var value__area: String? = null
        var value__contentText: String? = null
        var value__coverImage: Image? = null
        var value__language: String? = null
        var value__headerImage1: Image? = null
        var value__headerImage2: Image? = null
        var value__headerImage3: Image? = null
        var value__properties: List<String>? = null
        var value__propertiesEntryRequirements: List<String>? = null
        var value__propertiesStimuli: List<String>? = null
        var value__propertiesPracticalInformation: List<String>? = null
        // This false is only a placeholder: if the key is absent its mask bit stays set and the
        // constructor default replaces it.
        var value__hasAssortment: Boolean = false
        var value__assortmentImage: Image? = null
        var value__canOrder: Boolean = false
        var value__mobileOrderLocationId: String? = null
        var value__ecommerceURL: URL? = null
        var value__restaurantReservationURL: URL? = null
        var value__surveyURL: URL? = null
        var value__alternateId: String? = null
        var value__alternateType: String? = null
        var value__alternateLabel: String? = null
        var value__digipassPartnerId: String? = null
        var value__childIds: List<String>? = null
        // Placeholder like hasAssortment; 0 is passed only when showduration was absent and is
        // then replaced by the constructor default.
        var value__showDuration: Int = 0
        var value__theaterShowTitle: String? = null
        var value__theaterShowDescription: String? = null
        var value__instructionText: String? = null
        var value__instructionColors: Colors? = null
        var value__menuCardPdf: URL? = null
        var value__accessibilityGroupSize: Int? = null
        var value__accessibilityDescription: String? = null
        var value__accessibilityAlternative: String? = null
        var value__accessibilityVideoUrl: URL? = null
        // A cleared bit marks a defaulted constructor parameter whose value was read
        var mask0 = -1
        // mask0 holds bits for parameters 0 to 31 and mask1 for parameters 32 to 40 in its bits 0
        // to 8; the upper 23 bits of mask1 are never cleared.
        var mask1 = -1
        reader.beginObject()
        // Keys may come in any order; if a key repeats, the later value overwrites the earlier one
        // and its bit is already cleared.
        while (reader.hasNext()) {
            // A name not in options gives -1, so extra keys in the JSON are ignored.
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // The name and its value are both consumed so the reader stays positioned on
                    // the next key.
                    reader.skipValue()
                }
                // Required parameter 0: no mask bit is cleared because it has no default, and a
                // JSON null fails at once.
                0 -> {
                    // id
                    value__id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
                            reader)
                }
                1 -> {
                    // name
                    value__name = stringAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("name", "name", reader)
                }
                2 -> {
                    // nameInContext
                    value__nameInContext = stringAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("nameInContext", "name_in_context", reader)
                    // nameInContext is parameter 2, so bit 2 is cleared: -1 and 0xfffffffb leaves
                    // every bit but bit 2 set.
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    // category
                    value__category = stringAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("category", "category", reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                // An explicit JSON null still clears bit 4, so null is passed instead of the
                // constructor default.
                4 -> {
                    // coordinates
                    value__coordinates = pointAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                // The JSON key "text" fills subtitle, while the next branch maps the key
                // "subtitle" to contentTitle.
                5 -> {
                    // subtitle
                    value__subtitle = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffdf.toInt()
                }
                6 -> {
                    // contentTitle
                    value__contentTitle = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffbf.toInt()
                }
                7 -> {
                    // empire
                    value__empire = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffff7f.toInt()
                }
                8 -> {
                    // area
                    value__area = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffeff.toInt()
                }
                9 -> {
                    // contentText
                    value__contentText = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffdff.toInt()
                }
                10 -> {
                    // coverImage
                    value__coverImage = imageAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffbff.toInt()
                }
                // Required like id; bit 11 is left set, which is why the completeness check
                // expects bit 11 in mask0.
                11 -> {
                    // language
                    value__language = stringAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("language", "language", reader)
                }
                12 -> {
                    // headerImage1
                    value__headerImage1 = imageAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffefff.toInt()
                }
                13 -> {
                    // headerImage2
                    value__headerImage2 = imageAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffdfff.toInt()
                }
                14 -> {
                    // headerImage3
                    value__headerImage3 = imageAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffbfff.toInt()
                }
                15 -> {
                    // properties
                    value__properties = listOfStringAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("properties", "properties", reader)
                    mask0 = mask0 and 0xffff7fff.toInt()
                }
                16 -> {
                    // propertiesEntryRequirements
                    value__propertiesEntryRequirements = listOfStringAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("propertiesEntryRequirements",
                            "properties_entry_requirements", reader)
                    mask0 = mask0 and 0xfffeffff.toInt()
                }
                17 -> {
                    // propertiesStimuli
                    value__propertiesStimuli = listOfStringAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("propertiesStimuli", "properties_stimuli", reader)
                    mask0 = mask0 and 0xfffdffff.toInt()
                }
                18 -> {
                    // propertiesPracticalInformation
                    value__propertiesPracticalInformation = listOfStringAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("propertiesPracticalInformation",
                            "properties_practical_information", reader)
                    mask0 = mask0 and 0xfffbffff.toInt()
                }
                19 -> {
                    // hasAssortment
                    value__hasAssortment = booleanAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("hasAssortment", "has_assortment", reader)
                    mask0 = mask0 and 0xfff7ffff.toInt()
                }
                20 -> {
                    // assortmentImage
                    value__assortmentImage = imageAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffefffff.toInt()
                }
                21 -> {
                    // canOrder
                    value__canOrder = booleanAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("canOrder", "can_order", reader)
                    mask0 = mask0 and 0xffdfffff.toInt()
                }
                22 -> {
                    // mobileOrderLocationId
                    value__mobileOrderLocationId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffbfffff.toInt()
                }
                23 -> {
                    // ecommerceURL
                    value__ecommerceURL = urlAdapter.fromJson(reader)
                    mask0 = mask0 and 0xff7fffff.toInt()
                }
                24 -> {
                    // restaurantReservationURL
                    value__restaurantReservationURL = urlAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfeffffff.toInt()
                }
                25 -> {
                    // surveyURL
                    value__surveyURL = urlAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfdffffff.toInt()
                }
                26 -> {
                    // alternateId
                    value__alternateId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfbffffff.toInt()
                }
                27 -> {
                    // alternateType
                    value__alternateType = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xf7ffffff.toInt()
                }
                28 -> {
                    // alternateLabel
                    value__alternateLabel = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xefffffff.toInt()
                }
                29 -> {
                    // digipassPartnerId
                    value__digipassPartnerId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xdfffffff.toInt()
                }
                30 -> {
                    // childIds
                    value__childIds = listOfStringAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("childIds", "grouped_pois", reader)
                    mask0 = mask0 and 0xbfffffff.toInt()
                }
                31 -> {
                    // showDuration
                    value__showDuration = intAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("showDuration", "showduration", reader)
                    // showDuration is parameter 31, the top bit of mask0; 0x7fffffff already fits
                    // in an Int, so no conversion is needed.
                    mask0 = mask0 and 0x7fffffff
                }
                32 -> {
                    // theaterShowTitle
                    value__theaterShowTitle = nullableStringAdapter.fromJson(reader)
                    // theaterShowTitle is parameter 32, the first one tracked in mask1, so bit 0
                    // of mask1 is cleared.
                    mask1 = mask1 and 0xfffffffe.toInt()
                }
                33 -> {
                    // theaterShowDescription
                    value__theaterShowDescription = nullableStringAdapter.fromJson(reader)
                    mask1 = mask1 and 0xfffffffd.toInt()
                }
                34 -> {
                    // instructionText
                    value__instructionText = nullableStringAdapter.fromJson(reader)
                    mask1 = mask1 and 0xfffffffb.toInt()
                }
                35 -> {
                    // instructionColors
                    value__instructionColors = colorsAdapter.fromJson(reader)
                    mask1 = mask1 and 0xfffffff7.toInt()
                }
                36 -> {
                    // menuCardPdf
                    value__menuCardPdf = urlAdapter.fromJson(reader)
                    mask1 = mask1 and 0xffffffef.toInt()
                }
                37 -> {
                    // accessibilityGroupSize
                    value__accessibilityGroupSize = nullableIntAdapter.fromJson(reader)
                    mask1 = mask1 and 0xffffffdf.toInt()
                }
                38 -> {
                    // accessibilityDescription
                    value__accessibilityDescription = nullableStringAdapter.fromJson(reader)
                    mask1 = mask1 and 0xffffffbf.toInt()
                }
                39 -> {
                    // accessibilityAlternative
                    value__accessibilityAlternative = nullableStringAdapter.fromJson(reader)
                    mask1 = mask1 and 0xffffff7f.toInt()
                }
                40 -> {
                    // accessibilityVideoUrl
                    value__accessibilityVideoUrl = urlAdapter.fromJson(reader)
                    // The last parameter, 40, maps to mask1 bit 8, the highest bit ever cleared in
                    // mask1.
                    mask1 = mask1 and 0xfffffeff.toInt()
                }
            }
        }
        // Fails if the object is not properly closed, before any constructor runs.
        reader.endObject()
        // Bits 0, 1 and 11 of mask0 (id, name, language) never clear, so 0x803 means all 29 other
        // mask0 parameters were read; 0xfffffe00 means mask1 bits 0 to 8 were all cleared. For
        // example, JSON holding only id, name and language leaves both masks at -1 and takes the
        // other branch.
        if (mask0 == 0x00000803 && mask1 == 0xfffffe00.toInt()) {
            // Every defaulted field was read, so the primary constructor can be used
            return PointOfInterest(
                id = value__id ?: throw Util.missingProperty("id", "id", reader),
                name = value__name ?: throw Util.missingProperty("name", "name", reader),
                nameInContext = value__nameInContext!!,
                category = value__category!!,
                coordinates = value__coordinates,
                subtitle = value__subtitle,
                contentTitle = value__contentTitle,
                empire = value__empire,
                area = value__area,
                contentText = value__contentText,
                coverImage = value__coverImage,
                language = value__language ?: throw Util.missingProperty("language", "language", reader),
                headerImage1 = value__headerImage1,
                headerImage2 = value__headerImage2,
                headerImage3 = value__headerImage3,
                properties = value__properties!!,
                propertiesEntryRequirements = value__propertiesEntryRequirements!!,
                propertiesStimuli = value__propertiesStimuli!!,
                propertiesPracticalInformation = value__propertiesPracticalInformation!!,
                hasAssortment = value__hasAssortment,
                assortmentImage = value__assortmentImage,
                canOrder = value__canOrder,
                mobileOrderLocationId = value__mobileOrderLocationId,
                ecommerceURL = value__ecommerceURL,
                restaurantReservationURL = value__restaurantReservationURL,
                surveyURL = value__surveyURL,
                alternateId = value__alternateId,
                alternateType = value__alternateType,
                alternateLabel = value__alternateLabel,
                digipassPartnerId = value__digipassPartnerId,
                childIds = value__childIds!!,
                showDuration = value__showDuration,
                theaterShowTitle = value__theaterShowTitle,
                theaterShowDescription = value__theaterShowDescription,
                instructionText = value__instructionText,
                instructionColors = value__instructionColors,
                menuCardPdf = value__menuCardPdf,
                accessibilityGroupSize = value__accessibilityGroupSize,
                accessibilityDescription = value__accessibilityDescription,
                accessibilityAlternative = value__accessibilityAlternative,
                accessibilityVideoUrl = value__accessibilityVideoUrl
            )
        } else {
            // Missing fields take their defaults through the synthetic default constructor
            val localConstructor: Constructor<PointOfInterest> = this.constructorRef
                    ?: PointOfInterest::class.java.getDeclaredConstructor(
                        String::class.java,
                        String::class.java,
                        String::class.java,
                        String::class.java,
                        Point::class.java,
                        String::class.java,
                        String::class.java,
                        String::class.java,
                        String::class.java,
                        String::class.java,
                        Image::class.java,
                        String::class.java,
                        Image::class.java,
                        Image::class.java,
                        Image::class.java,
                        List::class.java,
                        List::class.java,
                        List::class.java,
                        List::class.java,
                        Boolean::class.javaPrimitiveType,
                        Image::class.java,
                        Boolean::class.javaPrimitiveType,
                        String::class.java,
                        URL::class.java,
                        URL::class.java,
                        URL::class.java,
                        String::class.java,
                        String::class.java,
                        String::class.java,
                        String::class.java,
                        List::class.java,
                        Int::class.javaPrimitiveType,
                        String::class.java,
                        String::class.java,
                        String::class.java,
                        Colors::class.java,
                        URL::class.java,
                        Int::class.javaObjectType,
                        String::class.java,
                        String::class.java,
                        URL::class.java,
                        Int::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER
                    ).also { this.constructorRef = it }
            // Arguments follow the declared parameter order, then mask0 and mask1, then null for
            // the marker; a set bit makes the constructor use the default and ignore the value
            // passed. The constructor is looked up before the id, name and language checks below,
            // so a missing id still caches it.
            return localConstructor.newInstance(
                value__id ?: throw Util.missingProperty("id", "id", reader),
                value__name ?: throw Util.missingProperty("name", "name", reader),
                value__nameInContext,
                value__category,
                value__coordinates,
                value__subtitle,
                value__contentTitle,
                value__empire,
                value__area,
                value__contentText,
                value__coverImage,
                value__language ?: throw Util.missingProperty("language", "language", reader),
                value__headerImage1,
                value__headerImage2,
                value__headerImage3,
                value__properties,
                value__propertiesEntryRequirements,
                value__propertiesStimuli,
                value__propertiesPracticalInformation,
                value__hasAssortment,
                value__assortmentImage,
                value__canOrder,
                value__mobileOrderLocationId,
                value__ecommerceURL,
                value__restaurantReservationURL,
                value__surveyURL,
                value__alternateId,
                value__alternateType,
                value__alternateLabel,
                value__digipassPartnerId,
                value__childIds,
                value__showDuration,
                value__theaterShowTitle,
                value__theaterShowDescription,
                value__instructionText,
                value__instructionColors,
                value__menuCardPdf,
                value__accessibilityGroupSize,
                value__accessibilityDescription,
                value__accessibilityAlternative,
                value__accessibilityVideoUrl,
                mask0,
                mask1,
                null
            )
        }
    }

    /**
     * Writes every property under the JSON name that fromJson reads it from, so a written object
     * can be read back into the same fields.
     */
    override fun toJson(writer: JsonWriter, value_: PointOfInterest?) {
        // A null value is refused here, as its message says; writing a nullable value needs the
        // null-safe wrapper.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Properties are written in the same order as the options table, one name followed by its
        // value.
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("name_in_context")
        stringAdapter.toJson(writer, value_.nameInContext)
        writer.name("category")
        stringAdapter.toJson(writer, value_.category)
        writer.name("latlon")
        // coordinates goes out under "latlon", matching branch 4 of fromJson.
        pointAdapter.toJson(writer, value_.coordinates)
        writer.name("text")
        // The swap in fromJson is mirrored: subtitle goes under "text" and contentTitle under
        // "subtitle".
        nullableStringAdapter.toJson(writer, value_.subtitle)
        writer.name("subtitle")
        nullableStringAdapter.toJson(writer, value_.contentTitle)
        writer.name("empire")
        nullableStringAdapter.toJson(writer, value_.empire)
        writer.name("area_id")
        nullableStringAdapter.toJson(writer, value_.area)
        writer.name("detail_text")
        nullableStringAdapter.toJson(writer, value_.contentText)
        writer.name("image")
        imageAdapter.toJson(writer, value_.coverImage)
        writer.name("language")
        // language uses the non-null delegate, like id and name, because the property is required.
        stringAdapter.toJson(writer, value_.language)
        writer.name("image_detailview1")
        imageAdapter.toJson(writer, value_.headerImage1)
        writer.name("image_detailview2")
        imageAdapter.toJson(writer, value_.headerImage2)
        writer.name("image_detailview3")
        imageAdapter.toJson(writer, value_.headerImage3)
        writer.name("properties")
        listOfStringAdapter.toJson(writer, value_.properties)
        writer.name("properties_entry_requirements")
        listOfStringAdapter.toJson(writer, value_.propertiesEntryRequirements)
        writer.name("properties_stimuli")
        listOfStringAdapter.toJson(writer, value_.propertiesStimuli)
        writer.name("properties_practical_information")
        listOfStringAdapter.toJson(writer, value_.propertiesPracticalInformation)
        writer.name("has_assortment")
        booleanAdapter.toJson(writer, value_.hasAssortment)
        writer.name("assortment_image")
        imageAdapter.toJson(writer, value_.assortmentImage)
        writer.name("can_order")
        booleanAdapter.toJson(writer, value_.canOrder)
        writer.name("mobile_order_location_id")
        nullableStringAdapter.toJson(writer, value_.mobileOrderLocationId)
        writer.name("ecommerce_url")
        urlAdapter.toJson(writer, value_.ecommerceURL)
        writer.name("restaurant_reservation_url")
        urlAdapter.toJson(writer, value_.restaurantReservationURL)
        writer.name("survey_url")
        urlAdapter.toJson(writer, value_.surveyURL)
        writer.name("alternateid")
        nullableStringAdapter.toJson(writer, value_.alternateId)
        writer.name("alternatetype")
        nullableStringAdapter.toJson(writer, value_.alternateType)
        writer.name("alternatelabel")
        nullableStringAdapter.toJson(writer, value_.alternateLabel)
        writer.name("digipass_partner_id")
        nullableStringAdapter.toJson(writer, value_.digipassPartnerId)
        writer.name("grouped_pois")
        // childIds goes out under "grouped_pois", the name branch 30 reads.
        listOfStringAdapter.toJson(writer, value_.childIds)
        writer.name("showduration")
        // showDuration is always written as a number, since the property is a primitive int.
        intAdapter.toJson(writer, value_.showDuration)
        writer.name("theatershow_title")
        nullableStringAdapter.toJson(writer, value_.theaterShowTitle)
        writer.name("theatershow_description")
        nullableStringAdapter.toJson(writer, value_.theaterShowDescription)
        writer.name("instruction_text")
        nullableStringAdapter.toJson(writer, value_.instructionText)
        writer.name("color_codes")
        colorsAdapter.toJson(writer, value_.instructionColors)
        writer.name("menu_card_pdf")
        urlAdapter.toJson(writer, value_.menuCardPdf)
        writer.name("accessibility_group_size")
        // A null group size is passed to the boxed delegate, which decides how to write it.
        nullableIntAdapter.toJson(writer, value_.accessibilityGroupSize)
        writer.name("accessibility_description")
        nullableStringAdapter.toJson(writer, value_.accessibilityDescription)
        writer.name("accessibility_alternative")
        nullableStringAdapter.toJson(writer, value_.accessibilityAlternative)
        writer.name("accessibility_video_url")
        urlAdapter.toJson(writer, value_.accessibilityVideoUrl)
        writer.endObject()
    }

    /**
     * The capacity 37 is the exact length of the three appended pieces, 21 + 15 + 1 characters, so
     * the builder does not need to grow.
     */
    override fun toString(): String = buildString(37) {
            append("GeneratedJsonAdapter(").append("PointOfInterest").append(')')
        }
}
