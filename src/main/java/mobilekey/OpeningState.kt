package mobilekey

/** Door events of a scan: a door in range, unlocked, or a failure (with its error). */
enum class OpeningState { FOUND, CONNECTED, FAILED }

typealias DoorEvent = OpeningState
