/*
 * Converts between a JSON object and an AdditionalCost with Moshi. fromJson reads keys in any
 * order into nullable locals, routing each by its index in options, and builds the object once the
 * JSON object closes. id, type, productCode, quantity, price and totalPrice are required, while
 * productData and chargeType may be absent or null. toJson writes all eight keys in a fixed order
 * through the same adapters, which are created once from the given Moshi.
 */
package nl.zallebex.android.domains.resorts.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

@Suppress("FunctionOnlyReturningConstant", "LongParameterList")
internal class AdditionalCostJsonAdapter(moshi: Moshi) : JsonAdapter<AdditionalCost>() {
    /**
     * Indices 0 to 7 follow this order and must match the when branches in fromJson; for example,
     * "chargeType" selects 5.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id",
        "type",
        "productCode",
        "productData",
        "quantity",
        "chargeType",
        "price",
        "totalPrice"
    )

    /**
     * Shared by the three required string fields id, type and productCode.
     */
    private val idAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java, emptySet(), "id"
    )

    private val productDataAdapter: JsonAdapter<ProductData?> = moshi.adapter(
        ProductData::class.java, emptySet(), "productData"
    )

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.javaPrimitiveType!!, emptySet(), "quantity"
    )

    /**
     * Kept apart from idAdapter because chargeType is nullable, and its results are stored without
     * a null check.
     */
    private val chargeTypeAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java, emptySet(), "chargeType"
    )

    /**
     * Shared by price and totalPrice; totalPrice is read as sent, not computed from price and
     * quantity.
     */
    private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(
        Double::class.javaPrimitiveType!!, emptySet(), "price"
    )

    override fun toString(): String = "GeneratedJsonAdapter(AdditionalCost)"

    override fun fromJson(reader: JsonReader): AdditionalCost {
        var id: String? = null
        var type: String? = null
        var productCode: String? = null
        var productData: ProductData? = null
        var quantity: Int? = null
        var chargeType: String? = null
        var price: Double? = null
        var totalPrice: Double? = null
        reader.beginObject()

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // selectName does not consume an unrecognised key, so both the name and the
                    // value are skipped and the key is ignored.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    val it = idAdapter.fromJson(reader) ?: throw unexpectedNull("id", "id", reader)
                    id = it
                }
                1 -> {
                    val it = idAdapter.fromJson(reader) ?: throw unexpectedNull("type", "type", reader)
                    type = it
                }
                2 -> {
                    val it = idAdapter.fromJson(reader) ?: throw unexpectedNull("productCode", "productCode", reader)
                    productCode = it
                }
                3 -> {
                    // There is no null check here: an explicit null and an absent key both leave
                    // productData as null, and a later duplicate key overwrites an earlier value.
                    productData = productDataAdapter.fromJson(reader)
                }
                4 -> {
                    val it = intAdapter.fromJson(reader) ?: throw unexpectedNull("quantity", "quantity", reader)
                    quantity = it
                }
                5 -> {
                    chargeType = chargeTypeAdapter.fromJson(reader)
                }
                6 -> {
                    val it = doubleAdapter.fromJson(reader) ?: throw unexpectedNull("price", "price", reader)
                    price = it
                }
                7 -> {
                    val it = doubleAdapter.fromJson(reader) ?: throw unexpectedNull("totalPrice", "totalPrice", reader)
                    totalPrice = it
                }
            }
        }
        reader.endObject()

        // Only the six non-nullable fields are checked, in argument order, so {"id":"a"} fails
        // with missingProperty on type.
        return AdditionalCost(
            id = id ?: throw missingProperty("id", "id", reader),
            type = type ?: throw missingProperty("type", "type", reader),
            productCode = productCode ?: throw missingProperty("productCode", "productCode", reader),
            productData = productData,
            quantity = quantity ?: throw missingProperty("quantity", "quantity", reader),
            chargeType = chargeType,
            price = price ?: throw missingProperty("price", "price", reader),
            totalPrice = totalPrice ?: throw missingProperty("totalPrice", "totalPrice", reader)
        )
    }

    /**
     * Writing a null AdditionalCost throws; wrap the adapter with nullSafe() to allow it.
     */
    override fun toJson(writer: JsonWriter, value_: AdditionalCost?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("id")
        idAdapter.toJson(writer, value_.id)
        writer.name("type")
        idAdapter.toJson(writer, value_.type)
        writer.name("productCode")
        idAdapter.toJson(writer, value_.productCode)
        writer.name("productData")
        productDataAdapter.toJson(writer, value_.productData)
        writer.name("quantity")
        intAdapter.toJson(writer, value_.quantity)
        writer.name("chargeType")
        chargeTypeAdapter.toJson(writer, value_.chargeType)
        writer.name("price")
        doubleAdapter.toJson(writer, value_.price)
        writer.name("totalPrice")
        doubleAdapter.toJson(writer, value_.totalPrice)
        writer.endObject()
    }
}
