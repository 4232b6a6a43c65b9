package di

import okhttp3.OkHttpClient

/** The application graph's HTTP client, for code that the graph does not build (Glide). */
interface ClientEntryPoint {
    fun getClient(): OkHttpClient
}
