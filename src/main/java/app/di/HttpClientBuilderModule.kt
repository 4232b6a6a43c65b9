/*
 * Starts the OkHttp builder that HttpClientModule finishes, with four interceptors run in the
 * order added: app headers, API key, machine key, then auth token. IdentityService arrives as a
 * Dagger Lazy, so it is only created when the auth interceptor first asks for it.
 */
package app.di

import android.content.Context
import api.interceptors.ApiKeyInterceptor
import api.interceptors.AppHeadersInterceptor
import api.interceptors.AuthTokenInterceptor
import api.interceptors.MachineKeyInterceptor
import app.identity.IdentityService
import dagger.Lazy
import okhttp3.OkHttpClient

object HttpClientBuilderModule {
    @JvmStatic
    fun provide(context: Context, identityService: Lazy<IdentityService>): OkHttpClient.Builder = OkHttpClient.Builder()
        .addInterceptor(AppHeadersInterceptor(context))
        .addInterceptor(ApiKeyInterceptor())
        .addInterceptor(MachineKeyInterceptor())
        .addInterceptor(AuthTokenInterceptor(identityService))
}
