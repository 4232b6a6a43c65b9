package mobilekeytypes

/**
 * Kind of door reader a mobile key opens, read by name from the key data's "reader_type".
 */
enum class ReaderType {
    BLE,
    NFC,
}
