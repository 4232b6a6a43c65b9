package mobilekeytypes

/**
 * State of a hotel mobile key, read by name from the key's "status".
 */
enum class MobileKeyStatus {
    PENDING,
    ACTIVE,
}
