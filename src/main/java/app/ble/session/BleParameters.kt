/*
 * Splits a hex-character string into a two-character header, a four-character address field and an
 * optional trailing parameters part, and checks the total length according to the BLE version. The
 * address field is hex-decoded, byte-reversed and re-encoded into address. Any trailing part
 * becomes a DeviceIdentifiers record.
 */
package app.ble.session


class BleParameters(private val data: String, bleVersion: BleVersion) {

    var address: String = ""
        private set
    var record: DeviceIdentifiers? = null
        private set
    val header: String

    init {
        // For VERSION_BLE_1 the string must be exactly 6 characters, so the trailing part is
        // always empty and record stays null.
        if (bleVersion == BleVersion.VERSION_BLE_1 && data.length != BLE_PARAMETERS_SIZE_HEADER + BLE_PARAMETERS_SIZE_MAC) {
            throw IllegalArgumentException("Invalid BLE parameters size, expected ${(BLE_PARAMETERS_SIZE_HEADER + BLE_PARAMETERS_SIZE_MAC)} bytes and got ${data.length}")
        }

        if (bleVersion == BleVersion.VERSION_BLE_2 && data.length < BLE_PARAMETERS_SIZE_HEADER + BLE_PARAMETERS_SIZE_MAC) {
            throw IllegalArgumentException("Invalid BLE parameters size, expected ${(BLE_PARAMETERS_SIZE_HEADER + BLE_PARAMETERS_SIZE_MAC)} or more bytes and got ${data.length}")
        }

        header = data.substring(0, BLE_PARAMETERS_SIZE_HEADER)
        val macHex = data.substring(BLE_PARAMETERS_SIZE_HEADER, BLE_PARAMETERS_SIZE_HEADER + BLE_PARAMETERS_SIZE_MAC)
        val nfcParametersHex = data.substring(BLE_PARAMETERS_SIZE_HEADER + BLE_PARAMETERS_SIZE_MAC)
        runCatching {
            val macBytes = HexUtils.hexToBytes(macHex)
            // Reverses the byte order: for data "AB1234", macHex "1234" decodes to 0x12,0x34 and
            // address becomes the hex string of 0x34,0x12.
            macBytes.reverse()
            address = toHexString(macBytes)

            record = if (0 < nfcParametersHex.length) {
                DeviceIdentifiers(
                    if (nfcParametersHex.isEmpty()) {
                        byteArrayOf(0)
                    } else {
                        HexUtils.hexToBytes(nfcParametersHex)
                    },
                    if (bleVersion == BleVersion.VERSION_BLE_1) {
                        NfcVersion.VERSION_BLE_1
                    } else {
                        NfcVersion.VERSION_BLE_2
                    }
                )
            } else {
                null
            }
        }.onFailure {
            // Any failure while decoding is rethrown as IllegalArgumentException, with other
            // exception types wrapped, so callers only ever see that one type from this block.
            throw it as? IllegalArgumentException ?: IllegalArgumentException(it)
        }
    }

    companion object {
        private const val BLE_PARAMETERS_SIZE_HEADER = 2
        private const val BLE_PARAMETERS_SIZE_MAC = 4
    }

}
