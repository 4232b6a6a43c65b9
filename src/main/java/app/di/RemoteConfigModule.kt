/*
 * Builds the app's RemoteConfigService from Firebase's remote config and a fresh ModuleRegistry,
 * so each call gets its own registry.
 */
package app.di

import app.remoteconfig.ModuleRegistry
import app.remoteconfig.RemoteConfigService
import com.google.firebase.remoteconfig.FirebaseRemoteConfig

object RemoteConfigModule {
    @JvmStatic
    fun provide(remoteConfig: FirebaseRemoteConfig): RemoteConfigService = RemoteConfigService(ModuleRegistry(), remoteConfig)
}
