package dataservice.cache

import java.lang.reflect.Type

/**
 * What a cached repository loads and how it keeps it: the remote call, the type its answer is
 * cached as, and the rules for its cache and refreshes.
 */
interface ConnectionInfo {
    /** Names the cache file and the encryption key; unique per repository. */
    val name: String

    /** The Moshi type of the fetched data. */
    val type: Type

    /** Shown while nothing is loaded, and when loading is not allowed. */
    val defaultData: Any?

    /** Cached data older than this is dropped. */
    val expiryMillis: Long
        get() = Long.MAX_VALUE

    /** Cached data older than this is still shown, and fetched again. */
    val staleMillis: Long
        get() = 0L

    /** Whether the cached data is encrypted with the repository's keystore key. */
    val encrypted: Boolean
        get() = true

    /** Whether the data is loaded only for a signed-in user. */
    val isAuthRequired: Boolean
        get() = false

    /** Seconds between periodic fetches while the app is in the foreground; null for none. */
    val refreshInterval: Long?
        get() = null

    val isLoadOnStart: Boolean
        get() = true

    val isRefreshOnSignIn: Boolean
        get() = false

    val isRefreshOnReconnect: Boolean
        get() = false

    suspend fun fetch(): Any?
}
