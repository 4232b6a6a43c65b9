package app.polling

/**
 * Loading, Success with its data, or Error with its cause.
 */
sealed class Resource<out T> {
    data object ResourceLoading : Resource<Nothing>()
    data class ResourceSuccess<out T>(val data: T) : Resource<T>()
    data class ResourceError<out T>(val exception: Throwable) : Resource<T>()
}
