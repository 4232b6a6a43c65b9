/*
 * Reads and writes PointDestination as a JSON object with keys "lat", "lng" and "poiId". Both
 * coordinates are required and share one primitive Double adapter. poiId goes through a String
 * adapter whose result may be null. fromJson accepts the keys in any order before building the
 * point, and toJson writes lat, lng and poiId in that order.
 */
package nl.zallebex.android.domains.directions.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class PointDestinationJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PointDestination>() {
    public override fun fromJson(reader: JsonReader): PointDestination {
        var lat: Double? = null
        var lng: Double? = null
        var poiId: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    lat = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("lat",
                        "lat", reader)
                }
                1 -> {
                    lng = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("lng",
                        "lng", reader)
                }
                // There is no null check here, so an explicit null and an absent poiId both leave
                // poiId null.
                2 -> {
                    poiId = stringAdapter.fromJson(reader)
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: {"lat": 52.37, "lng": 4.89} parses with poiId null, while {"lat": 52.37} throws
        // missingProperty for lng.
        return PointDestination(
            lat = lat ?: throw Util.missingProperty("lat", "lat", reader),
            lng = lng ?: throw Util.missingProperty("lng", "lng", reader),
            poiId = poiId
        )
    }

    public override fun toJson(writer: JsonWriter, value_: PointDestination?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("lat")
        doubleAdapter.toJson(writer, value_.lat)
        writer.name("lng")
        doubleAdapter.toJson(writer, value_.lng)
        // The poiId name is written even when the value is null. The string adapter and the writer
        // decide how that null is emitted.
        writer.name("poiId")
        stringAdapter.toJson(writer, value_.poiId)
        writer.endObject()
    }

    public override fun toString(): String = buildString(38) {
            append("GeneratedJsonAdapter(")
            append("PointDestination")
            append(')')
        }

    private val options: JsonReader.Options = JsonReader.Options.of("lat", "lng", "poiId")

    private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.javaPrimitiveType!!,
        emptySet(), "lat")

    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
        "poiId")
}
