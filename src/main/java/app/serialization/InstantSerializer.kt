package app.serialization

import Mm.c_2
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

public object InstantSerializer : KSerializer<c_2> {
    override val descriptor = PrimitiveSerialDescriptor("Instant", PrimitiveKind.STRING)
    /**
     * Encodes with toString and decodes with c_2.Companion.c, so c must accept whatever toString
     * produces.
     */
    override fun deserialize(decoder: Decoder) = c_2.Companion.c(decoder.decodeString())
    override fun serialize(encoder: Encoder, value: c_2) = encoder.encodeString(value.toString())
}
