/*
 * Lets kotlinx.serialization handle kotlinx.datetime Instant values as one string primitive, so an
 * Instant field is encoded as text instead of a structure.
 */
package app.serialization

import kotlinx.datetime.Instant
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

public object InstantSerializer : KSerializer<Instant> {
    /**
     * The STRING kind tells formats to treat the value as a plain string.
     */
    override val descriptor = PrimitiveSerialDescriptor("Instant", PrimitiveKind.STRING)
    /**
     * Encodes with toString and decodes with Instant.parse, so parse must accept whatever toString
     * produces.
     */
    override fun deserialize(decoder: Decoder) = Instant.parse(decoder.decodeString())
    /**
     * A string that Instant.parse rejects makes deserialize throw, which fails decoding.
     */
    override fun serialize(encoder: Encoder, value: Instant) = encoder.encodeString(value.toString())
}
