@file:JvmName("Hex")

package app.ble.session

/**
 * One BER-TLV entry. tagNumber holds the tag's bytes read as a big-endian number, so tag 9F 01
 * is 0x9F01.
 */
class Tlv(val tagNumber: Long, val value: ByteArray)

/**
 * BER-TLV codec: a tag of one byte, or more when its low five bits are all set (later bytes
 * continue while bit 8 is set); a length of one byte below 0x80, else 0x81..0x83 and that many
 * length bytes.
 */
class BerTlv {

    /**
     * Decodes the entries from offset skip up to skip + limit (the end when limit is negative).
     * A truncated or malformed entry throws IllegalArgumentException.
     */
    fun decodeAll(bytes: ByteArray, skip: Int = 0, limit: Int = -1): List<Tlv> {
        val end = if (limit < 0) bytes.size else skip + limit
        require(skip in 0..end && end <= bytes.size) { "Invalid TLV range $skip..$end of ${bytes.size}" }
        val result = ArrayList<Tlv>()
        var i = skip
        fun next(): Int {
            require(i < end) { "Truncated TLV at $i" }
            return bytes[i++].toInt() and 0xFF
        }
        while (i < end) {
            var first = next()
            var tag = first.toLong()
            if (first and 0x1F == 0x1F) {
                do {
                    first = next()
                    tag = (tag shl 8) or first.toLong()
                } while (first and 0x80 != 0)
            }
            var length = next()
            if (length >= 0x80) {
                val count = length and 0x7F
                require(count in 1..3) { "Unsupported TLV length form 0x%02x".format(length) }
                length = 0
                repeat(count) { length = (length shl 8) or next() }
            }
            require(length <= end - i) { "TLV length $length exceeds the data" }
            result += Tlv(tag, bytes.copyOfRange(i, i + length))
            i += length
        }
        return result
    }

    fun encodeAll(tlvs: List<Tlv>): ByteArray {
        val out = java.io.ByteArrayOutputStream()
        for (tlv in tlvs) {
            out.write(transform(TagEncoder.toBytes(tlv.tagNumber)))
            val length = tlv.value.size
            when {
                length < 0x80 -> out.write(length)
                length <= 0xFF -> out.write(byteArrayOf(0x81.toByte(), length.toByte()))
                length <= 0xFFFF -> out.write(byteArrayOf(0x82.toByte(), (length shr 8).toByte(), length.toByte()))
                else -> out.write(byteArrayOf(0x83.toByte(), (length shr 16).toByte(), (length shr 8).toByte(), length.toByte()))
            }
            out.write(tlv.value)
        }
        return out.toByteArray()
    }
}

object TagEncoder {
    /** The eight big-endian bytes of a tag number. */
    fun toBytes(tagNumber: Long): ByteArray = ByteArray(8) { (tagNumber shr (56 - 8 * it)).toByte() }
}

/** Drops leading zero bytes, keeping at least one: the tag bytes of a tag number. */
fun transform(bytes: ByteArray): ByteArray {
    val start = bytes.indexOfFirst { it != 0.toByte() }
    return if (start < 0) byteArrayOf(0) else bytes.copyOfRange(start, bytes.size)
}

/** Reads bytes as a big-endian number. */
fun toLong(bytes: ByteArray): Long = bytes.fold(0L) { acc, b -> (acc shl 8) or (b.toLong() and 0xFF) }

fun prependByte(first: Byte, bytes: ByteArray): ByteArray = byteArrayOf(first) + bytes

fun toHexString(bytes: ByteArray): String = bytes.toHexString()

object HexUtils {
    /** Throws IllegalArgumentException for an odd length or a character that is not hex. */
    fun hexToBytes(hex: String): ByteArray = hex.hexToByteArray()

    fun isHex(text: String): Boolean = text.length % 2 == 0 && text.all { Character.digit(it, 16) >= 0 }
}
