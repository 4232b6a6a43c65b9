/*
 * Converts a digital key's records between a map keyed by RecordIdentifier and a BER-TLV byte
 * form. encodeAccessRecords walks the map in sorted key order and emits each record either under
 * its own tag or inside a general purpose tag that carries a property-flags byte, then returns the
 * bytes as hex text. decodeAccessRecords reverses this. It seeds the map with empty access table
 * and security records and fails with JustinException(402) unless all three special tags appear.
 * Records under the security, access table and office mode tags are skipped in both directions;
 * sendOfficeMode writes the office mode record straight to the key instead.
 */
package app.ble.session

import doorlock.model.DigitalKey
import doorlock.error.JustinException
import org.slf4j.LoggerFactory
import doorlock.model.ContentType
import java.util.concurrent.ConcurrentHashMap
import kotlin.experimental.and
import kotlin.experimental.or

object AccessTableCodec {
    private val log = LoggerFactory.getLogger(AccessTableCodec::class.java)

    /**
     * Tags skipped by both encode and decode, compared by content in isKnownTag.
     */
    private val knownTags = listOf(
        ResultFactory.getSecurityTag(),
        ResultFactory.getAccessTableTag(),
        ResultFactory.getOfficeModeTag()
    )

    /**
     * Sorting needs RecordIdentifier to be comparable and makes the output order independent of
     * the map's own order, so equal maps give the same hex string.
     */
    @JvmStatic
    fun encodeAccessRecords(key: Map<RecordIdentifier, DataRecord>): String {
        val berTlv = BerTlv()
        val keys = ArrayList(key.keys).sorted()
        val tlvs = ArrayList<Tlv>()

        for (recordId in keys) {
            val record = key[recordId]!!
            // Because known tags are dropped here, a map from decodeAccessRecords loses its two
            // seeded entries on the way back out.
            if (!isKnownTag(record.identifier.bytes)) {
                // Authenticated records go out bare under their own tag, with no property byte.
                if (record.isAuthenticated()) {
                    tlvs.add(Tlv(toLong(record.identifier.bytes), record.rawData))
                } else {
                    // Other records are wrapped in a general purpose tag together with their property flags
                    val plainText = berTlv.encodeAll(listOf(Tlv(toLong(record.identifier.bytes), record.rawData)))
                    // Each property's code is ORed in, so codes 0x01 and 0x04 would give 0x05. A
                    // null properties list throws at the next line.
                    var properties: Byte = 0
                    for (property in record.properties!!) {
                        properties = properties or property.code
                    }
                    // The wrapper value is the flags byte followed by the encoded inner TLV, which
                    // is the layout decode reads: value[0] for the flags, then decodeAll from
                    // offset 1.
                    tlvs.add(Tlv(toLong(ResultFactory.getGeneralPurposeTag()), prependByte(properties, plainText)))
                }
            }
        }

        return toHexString(berTlv.encodeAll(tlvs))
    }

    /**
     * Returns a ConcurrentHashMap. A null input and any outer decoding failure both end as
     * JustinException(402), because the !! sits inside the try.
     */
    @JvmStatic
    @Throws(JustinException::class)
    fun decodeAccessRecords(accessRecords: ByteArray?): Map<RecordIdentifier, DataRecord> {
        val records = ConcurrentHashMap<RecordIdentifier, DataRecord>()
        val berTlv = BerTlv()

        val tlvs = try {
            berTlv.decodeAll(accessRecords!!)
        } catch (e: Exception) {
            throw JustinException(402)
        }

        // The access table and security records are always in the result, with empty data and
        // WRITABLE plus WRITE_WITHOUT_SECURITY, even though TLVs carrying those tags are skipped
        // below.
        val properties = ArrayList<DataRecord.Property>().apply {
            add(DataRecord.Property.WRITABLE)
            add(DataRecord.Property.WRITE_WITHOUT_SECURITY)
        }
        var id = RecordIdentifier(ResultFactory.getAccessTableTag())
        records[id] = DataRecord(id, byteArrayOf(), properties, false)

        val securityTagProperties = ArrayList<DataRecord.Property>().apply {
            add(DataRecord.Property.WRITABLE)
            add(DataRecord.Property.WRITE_WITHOUT_SECURITY)
        }
        id = RecordIdentifier(ResultFactory.getSecurityTag())
        records[id] = DataRecord(id, byteArrayOf(), securityTagProperties, false)

        for (i in tlvs.indices) {
            val tlv = tlvs[i]
            val props = ArrayList<DataRecord.Property>()
            val tlvTag = transform(TagEncoder.toBytes(tlv.tagNumber))

            if (!isKnownTag(tlvTag)) {
                val firstSpecialTag = ResultFactory.getFirstSpecialTag()
                val secondSpecialTag = ResultFactory.getSecondSpecialTag()
                val thirdSpecialTag = ResultFactory.getThirdSpecialTag()

                // Each special tag is stored with its raw value, an empty property list and the
                // flag true, and a repeat of the tag replaces the earlier one. TLVs with any other
                // unlisted tag are dropped.
                if (tlvTag.contentEquals(firstSpecialTag)) {
                    id = RecordIdentifier(firstSpecialTag)
                    records[id] = DataRecord(id, tlv.value, props, true)
                } else if (tlvTag.contentEquals(secondSpecialTag)) {
                    id = RecordIdentifier(secondSpecialTag)
                    records[id] = DataRecord(id, tlv.value, props, true)
                } else if (tlvTag.contentEquals(thirdSpecialTag)) {
                    id = RecordIdentifier(thirdSpecialTag)
                    records[id] = DataRecord(id, tlv.value, props, true)
                } else if (tlvTag.contentEquals(ResultFactory.getGeneralPurposeTag())) {
                    val value = tlv.value
                    try {
                        // An empty value makes this index throw; the catch below logs it and skips
                        // this wrapper without stopping the decode.
                        val propertiesByteData = value[0]
                        var withNoSecurity = DataRecord.Property.WRITE_WITHOUT_SECURITY
                        // A property is kept only when every bit of its code is set in the flags
                        // byte, tested in the fixed order below, which becomes the order of props.
                        if ((withNoSecurity.code and propertiesByteData) == withNoSecurity.code) {
                            props.add(withNoSecurity)
                        }
                        withNoSecurity = DataRecord.Property.READ_WITHOUT_SECURITY
                        if ((withNoSecurity.code and propertiesByteData) == withNoSecurity.code) {
                            props.add(withNoSecurity)
                        }
                        withNoSecurity = DataRecord.Property.WRITABLE
                        if ((withNoSecurity.code and propertiesByteData) == withNoSecurity.code) {
                            props.add(withNoSecurity)
                        }
                        withNoSecurity = DataRecord.Property.READABLE
                        if ((withNoSecurity.code and propertiesByteData) == withNoSecurity.code) {
                            props.add(withNoSecurity)
                        }
                        withNoSecurity = DataRecord.Property.REMOVE_IF_ABSENT
                        if ((withNoSecurity.code and propertiesByteData) == withNoSecurity.code) {
                            props.add(withNoSecurity)
                        }
                        withNoSecurity = DataRecord.Property.OVERWRITE_IF_PRESENT
                        if ((propertiesByteData and withNoSecurity.code) == withNoSecurity.code) {
                            props.add(withNoSecurity)
                        }

                        // This 402 is caught by the enclosing catch, so a malformed wrapper is
                        // only logged and the remaining TLVs are still read.
                        val generalPurposeTlvList = try {
                            berTlv.decodeAll(value, 1)
                        } catch (e: Exception) {
                            throw JustinException(402)
                        }
                        // A wrapper holding zero inner TLVs, or more than one, is ignored.
                        if (generalPurposeTlvList.size == 1) {
                            val firstTagRecord = generalPurposeTlvList[0]
                            id = RecordIdentifier(
                                transform(
                                    TagEncoder.toBytes(
                                        firstTagRecord.tagNumber
                                    )
                                ))
                            if (!isKnownTag(
                                    transform(TagEncoder.toBytes(firstTagRecord.tagNumber)))
                            ) {
                                // The first wrapper for a given identifier wins. Later duplicates,
                                // and wrappers holding a special or known tag, store nothing.
                                val recordsContain = records.keys.any { it == id }
                                if (!id.bytes.contentEquals(firstSpecialTag) && !id.bytes.contentEquals(
                                        secondSpecialTag,
                                    ) && !id.bytes.contentEquals(thirdSpecialTag) && !recordsContain
                                ) {
                                    records[id] =
                                        DataRecord(
                                            id,
                                            firstTagRecord.value,
                                            props,
                                            false
                                        )
                                }
                            }
                        }
                    } catch (e: Exception) {
                        log.error("Error adding general purpose tags", e)
                    }
                }
            }
        }
        // Wrappers never store special tags, so all three must arrive as bare TLVs; an input
        // holding only the first two fails with 402.
        if (!(records.containsKey(RecordIdentifier(ResultFactory.getFirstSpecialTag())) &&
                    records.containsKey(RecordIdentifier(ResultFactory.getSecondSpecialTag())) &&
                    records.containsKey(RecordIdentifier(ResultFactory.getThirdSpecialTag())))
        ) {
            throw JustinException(402)
        }

        return records


    }

    private fun isKnownTag(tag: ByteArray): Boolean {
        for (knownTag in knownTags) {
            if (knownTag.contentEquals(tag)) {
                return true
            }
        }
        return false
    }

    /**
     * Nothing is written for any mode other than OFFICE_MODE, so the single data byte is always
     * that mode's type; the record is READABLE and has the flag false.
     */
    fun sendOfficeMode(digitalKey: DigitalKey, unlockingMode: ContentType) {
        if (unlockingMode != ContentType.OFFICE_MODE) {
            return
        }

        val properties = ArrayList<DataRecord.Property>()
        properties.add(DataRecord.Property.READABLE)

        val id = RecordIdentifier(ResultFactory.getOfficeModeTag())
        val data = byteArrayOf(unlockingMode.type)

        digitalKey.writeRecord(DataRecord(id, data, properties, false))
    }
}
