/*
 * Wraps the tag bytes without copying them, so changing the array from outside changes this
 * object's equality, hash and order.
 */
package app.ble.session

/**
 * A record's tag bytes, equal and hashed by content, ordered by unsigned bytes.
 */
class RecordIdentifier(private val data: ByteArray) : Comparable<RecordIdentifier> {
    val bytes: ByteArray get() = data

    fun bytes(): ByteArray = data

    override fun compareTo(other: RecordIdentifier): Int {
        for (i in 0 until minOf(data.size, other.data.size)) {
            // Masking with 0xFF compares the bytes as unsigned values, so 0x80 sorts after 0x7F.
            val diff = (data[i].toInt() and 0xFF) - (other.data[i].toInt() and 0xFF)
            if (diff != 0) return diff
        }
        // When one array is a prefix of the other, the shorter sorts first: [01] comes before [01
        // 00].
        return data.size - other.data.size
    }

    override fun equals(other: Any?) = other is RecordIdentifier && data.contentEquals(other.data)

    override fun hashCode() = data.contentHashCode()

    override fun toString() = toHexString(data)
}

typealias ResultData = RecordIdentifier
