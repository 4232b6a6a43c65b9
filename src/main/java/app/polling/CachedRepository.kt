package app.polling

import android.content.Context
import app.identity.IdentityService
import app.keystore.KeystoreAesCipher
import app.network.ConnectivityMonitor
import com.squareup.moshi.Moshi
import dataservice.cache.ConnectionInfo
import dataservice.cache.DataCache
import listeners.IdentityStateListener
import logging.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Abstract base class for a repository with automatic caching of a single data value.
 *
 * @param T The type of data being managed.
 * @param context The application context for caching.
 * @param query The [ConnectionInfo] containing the API call and its configuration.
 * @param identityService The service for managing user identity and authentication.
 * @param moshi The [Moshi] instance for JSON serialization/deserialization of the data.
 * @param connectivityObserver The service for monitoring network connectivity.
 */
abstract class CachedRepository<T>(
    context: Context,
    private val query: ConnectionInfo,
    private val identityService: IdentityService,
    moshi: Moshi,
    connectivityObserver: ConnectivityMonitor
) : SurveyHost, IdentityStateListener {
    /**
     * The key alias comes from query.name, so repositories with the same query name share a key.
     */
    private val cacheKeyStore = KeystoreAesCipher("${query.name}_key")
    private val dataSource = DataCache(context, moshi, query, cacheKeyStore)
    /**
     * SupervisorJob keeps one failed child coroutine from cancelling the others in this scope.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * Seeded from the current value so a fetch launched before the collector below runs still sees
     * the right connectivity.
     */
    private var isConnected: Boolean = connectivityObserver.connected.value
    /**
     * Only this initial value is ResourceLoading. Later emissions are success or error, so
     * ensureRefreshed skips a refresh only until the first result arrives.
     */
    private val state = MutableStateFlow<Resource<T?>>(Resource.ResourceLoading)

    /**
     * Publicly exposes the state flow to consumers.
     */
    val stateFlow: StateFlow<Resource<T?>> = state.asStateFlow()
    private var refreshJob: Job? = null
    @Volatile
    private var loadRequested = query.isLoadOnStart

    init {
        scope.launch {
            // A StateFlow replays its current value on collect, so this handler runs once at
            // startup as well as on each change.
            connectivityObserver.connected.collect { isConnected ->
                onInternetConnectivityChanged(isConnected)
            }
        }
        identityService.addIdentityListener(this)
        if (query.isLoadOnStart) {
            refresh()
        }
    }

    /**
     * Ensures that the data is refreshed if it is not already in a loading state.
     * This prevents multiple concurrent refresh requests for the same resource.
     */
    private fun ensureRefreshed() {
        // Don't refresh if we're already refreshing
        if (!loadRequested || state.value !is Resource.ResourceLoading) {
            refresh()
        }
    }

    /**
     * Emits the query's default data to the state flow.
     *
     * @return The [ResourceSuccess] containing the default data.
     */
    private suspend fun emitInitialState(): Resource.ResourceSuccess<T?> {
        Logger.info("${query.name}: Initial data available and requested.")
        val initialState = Resource.ResourceSuccess(query.defaultData as T?)
        state.emit(initialState)
        return initialState
    }

    /**
     * The main data fetching function.
     * It first checks if data can be loaded and then attempts to retrieve cached data.
     * If cache is not available or stale, it proceeds to fetch data from the remote source.
     *
     * @return A [Resource] representing the result of the data fetch operation.
     */
    private suspend fun fetchData(): Resource<T?> {
        // When loading is not allowed, the default data is emitted and the cache is never read.
        if (!canLoadData()) {
            return emitInitialState()
        }

        val cachedData: T? = dataSource.getCachedData() as T?

        // No cached data and no internet: fall back to the default data
        if (cachedData == null && !isConnected) {
            return emitInitialState()
        }

        if (cachedData == null) {
            return fetchRemote()
        }

        val cachedState = Resource.ResourceSuccess(cachedData)
        // Cached data is emitted before the stale check so consumers see it while the remote fetch
        // runs. A failed fetch then replaces it with an error.
        state.emit(cachedState)

        if (dataSource.isCacheStale()) {
            return fetchRemote()
        }

        return cachedState
    }

    /**
     * Checks if the repository is allowed to load data based on its authentication requirements.
     *
     * @return `true` if data can be loaded, `false` otherwise.
     */
    private fun canLoadData(): Boolean {
        // For example, isAuthRequired = true with a signed-out user gives false, and
        // isAuthRequired = false always gives true.
        return !query.isAuthRequired || identityService.isSignedIn
    }

    /**
     * Starts the periodic data refresh based on the [ConnectionInfo.refreshInterval].
     */
    private fun startPeriodicRefresh() {
        // The null check keeps repeated onResume calls from starting a second refresh loop.
        if (refreshJob == null) {
            val intervalSeconds = query.refreshInterval
            if (intervalSeconds != null) {
                Logger.info("${query.name}: Starting periodic refresh with an interval of $intervalSeconds seconds")
                refreshJob = scope.launch {
                    while (isActive) {
                        delay(intervalSeconds * 1000)
                        Logger.info("${query.name}: Periodic refresh triggered")
                        // Periodic refreshes always go to the remote source and skip the cache
                        // freshness check.
                        fetchRemote()
                    }
                }
            }
        }
    }

    /**
     * Stops the periodic data refresh.
     */
    private fun stopPeriodicRefresh() {
        refreshJob?.let {
            Logger.info("${query.name}: Stopping periodic refresh")
            it.cancel()
        }
        // Reset to null so the next startPeriodicRefresh can launch a new loop.
        refreshJob = null
    }

    /**
     * Called when the lifecycle of the repository starts.
     * Adds the repository as an identity listener, starts periodic refresh
     * and refreshes the data unless it is still loading.
     */
    override fun start() {
        identityService.addIdentityListener(this)
        startPeriodicRefresh()
        ensureRefreshed()
    }

    /**
     * Called when the lifecycle of the repository stops.
     * Removes the identity listener and stops periodic refresh.
     */
    override fun stop() {
        identityService.removeIdentityListener(this)
        stopPeriodicRefresh()
    }

    /**
     * Fetches the current data from the state flow. Returns default data if it's not a success.
     */
    val currentData: T?
        get() =
            when (val s = state.value) {
                is Resource.ResourceSuccess -> s.data
                else -> query.defaultData as T?
            }

    /**
     * Exposes the query instance to subclasses.
     */
    protected fun getQuery() = query

    /**
     * Exposes the coroutine scope to subclasses.
     */
    protected fun getScope() = scope

    /**
     * Triggers a data load in the background. This is a public wrapper around [fetchData].
     */
    public fun refresh() {
        // This is fire-and-forget, and it can run concurrently with other fetches launched in this
        // scope.
        loadRequested = true
        scope.launch { fetchData() }
    }

    /**
     * Called when the user's sign-in state changes.
     *
     * @param isUserSignedIn `true` if the user is signed in, `false` otherwise.
     */
    override fun onIdentityStateChanged(isUserSignedIn: Boolean) {
        // Both checks run in one coroutine. The cache is cleared before anything is emitted or
        // fetched, so data from the previous identity is not served from the cache.
        scope.launch {
            if (!isUserSignedIn && query.isAuthRequired) {
                // If the user has signed out and the resource is authorized,
                // clear the cache and load the default state.
                dataSource.clearCache()
                emitInitialState()
            }
            if (isUserSignedIn && query.isRefreshOnSignIn) {
                // When the user signs in, clear the cache and refresh the data
                dataSource.clearCache()
                // This starts a separate coroutine, and fetchRemote checks canLoadData again
                // before fetching.
                launchRemoteFetch()
            }
        }
    }

    /**
     * Replaces the current state with the provided data. This is useful for hydrating the repository
     * with a known state, such as from a previous session or a testing setup.
     *
     * @param data The data to hydrate the repository with.
     */
    public fun hydrate(data: T) {
        Logger.info("${query.name}: Hydrating data.")
        // The state is set synchronously and is not written to the data cache.
        state.value = Resource.ResourceSuccess(data)
    }

    /**
     * Called when the device's internet connectivity state changes.
     *
     * @param connected `true` if connected to the internet, `false` otherwise.
     */
    protected open fun onInternetConnectivityChanged(connected: Boolean) {
        Logger.info("${query.name}: onInternetConnectivityChanged: $connected")
        isConnected = connected
        // On reconnect with isRefreshOnReconnect the cache is bypassed. Otherwise the normal
        // cache-first path runs. A disconnect only records the flag.
        if (connected && query.isRefreshOnReconnect) {
            launchRemoteFetch()
        } else if (connected) {
            ensureRefreshed()
        }
    }

    /**
     * Fetches data from the remote source and updates the state flow.
     * If the user is not signed in and the resource requires authentication, or there is no
     * internet connection, it returns an error without fetching.
     */
    suspend fun fetchRemote(): Resource<T?> {
        // These guard failures return an error without emitting it, so the state keeps its
        // previous value. Exceptions from the fetch are emitted unless the user signed out meanwhile.
        if (!canLoadData()) {
            Logger.info("${query.name}: Data loading not allowed, not refreshing data")
            return Resource.ResourceError(Exception("Data loading not allowed"))
        }
        if (!isConnected) {
            Logger.info("${query.name}: No internet connection, not refreshing data")
            return Resource.ResourceError(Exception("No internet connection"))
        }
        try {
            Logger.info("${query.name}: Fetching data from remote")
            val data = query.fetch() as T
            // A sign-out while the fetch ran leaves the signed-out user's data unsaved and unshown.
            if (!canLoadData()) {
                Logger.info("${query.name}: Data loading not allowed, not refreshing data")
                return Resource.ResourceError(Exception("Data loading not allowed"))
            }
            // Data is saved before it is emitted. If saving throws, the catch below emits an error
            // even though the fetch succeeded.
            dataSource.saveData(data)
            val resource: Resource<T?> = Resource.ResourceSuccess(data)
            state.emit(resource)
            return resource
        } catch (ex: Exception) {
            // A failure after sign-out (its token went meanwhile) is not shown to the signed-out user either.
            if (!canLoadData()) {
                Logger.info("${query.name}: Data loading not allowed, not refreshing data")
                return Resource.ResourceError(Exception("Data loading not allowed"))
            }
            Logger.error(ex, "${query.name}: Error refreshing data")
            val resource = Resource.ResourceError<T?>(ex)
            state.emit(resource)
            return resource
        }
    }

    /**
     * Launches a new coroutine to fetch data from the remote source.
     */
    public fun launchRemoteFetch() {
        scope.launch { fetchRemote() }
    }
}
