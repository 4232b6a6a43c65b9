/*
 * Moshi adapter for Status that maps seven JSON keys onto the data class, including a
 * ZonedDateTime and a State whose adapters come from the supplied Moshi. All delegate lookups
 * happen once during construction, so a Moshi lacking one fails there rather than on first use.
 * fromJson fills nullable locals key by key, skips unknown keys and checks required fields only
 * after endObject. toJson writes every field in the same order as options.
 */
package nl.zallebex.android.domains.mobileorder.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import orderstate.State
import java.time.ZonedDateTime

public class StatusJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<Status>() {
    /**
     * Index order here drives the when in fromJson: foodTrackerId is 0 and disabled is 6.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "foodTrackerId",
        "number",
        "location",
        "pickupArea",
        "lastUpdated",
        "state",
        "disabled"
    )

    /**
     * Serves both optional strings, foodTrackerId and pickupArea.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "foodTrackerId")

    /**
     * Serves number and location; a JSON null for either is reported by unexpectedNull with that
     * field's name.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "number")

    private val nullableZonedDateTimeAdapter: JsonAdapter<ZonedDateTime?> = moshi.adapter(ZonedDateTime::class.java, emptySet(), "lastUpdated")

    /**
     * How state is decoded depends entirely on the adapter the Moshi instance supplies for
     * orderstate.State.
     */
    private val stateAdapter: JsonAdapter<State> = moshi.adapter(State::class.java, emptySet(), "state")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(), "disabled")

    override fun fromJson(reader: JsonReader): Status {
        var foodTrackerId: String? = null
        var number: String? = null
        var location: String? = null
        var pickupArea: String? = null
        var lastUpdated: ZonedDateTime? = null
        var state: State? = null
        var disabled: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // A repeated key overwrites the earlier value rather than failing.
            when (reader.selectName(options)) {
                0 -> foodTrackerId = nullableStringAdapter.fromJson(reader)
                1 ->
                    number = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("number", "number", reader)
                2 ->
                    location = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("location", "location", reader)
                3 -> pickupArea = nullableStringAdapter.fromJson(reader)
                4 -> lastUpdated = nullableZonedDateTimeAdapter.fromJson(reader)
                5 ->
                    state = stateAdapter.fromJson(reader) ?: throw Util.unexpectedNull("state", "state", reader)
                6 ->
                    disabled = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("disabled", "disabled", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For an object with only number "7", location "A", a state and disabled false, the result
        // has null foodTrackerId, pickupArea and lastUpdated; leaving out disabled raises
        // missingProperty instead.
        return Status(
            foodTrackerId = foodTrackerId,
            number = number ?: throw Util.missingProperty("number", "number", reader),
            location = location ?: throw Util.missingProperty("location", "location", reader),
            pickupArea = pickupArea,
            lastUpdated = lastUpdated,
            state = state ?: throw Util.missingProperty("state", "state", reader),
            disabled = disabled ?: throw Util.missingProperty("disabled", "disabled", reader),
        )
    }

    /**
     * value_ must be non-null; wrap the adapter with nullSafe to write null statuses.
     */
    override fun toJson(writer: JsonWriter, value_: Status?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("foodTrackerId")
        nullableStringAdapter.toJson(writer, value_.foodTrackerId)
        writer.name("number")
        stringAdapter.toJson(writer, value_.number)
        writer.name("location")
        stringAdapter.toJson(writer, value_.location)
        writer.name("pickupArea")
        nullableStringAdapter.toJson(writer, value_.pickupArea)
        writer.name("lastUpdated")
        nullableZonedDateTimeAdapter.toJson(writer, value_.lastUpdated)
        writer.name("state")
        stateAdapter.toJson(writer, value_.state)
        writer.name("disabled")
        booleanAdapter.toJson(writer, value_.disabled)
        writer.endObject()
    }

    /**
     * 28 is the exact length of GeneratedJsonAdapter(Status): 21 + 6 + 1.
     */
    override fun toString(): String = buildString(28) {
        append("GeneratedJsonAdapter(").append("Status").append(')')
    }
}
