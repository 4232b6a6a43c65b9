/*
 * Exposes a favorites service, whose data is a set of strings, to React Native JavaScript: get
 * reads through the inherited bridge and toggle flips one id.
 */
package nl.zallebex.android.domains.favorites.bridge

import app.favorites.FavoritesService
import app.polling.BaseService
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import nl.zallebex.android.app.reactnative.service.RemoteServiceBridge

class FavoritesBridge(reactContext: ReactApplicationContext, service: BaseService<*>) : RemoteServiceBridge<Set<String>>(reactContext, service) {

    override fun getName(): String {
        return "FavoritesBridge"
    }

    @ReactMethod
    override fun get(promise: Promise) {
        super.get(promise)
    }

    @ReactMethod
    fun toggle(id: String, promise: Promise) {
        (this.service() as FavoritesService).toggleFavorite(id)
        // Resolves true once toggleFavorite returns; the promise carries no new favorite state.
        promise.resolve(true)
    }
}
