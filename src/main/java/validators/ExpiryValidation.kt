package validators

/** The outcome of checking a card's expiry date. */
enum class ExpiryValidation {
    VALID,
    VALID_NOT_REQUIRED,
    INVALID_TOO_FAR_IN_THE_FUTURE,
    INVALID_TOO_OLD,
    INVALID_OTHER_REASON,
}
