package app.polling

/**
 * Loading, Success with untyped data, or Error with its cause.
 */
sealed class Resource {
    data object Loading : Resource()
    data class Success(val data: Any?) : Resource()
    data class Error(val exception: Throwable) : Resource()
}
