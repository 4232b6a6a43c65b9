package app.errors

/** An error that carries its own code and error name for the JavaScript side (see Throwable.toMetadata). */
open class CodedException(val code: Int, val error: String, override val message: String) : Exception(message)
