package app.favorites

import app.identity.IdentityService
import app.network.ConnectivityMonitor
import app.polling.BaseService
import app.storage2.AppStorage
import tk.v_2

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

    override val isSaveable = true
    override val isPersistent = true
    override val isCancellable = false
    override val name = NAME
    override val isRemote = false
    override val isEnabledByDefault = true

    override val refreshInterval: Long
        get() = 99999L

    init {
        initValue(storage.getStringSet("favorites") ?: emptySet())
    }

    override fun observe(): v_2<Set<String>> {
        return v_2.e(currentValue() ?: emptySet())
    }

    override fun setValue(projectIds: Set<String>?) {
        super.setValue(projectIds)
        // Null and empty sets both delete the key instead of storing an empty set, so the next
        // init reads no key and starts from emptySet().
        when (projectIds.isNullOrEmpty()) {
            false -> storage.putStringSet("favorites", projectIds!!)
            true -> storage.remove("favorites")
        }
    }

    fun toggleFavorite(id: String) {
        val currentFavorites = currentValue()

        // When there is no current value, the toggle does nothing and no change is notified.
        if (currentFavorites != null) {
            val newFavorites = when (currentFavorites.contains(id)) {
                // Set minus and plus build a new set, so the set already held and persisted is
                // never mutated in place.
                true -> currentFavorites - id
                false -> currentFavorites + id
            }

            setValue(newFavorites)
            notifyChanged()
        }
    }
}
