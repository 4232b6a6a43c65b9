package app.ble.session

/**
 * Custom exception for invalid data.
 */
class InvalidDataException(message: String) : RuntimeException(message)
