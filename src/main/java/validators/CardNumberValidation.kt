package validators

/** The outcome of checking a card number. */
enum class CardNumberValidation {
    VALID,
    INVALID_ILLEGAL_CHARACTERS,
    INVALID_TOO_SHORT,
    INVALID_TOO_LONG,
    INVALID_LUHN_CHECK,
    INVALID_UNSUPPORTED_BRAND,
    INVALID_OTHER_REASON,
}
