/*
 * Extension helpers that decode bytes into TLVs, passing skip and limit to BerTlv, and encode a
 * TLV list back.
 */
package app.ble.session

fun ByteArray.parseRecords(skip: Int = 0, limit: Int = -1): List<Tlv> {
    val berTLV = BerTlv()
    return berTLV.decodeAll(this, skip, limit)
}

fun List<Tlv>.encodeRecords(): ByteArray {
    val berTLV = BerTlv()
    return berTLV.encodeAll(this)
}
