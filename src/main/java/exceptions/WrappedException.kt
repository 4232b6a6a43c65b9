package exceptions

/** Wraps a client failure so its cause can be mapped to an identity error code. */
class WrappedException(message: String?, cause: Throwable?) : Exception(message, cause)
