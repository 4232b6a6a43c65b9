/*
 * Moshi adapter that reads and writes ProductDetails as a flat JSON object. Delegate adapters are
 * fetched once in the constructor and reused by fromJson and toJson. fromJson gathers values into
 * nullable locals and builds the object only after the closing brace, so required fields are
 * checked at the end.
 */
package nl.zallebex.android.domains.mobileorder.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class ProductDetailsJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ProductDetails>() {
    /**
     * A name's position in this list is the index selectName returns, so the when branches in
     * fromJson depend on this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("productId", "name", "description", "image", "complex")

    /**
     * Shared by productId, description and image; the last argument only labels the field in
     * lookup error messages.
     */
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "productId")

    private val nameAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "name")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(), "complex")

    override fun fromJson(reader: JsonReader): ProductDetails {
        var productId: String? = null
        var name: String? = null
        var description: String? = null
        var image: String? = null
        var complex: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> productId = stringAdapter.fromJson(reader)
                // An explicit JSON null for name fails here at once, while a name that never
                // appears fails later in missingProperty.
                1 ->
                    name = nameAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
                2 -> description = stringAdapter.fromJson(reader)
                3 -> image = stringAdapter.fromJson(reader)
                4 ->
                    complex = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("complex", "complex", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Duplicate keys are not rejected, so the last value read wins. For
        // {"name":"Tea","complex":false,"x":1} the result has null productId, description and
        // image, and x is skipped.
        return ProductDetails(
            productId = productId,
            name = name ?: throw Util.missingProperty("name", "name", reader),
            description = description,
            image = image,
            complex = complex ?: throw Util.missingProperty("complex", "complex", reader),
        )
    }

    override fun toJson(writer: JsonWriter, value_: ProductDetails?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("productId")
        stringAdapter.toJson(writer, value_.productId)
        writer.name("name")
        nameAdapter.toJson(writer, value_.name)
        writer.name("description")
        stringAdapter.toJson(writer, value_.description)
        writer.name("image")
        stringAdapter.toJson(writer, value_.image)
        writer.name("complex")
        booleanAdapter.toJson(writer, value_.complex)
        writer.endObject()
    }

    /**
     * Capacity 36 is the exact length of GeneratedJsonAdapter(ProductDetails): 21 + 14 + 1
     * characters.
     */
    override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(").append("ProductDetails").append(')')
    }
}
