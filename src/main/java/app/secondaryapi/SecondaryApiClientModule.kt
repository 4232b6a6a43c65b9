/*
 * Completes the given Retrofit builder with a base URL passed through EnvironmentUrls.resolve and
 * a Moshi converter for bodies.
 */
package app.secondaryapi

import com.squareup.moshi.Moshi
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import util.EnvironmentUrls

object SecondaryApiClientModule {
    /**
     * Lets Java callers reach the method as a static.
     */
    @JvmStatic
    fun provide(builder: Retrofit.Builder, moshi: Moshi): Retrofit = builder
        .baseUrl(EnvironmentUrls.resolve("https://cloud.parkapp.example/"))
        .addConverterFactory(MoshiConverterFactory.create(moshi))
        .build()
}
