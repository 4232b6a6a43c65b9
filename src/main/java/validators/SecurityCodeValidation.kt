package validators

/** The outcome of checking a card's security code. */
enum class SecurityCodeValidation {
    VALID,
    VALID_OPTIONAL_EMPTY,
    VALID_HIDDEN,
    INVALID,
}
