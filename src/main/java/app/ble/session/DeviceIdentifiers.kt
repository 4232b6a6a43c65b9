/*
 * Pulls an installation identifier and, for some versions, a unit identifier out of a raw payload,
 * choosing the layout by the version given. For records it takes the first record with the
 * expected tag number for each field and renders its bytes with toHexString. A field with no
 * matching record stays null, and any failure ends construction with an IllegalArgumentException.
 */
package app.ble.session

class DeviceIdentifiers(payload: ByteArray?, version: NfcVersion) {
    var installationId: String? = null
        private set
    var unitId: String? = null
        private set

    init {
        // require failures are already IllegalArgumentException and are rethrown as they are; any
        // other throwable, such as one from parseRecords, is wrapped, so callers only need to
        // catch IllegalArgumentException.
        runCatching {
            when (version) {
                NfcVersion.VERSION_NFC_1 -> {
                    // The whole payload is the installation identifier here: a null payload or a
                    // 7-byte one fails, and unitId is never set on this path.
                    require(payload != null && payload.size == 8) { "Invalid installationId size, got ${payload?.size} bytes" }
                    this.installationId = payload.toHexString()
                }
                NfcVersion.VERSION_NFC_2 -> {
                    // A null payload or a null result from parseRecords leaves both fields null
                    // without an error.
                    payload?.let { data ->
                        data.parseRecords()?.let { records ->
                            records.firstOrNull { it.tagNumber == 1L }?.value?.let {
                                // This version puts the installation identifier in tag 1 and the
                                // unit identifier in tag 2. A matching record with the wrong
                                // length aborts the whole construction.
                                require(it.size == 8) { "Invalid installationId size, got ${it.size} bytes" }
                                this.installationId = it.toHexString()
                            }
                            records.firstOrNull { it.tagNumber == 2L }?.value?.let {
                                require(it.size == 4) { "Invalid unitId size, got ${it.size} bytes" }
                                this.unitId = it.toHexString()
                            }
                        }
                    }
                }
                NfcVersion.VERSION_BLE_1 -> {
                }
                NfcVersion.VERSION_BLE_2 -> {
                    payload?.let { data ->
                        data.parseRecords()?.let { records ->
                            records.firstOrNull { it.tagNumber == 0L }?.value?.let {
                                // This version uses tag 0 for the installation identifier and tag
                                // 1 for the unit identifier, one lower than VERSION_NFC_2.
                                require(it.size == 8) { "Invalid installationId size, got ${it.size} bytes" }
                                this.installationId = it.toHexString()
                            }
                            records.firstOrNull { it.tagNumber == 1L }?.value?.let {
                                require(it.size == 4) { "Invalid unitId size, got ${it.size} bytes" }
                                this.unitId = it.toHexString()
                            }
                        }
                    }
                }
            }
        }.onFailure {
            // Any other failure is reported as an IllegalArgumentException
            throw it as? IllegalArgumentException ?: IllegalArgumentException(it)
        }
    }
}
