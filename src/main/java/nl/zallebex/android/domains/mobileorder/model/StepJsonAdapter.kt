/*
 * Reads and writes Step as a JSON object with Moshi. fromJson walks the object, keeps each known
 * field in a local nullable variable, skips unknown names, and builds Step after the object
 * closes. It fails if a required field never appeared. toJson writes all five fields in a fixed
 * order. The name table and the three child adapters are built once per adapter instance and
 * reused on every call.
 */
package nl.zallebex.android.domains.mobileorder.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

import com.squareup.moshi.internal.Util

class StepJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<Step>() {
    /**
     * selectName returns a name's index in this list, so this order must match the when branches 0
     * to 4 in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("stepId", "name", "minimumSelection",
            "maximumSelection", "options")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "stepId")
    /**
     * The boxed Int type lets a JSON null become a Kotlin null, and the same adapter serves both
     * selection bounds.
     */
    private val intAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
            "minimumSelection")
    private val listOfOptionAdapter: JsonAdapter<List<Option>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, Option::class.java), emptySet(), "options")

    override fun toString(): String  = "GeneratedJsonAdapter(Step)"

    override fun fromJson(reader: JsonReader): Step {
        var stepId: String? = null
        var name: String? = null
        var minimumSelection: Int? = null
        var maximumSelection: Int? = null
        var options_: List<Option>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit null for a required field throws here, while an absent field is only
                // caught after the loop by missingProperty.
                0 -> stepId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("stepId", "stepId", reader)
                1 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
                2 -> minimumSelection = intAdapter.fromJson(reader)
                3 -> maximumSelection = intAdapter.fromJson(reader)
                4 -> options_ = listOfOptionAdapter.fromJson(reader) ?: throw Util.unexpectedNull("options_", "options",
                        reader)
                -1 -> {
                    // -1 means the name is not in the table, and skipping both name and value
                    // keeps the reader on the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return Step(
        stepId = stepId ?: throw Util.missingProperty("stepId", "stepId", reader),
        name = name ?: throw Util.missingProperty("name", "name", reader),
        minimumSelection = minimumSelection,
        maximumSelection = maximumSelection,
        options = options_ ?: throw Util.missingProperty("options_", "options", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: Step?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("stepId")
        stringAdapter.toJson(writer, value_.stepId)
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("minimumSelection")
        intAdapter.toJson(writer, value_.minimumSelection)
        writer.name("maximumSelection")
        intAdapter.toJson(writer, value_.maximumSelection)
        writer.name("options")
        listOfOptionAdapter.toJson(writer, value_.options)
        writer.endObject()
    }
}
