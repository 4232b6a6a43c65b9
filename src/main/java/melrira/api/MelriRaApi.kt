/*
 * Retrofit endpoint that posts MelriRa data to notify and yields a single response.
 */
package melrira.api

import io.reactivex.Single
import nl.zallebex.android.domains.melrira.model.MelriRaData
import nl.zallebex.android.domains.melrira.model.MelriRaResponse
import retrofit2.http.Body
import retrofit2.http.POST

interface MelriRaApi {
    @POST("app/api/melrira/notify")
    fun sendNotify(@Body data: MelriRaData): Single<MelriRaResponse>
}
