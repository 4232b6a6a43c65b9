package fields

/** A field's value and whether it passed validation. */
data class FieldValidation<T>(val value: T, val validation: ValidationState)
