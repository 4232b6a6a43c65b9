package app.di

import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory

object ApiClientBuilderModule {
    /** Rx calls run on OkHttp's own threads, so callers need not pick a scheduler. */
    @JvmStatic
    fun provide(client: OkHttpClient): Retrofit.Builder = Retrofit.Builder()
        .client(client)
        .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
        .addCallAdapterFactory(RxJava2CallAdapterFactory.createAsync())
}
