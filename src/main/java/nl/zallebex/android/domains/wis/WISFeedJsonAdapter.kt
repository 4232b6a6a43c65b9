/*
 * Converts WISFeed to and from a JSON object keyed Event, BusinessEvent, OpeningHours,
 * AttractionInfo and EmergencyMessage. toJson writes the five keys in that order. Both event keys
 * share one WISEvent adapter. fromJson reads keys in any order, skips unknown ones and clears one
 * bit of mask0 for each known key it meets. When all five were seen it calls the constructor
 * directly. Otherwise it uses a cached reflective lookup of the default-argument constructor, so
 * absent keys take their declared defaults.
 */
package nl.zallebex.android.domains.wis

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import emergency.LocalizedWISEmergencyMessage
import java.lang.reflect.Constructor

@Suppress("unused", "unchecked", "ktlint:standard:function-naming")
class WISFeedJsonAdapter(
    moshi: Moshi
) : JsonAdapter<WISFeed>() {
    /**
     * The index of each key in this list is both its selectName result and the mask bit it clears
     * in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("Event", "BusinessEvent", "OpeningHours", "AttractionInfo", "EmergencyMessage")
    private val eventAdapter: JsonAdapter<WISEvent?> = moshi.adapter(WISEvent::class.java, emptySet(), "event")
    private val openingHoursAdapter: JsonAdapter<WISOpeningHours?> = moshi.adapter(WISOpeningHours::class.java, emptySet(), "openingHours")
    /**
     * Built from List<WISPointOfInterestInfo> so each element goes through the adapter for
     * WISPointOfInterestInfo.
     */
    private val listOfPointOfInterestInfoAdapter: JsonAdapter<List<WISPointOfInterestInfo>> = moshi.adapter(Types.newParameterizedType(List::class.java, WISPointOfInterestInfo::class.java), emptySet(), "items")
    private val wisEmergencyMessageAdapter: JsonAdapter<LocalizedWISEmergencyMessage?> = moshi.adapter(LocalizedWISEmergencyMessage::class.java, emptySet(), "localizedEmergencyMessage")

    /**
     * Holds the default-argument constructor once it is found; two threads may both look it up
     * before either stores it.
     */
    @Volatile
    private var constructorRef: Constructor<WISFeed>? = null

    override fun toString(): String = "GeneratedJsonAdapter(WISFeed)".run { "GeneratedJsonAdapter(WISFeed)" }

    override fun toJson(writer: JsonWriter, value: WISFeed?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("Event")
        eventAdapter.toJson(writer, value.event)
        writer.name("BusinessEvent")
        eventAdapter.toJson(writer, value.businessEvent)
        writer.name("OpeningHours")
        openingHoursAdapter.toJson(writer, value.openingHours)
        writer.name("AttractionInfo")
        listOfPointOfInterestInfoAdapter.toJson(writer, value.items)
        writer.name("EmergencyMessage")
        wisEmergencyMessageAdapter.toJson(writer, value.localizedEmergencyMessage)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): WISFeed {
        var event: WISEvent? = null
        var businessEvent: WISEvent? = null
        var openingHours: WISOpeningHours? = null
        var items: List<WISPointOfInterestInfo>? = null
        var emergencyMessage: LocalizedWISEmergencyMessage? = null
        // Each bit cleared marks a defaulted parameter that was present in the JSON.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    event = eventAdapter.fromJson(reader)
                    // Bit n stands for parameter n of the constructor: Event clears bit 0
                    // (0xfffffffe), and the following keys clear bits 1 through 4.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }

                1 -> {
                    businessEvent = eventAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }

                2 -> {
                    openingHours = openingHoursAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }

                3 -> {
                    // Unlike the other keys, an explicit null for AttractionInfo is an error,
                    // since items is a non-null list; only leaving the key out gives the empty
                    // default.
                    items = listOfPointOfInterestInfoAdapter.fromJson(reader) ?: throw Util.unexpectedNull("items", "AttractionInfo",
                        reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }

                4 -> {
                    emergencyMessage = wisEmergencyMessageAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xffffffe0 means all five low bits were cleared, so every key was present. Example: JSON
        // with only Event and AttractionInfo gives 0xfffffff6, which falls through to the
        // default-argument constructor.
        if (mask0 == 0xffffffe0.toInt()) {
            return WISFeed(
                event = event,
                businessEvent = businessEvent,
                openingHours = openingHours,
                items = items as List<WISPointOfInterestInfo>,
                localizedEmergencyMessage = emergencyMessage,
            )
        }
        // Some parameters were absent: use the synthetic constructor that applies their defaults.
        val localConstructor: Constructor<WISFeed> =
            constructorRef ?: WISFeed::class.java.getDeclaredConstructor(
                WISEvent::class.java,
                WISEvent::class.java,
                WISOpeningHours::class.java,
                List::class.java,
                LocalizedWISEmergencyMessage::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER,
            ).also { constructorRef = it }
        // Set bits in mask0 make the constructor use defaults for those parameters and ignore the
        // null values passed in their place, for example the empty list for an absent
        // AttractionInfo; the final null fills the marker parameter.
        return localConstructor.newInstance(
            event,
            businessEvent,
            openingHours,
            items,
            emergencyMessage,
            mask0,
            null,
        )
    }
}
