package app.ble.session

/**
 * The one-byte tags of a digital key's records. The three special tags (key id, service id and
 * session key kN) are authenticated; the general purpose tag wraps a plain record with its flags.
 */
class ResultFactory private constructor() {
    fun auditTag() = byteArrayOf(0x08)

    fun legacyAuditTag() = byteArrayOf(0x09)

    fun keyNTag() = getThirdSpecialTag()

    companion object {
        val instance = ResultFactory()

        fun getFirstSpecialTag() = byteArrayOf(0x01)

        fun getSecondSpecialTag() = byteArrayOf(0x02)

        fun getThirdSpecialTag() = byteArrayOf(0x03)

        fun getSecurityTag() = byteArrayOf(0x04)

        fun getAccessTableTag() = byteArrayOf(0x05)

        fun getOfficeModeTag() = byteArrayOf(0x06)

        fun getGeneralPurposeTag() = byteArrayOf(0x07)
    }
}

/** The key id (16 bytes) and service id records that make a key valid. */
object Tag {
    fun id() = ResultFactory.getFirstSpecialTag()

    fun serviceId() = ResultFactory.getSecondSpecialTag()
}
