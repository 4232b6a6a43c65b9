/*
 * Gives Firebase's remote config instance, which RemoteConfigModule wraps into the app's
 * RemoteConfigService.
 */
package app.di

import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.ktx.remoteConfig

object ConfigProviderModule {
    @JvmStatic
    fun provide(firebase: Firebase): FirebaseRemoteConfig = firebase.remoteConfig
}
