/*
 * Builds the OkHttpClient from the interceptor-configured builder that HttpClientBuilderModule
 * provides.
 */
package app.di

import okhttp3.OkHttpClient

object HttpClientModule {
    @JvmStatic
    fun provide(builder: OkHttpClient.Builder): OkHttpClient = builder.build()
}
