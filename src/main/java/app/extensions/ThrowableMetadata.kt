/*
 * Holds the code, error text and message taken from a throwable.
 */
package app.extensions

data class ThrowableMetadata(
    val code: Int,
    val error: String,
    val message: String
)
