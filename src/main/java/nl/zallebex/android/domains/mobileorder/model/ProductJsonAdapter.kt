/*
 * Moshi adapter for Product that nests the ProductDetails adapter and a List<Step> adapter taken
 * from the same Moshi instance. fromJson walks the object's keys once, hands each to a delegate by
 * its index in options and skips unknown keys. Required fields are enforced when the object ends,
 * and toJson writes all six fields in a fixed order.
 */
package nl.zallebex.android.domains.mobileorder.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

public class ProductJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<Product>() {
    /**
     * Indices 0 to 5 here must match the when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("itemId", "price", "soldOut", "limitedSupply", "details", "steps")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "itemId")

    /**
     * javaObjectType asks Moshi for the boxed Double adapter, so a JSON null price decodes to null
     * instead of failing.
     */
    private val doubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType, emptySet(), "price")

    /**
     * Reused for both soldOut and limitedSupply; the name passed here only labels lookup errors.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(), "soldOut")

    private val productDetailsAdapter: JsonAdapter<ProductDetails> = moshi.adapter(ProductDetails::class.java, emptySet(), "details")

    /**
     * Types.newParameterizedType builds the List<Step> type at runtime, which a plain class
     * literal cannot express because of erasure.
     */
    private val listOfStepAdapter: JsonAdapter<List<Step>> = moshi.adapter(Types.newParameterizedType(List::class.java, Step::class.java), emptySet(), "steps")

    override fun fromJson(reader: JsonReader): Product {
        var itemId: String? = null
        var price: Double? = null
        var soldOut: Boolean? = null
        var limitedSupply: Boolean? = null
        var details: ProductDetails? = null
        var steps: List<Step>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> itemId = stringAdapter.fromJson(reader)
                // itemId and price get no null check, so a null value or a missing key both leave
                // them null in the Product.
                1 -> price = doubleAdapter.fromJson(reader)
                2 ->
                    soldOut = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("soldOut", "soldOut", reader)
                3 ->
                    limitedSupply = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("limitedSupply", "limitedSupply", reader)
                4 ->
                    details = productDetailsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("details", "details", reader)
                5 ->
                    steps = listOfStepAdapter.fromJson(reader) ?: throw Util.unexpectedNull("steps", "steps", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // soldOut, limitedSupply, details and steps must all have appeared. For example,
        // {"soldOut":false,"limitedSupply":true,"details":{...},"steps":[]} yields a Product with
        // null itemId and price and an empty step list.
        return Product(
            itemId = itemId,
            price = price,
            soldOut = soldOut ?: throw Util.missingProperty("soldOut", "soldOut", reader),
            limitedSupply = limitedSupply ?: throw Util.missingProperty("limitedSupply", "limitedSupply", reader),
            details = details ?: throw Util.missingProperty("details", "details", reader),
            steps = steps ?: throw Util.missingProperty("steps", "steps", reader),
        )
    }

    /**
     * Nulls are rejected up front; callers that need nullable output use the nullSafe wrapper the
     * message names.
     */
    override fun toJson(writer: JsonWriter, value_: Product?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("itemId")
        stringAdapter.toJson(writer, value_.itemId)
        writer.name("price")
        doubleAdapter.toJson(writer, value_.price)
        writer.name("soldOut")
        booleanAdapter.toJson(writer, value_.soldOut)
        writer.name("limitedSupply")
        booleanAdapter.toJson(writer, value_.limitedSupply)
        writer.name("details")
        productDetailsAdapter.toJson(writer, value_.details)
        writer.name("steps")
        listOfStepAdapter.toJson(writer, value_.steps)
        writer.endObject()
    }

    /**
     * Capacity 29 equals the length of GeneratedJsonAdapter(Product): 21 + 7 + 1.
     */
    override fun toString(): String = buildString(29) {
        append("GeneratedJsonAdapter(").append("Product").append(')')
    }
}
