/*
 * Parses a hex string into records keyed by identifier, using AccessTableCodec, and can encode
 * them back. The constructor turns malformed hex into JustinException(402). Equality and hashing
 * use only the set of identifiers.
 */
package app.ble.session

import doorlock.error.JustinException
import app.ble.session.AccessTableCodec.decodeAccessRecords
import app.ble.session.AccessTableCodec.encodeAccessRecords

import android.text.TextUtils

abstract class TagSet @Throws(JustinException::class) constructor(hexData: String) {

    /**
     * An id value must be exactly 32 hex characters, which is 16 bytes.
     */
    private val tagLength: Byte = 32
    private val tags = mutableMapOf<ResultData, DataRecord>()

    init {
        tags += decodeAccessRecords(
            try {
                HexUtils.hexToBytes(hexData)
            } catch (e: IllegalArgumentException) {
                throw JustinException(402)
            }
        )
    }

    fun encode(): String = encodeAccessRecords(tags)

    operator fun contains(tagId: ResultData) = tags.containsKey(tagId)

    operator fun get(tagId: ResultData) = tags[tagId]

    /**
     * Requires an id of non-empty hex exactly 32 characters long, and a serviceId of non-empty hex
     * of any length.
     */
    fun isValid(): Boolean {

        val id = ResultData(Tag.id())
        val serviceId = ResultData(Tag.serviceId())

        return (tags.containsKey(id)
                && !TextUtils.isEmpty(tags.getValue(id).toHex())
                && HexUtils.isHex(tags.getValue(id).toHex())
                && tags.getValue(id).toHex().length == (tagLength).toInt()

                && tags.containsKey(serviceId)
                && !TextUtils.isEmpty(tags.getValue(serviceId).toHex())
                && HexUtils.isHex(tags.getValue(serviceId).toHex()))
    }

    fun putTag(tag: DataRecord) {
        // A record with an identifier already present replaces the old one.
        tags[tag.identifier] = tag
    }

    /**
     * Record values are ignored, so two sets of the same class with equal identifiers but
     * different values are equal.
     */
    override fun equals(other: Any?) = when {
        this === other -> true
        other?.javaClass != javaClass -> false
        else -> tags.keys == (other as TagSet).tags.keys
    }

    /**
     * For key hashes a and b this gives 17 * a + b. An empty map gives 0.
     */
    override fun hashCode() = tags.keys.map { it.hashCode() }.fold(0) { acc: Int, i: Int -> 17 * acc + i }
}
