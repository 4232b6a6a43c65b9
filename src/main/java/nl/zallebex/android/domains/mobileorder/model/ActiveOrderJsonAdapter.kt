/*
 * Converts ActiveOrder to and from JSON with Moshi, keeping each property under a JSON key of the
 * same name. fromJson reads every key into a local and skips unknown keys. It throws if any
 * required key holds a JSON null or is absent, then calls the constructor directly. Every
 * constructor parameter is required, so no defaults mask or reflection is needed. fulfilment is
 * the only property that may be null or missing. toJson always writes all eight keys in the same
 * order that fromJson's options list uses.
 */
package nl.zallebex.android.domains.mobileorder.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

import com.squareup.moshi.internal.Util

/**
 * [JsonAdapter] for [ActiveOrder].
 */
class ActiveOrderJsonAdapter(moshi: Moshi) : JsonAdapter<ActiveOrder>() {
    /**
     * Each position here is the index selectName returns, and the when in fromJson relies on that
     * order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "basketId",
        "orderNumber",
        "status",
        "fulfilment",
        "payments",
        "externalId",
        "total",
        "lines")
    /**
     * One adapter serves basketId, orderNumber and externalId; "basketId" only labels Moshi's
     * messages.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "basketId")
    private val statusAdapter: JsonAdapter<Status> = moshi.adapter(Status::class.java, emptySet(),
        "status")
    private val nullableFulfilmentAdapter: JsonAdapter<Fulfilment?> =
        moshi.adapter(Fulfilment::class.java, emptySet(), "fulfilment")
    private val listOfPaymentAdapter: JsonAdapter<List<Payment>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, Payment::class.java),
            emptySet(), "payments")
    private val totalAdapter: JsonAdapter<Total> = moshi.adapter(Total::class.java, emptySet(),
        "total")
    private val listOfLineAdapter: JsonAdapter<List<Line>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, Line::class.java), emptySet(),
            "lines")

    /**
     * 33 is the length of "GeneratedJsonAdapter(ActiveOrder)": 21 + 11 + 1.
     */
    override fun toString(): String = buildString(33) {
            append("GeneratedJsonAdapter(").append("ActiveOrder").append(')')
        }

    override fun fromJson(reader: JsonReader): ActiveOrder {
        var basketId: String? = null
        var orderNumber: String? = null
        var status: Status? = null
        var fulfilment: Fulfilment? = null
        var payments: List<Payment>? = null
        var externalId: String? = null
        var total: Total? = null
        var lines: List<Line>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are consumed along with their values so the reader stays on the
                    // next name.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    basketId = stringAdapter.fromJson(reader)
                    if (basketId == null) {
                        throw Util.unexpectedNull("basketId",
                            "basketId",
                            reader)
                    }
                }

                1 -> {
                    orderNumber = stringAdapter.fromJson(reader)
                    if (orderNumber == null) {
                        throw Util.unexpectedNull("orderNumber",
                            "orderNumber",
                            reader)
                    }
                }

                2 -> {
                    status = statusAdapter.fromJson(reader)
                    if (status == null) {
                        throw Util.unexpectedNull("status", "status", reader)
                    }
                }

                3 -> {
                    // A JSON null or an absent "fulfilment" both leave null here, which the
                    // nullable property accepts, so nothing is checked.
                    fulfilment = nullableFulfilmentAdapter.fromJson(reader)
                }

                4 -> {
                    // An empty JSON array passes; only a JSON null is rejected.
                    payments = listOfPaymentAdapter.fromJson(reader)
                    if (payments == null) {
                        throw Util.unexpectedNull("payments", "payments", reader)
                    }
                }

                5 -> {
                    externalId = stringAdapter.fromJson(reader)
                    if (externalId == null) {
                        throw Util.unexpectedNull("externalId",
                            "externalId",
                            reader)
                    }
                }

                6 -> {
                    total = totalAdapter.fromJson(reader)
                    if (total == null) {
                        throw Util.unexpectedNull("total", "total", reader)
                    }
                }

                7 -> {
                    lines = listOfLineAdapter.fromJson(reader)
                    if (lines == null) {
                        throw Util.unexpectedNull("lines", "lines", reader)
                    }
                }
            }
        }
        reader.endObject()
        // These checks catch keys that never appeared. A key that appeared with a null value was
        // already rejected inside the loop.
        if (basketId == null) {
            throw Util.missingProperty("basketId", "basketId", reader)
        }
        if (orderNumber == null) {
            throw Util.missingProperty("orderNumber", "orderNumber", reader)
        }
        if (status == null) {
            throw Util.missingProperty("status", "status", reader)
        }
        if (payments == null) {
            throw Util.missingProperty("payments", "payments", reader)
        }
        if (externalId == null) {
            throw Util.missingProperty("externalId", "externalId", reader)
        }
        if (total == null) {
            throw Util.missingProperty("total", "total", reader)
        }
        if (lines == null) {
            throw Util.missingProperty("lines", "lines", reader)
        }
        // Every required local has been null-checked above, so smart casts let them pass as
        // non-null arguments.
        return ActiveOrder(basketId, orderNumber, status, fulfilment, payments, externalId, total,
            lines)
    }

    override fun toJson(writer: JsonWriter, value: ActiveOrder?) {
        if (value == null) {
            // Null input must go through nullSafe(); this adapter only writes real objects.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("basketId")
        stringAdapter.toJson(writer, value.basketId)
        writer.name("orderNumber")
        stringAdapter.toJson(writer, value.orderNumber)
        writer.name("status")
        statusAdapter.toJson(writer, value.status)
        writer.name("fulfilment")
        // Written even when fulfilment is null; the nullable adapter emits a JSON null for it.
        nullableFulfilmentAdapter.toJson(writer, value.fulfilment)
        writer.name("payments")
        listOfPaymentAdapter.toJson(writer, value.payments)
        writer.name("externalId")
        stringAdapter.toJson(writer, value.externalId)
        writer.name("total")
        totalAdapter.toJson(writer, value.total)
        writer.name("lines")
        listOfLineAdapter.toJson(writer, value.lines)
        writer.endObject()
    }
}
