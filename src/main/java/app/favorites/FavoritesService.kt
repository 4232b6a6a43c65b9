/*
 * Keeps the set of favorite project ids as a BaseService value, loaded once from AppStorage under
 * the "favorites" key at construction and written back synchronously on every change. The source
 * fetches nothing; it re-emits the current value, or an empty set. toggleFavorite flips one id,
 * stores the new set through setValue and then calls notifyChanged so observers of favorites()
 * receive it.
 */
package app.favorites

import app.identity.IdentityService
import app.network.ConnectivityMonitor
import app.polling.BaseService
import app.polling.PollingEvent
import app.storage2.AppStorage
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Single

/**
 * Обсервим избранное. Не сохраняем асинхронно вообще, сразу пишем в sharedpreferences
 */

class FavoritesService(
    private val storage: AppStorage,
    identityService: IdentityService,
    connectivityObserver: ConnectivityMonitor
) :
    BaseService<Set<String>>(identityService, connectivityObserver) {
    companion object {
        const val NAME = "FavoritesService"
    }

    val isSaveable = true
    override fun shouldRetainValue() = true
    val isCancellable = false
    override val name = NAME
    val isRemote = false
    val isEnabledByDefault = true

    /**
     * 99999 seconds is roughly 27.8 hours between polls of source.
     */
    override val intervalSeconds: Long
        get() = 99999L

    init {
        // A missing key starts the service with an empty set rather than null.
        initValue(storage.getStringSet("favorites") ?: emptySet())
    }

    override val source: Single<Set<String>>
        get() = Single.just(currentValue() ?: emptySet())

    fun favorites(): Flowable<PollingEvent<Set<String>>> = observe()

    fun setValue(projectIds: Set<String>?) {
        value = projectIds
        // Null and empty are stored alike by removing the key, so the next construction loads an
        // empty set.
        when (projectIds.isNullOrEmpty()) {
            false -> storage.putStringSet("favorites", projectIds!!)
            true -> storage.remove("favorites")
        }
    }

    fun toggleFavorite(id: String) {
        val currentFavorites = currentValue()

        // When currentValue() returns null the toggle is dropped without storing or notifying.
        if (currentFavorites != null) {
            val newFavorites = when (currentFavorites.contains(id)) {
                // With {a, b}, id b gives {a} and id c gives {a, b, c}.
                true -> currentFavorites - id
                false -> currentFavorites + id
            }

            setValue(newFavorites)
            notifyChanged()
        }
    }
}
