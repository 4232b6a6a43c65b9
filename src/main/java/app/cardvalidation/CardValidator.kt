/*
 * Maps each validation outcome for card number, expiry date and security code to a FieldValidation
 * that pairs the field value with a ValidationState and, when invalid, an error string resource.
 * The checks themselves happen elsewhere, so these methods share no state and may be called in any
 * order.
 */
package app.cardvalidation

import fields.FieldValidation
import fields.ValidationState
import nl.zallebex.android.app.R.string as ErrorMessage
import validators.CardNumberValidation
import validators.ExpiryValidation
import validators.SecurityCodeValidation
import dates.ExpiryDate
import formatting.SecurityCodeFormatter

/**
 * Each when has no else branch, so a new outcome constant must get a branch here before this
 * compiles.
 */
internal class CardValidator {

    //region Card number validation

    fun validateCardNumber(cardNumber: String, validation: CardNumberValidation): FieldValidation<String> = when (validation) {
        // All five failures show one generic message, so the user is not told which check failed.
        CardNumberValidation.INVALID_ILLEGAL_CHARACTERS,
        CardNumberValidation.INVALID_TOO_SHORT,
        CardNumberValidation.INVALID_TOO_LONG,
        CardNumberValidation.INVALID_LUHN_CHECK,
        CardNumberValidation.INVALID_OTHER_REASON ->
            FieldValidation(cardNumber, ValidationState.Invalid(ErrorMessage.invalidCardNumber))
        // This is the only card number failure with its own message, and the only case here that
        // sets showRedDot.
        CardNumberValidation.INVALID_UNSUPPORTED_BRAND ->
            FieldValidation(cardNumber, ValidationState.Invalid(
                ErrorMessage.unsupportedCardBrand, showRedDot = true
            ))
        CardNumberValidation.VALID ->
            FieldValidation(cardNumber, ValidationState.Valid)
    }

    //endregion

    //region Expiry date validation

    fun validateExpiryDate(expiryDate: ExpiryDate, validationResult: ExpiryValidation): FieldValidation<ExpiryDate> = when (validationResult) {
        // A date that is not required passes like a checked one and is returned unchanged.
        ExpiryValidation.VALID_NOT_REQUIRED,
        ExpiryValidation.VALID ->
            FieldValidation(expiryDate, ValidationState.Valid)
        ExpiryValidation.INVALID_TOO_FAR_IN_THE_FUTURE ->
            FieldValidation(expiryDate, ValidationState.Invalid(ErrorMessage.expiryDateTooFarInFuture))
        ExpiryValidation.INVALID_TOO_OLD ->
            FieldValidation(expiryDate, ValidationState.Invalid(ErrorMessage.expiryDateTooOld))
        ExpiryValidation.INVALID_OTHER_REASON ->
            FieldValidation(expiryDate, ValidationState.Invalid(ErrorMessage.invalidExpiryDate))
    }

    //endregion

    //region Security code validation

    fun validateSecurityCode(securityCode: String, validationResult: SecurityCodeValidation): FieldValidation<String> = when (validationResult) {
        // Unlike the other methods, this one stores the formatted code rather than the raw input,
        // in valid and invalid results alike; an empty optional code or a hidden code also counts
        // as valid.
        SecurityCodeValidation.VALID_OPTIONAL_EMPTY,
        SecurityCodeValidation.VALID_HIDDEN,
        SecurityCodeValidation.VALID ->
            FieldValidation(SecurityCodeFormatter.format(securityCode), ValidationState.Valid)
        SecurityCodeValidation.INVALID ->
            FieldValidation(SecurityCodeFormatter.format(securityCode), ValidationState.Invalid(ErrorMessage.invalidSecurityCode))
    }

    //endregion

}
