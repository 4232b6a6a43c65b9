/*
 * Retrofit endpoint that fetches the WIS feed as an RxJava Single.
 */
package app.wis

import io.reactivex.rxjava3.core.Single
import nl.zallebex.android.domains.wis.WISFeed
import retrofit2.http.GET

interface WisApi {
    @GET("app/wis")
    fun get(): Single<WISFeed>
}
