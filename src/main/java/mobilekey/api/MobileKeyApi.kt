package mobilekey.api

import nl.zallebex.android.domains.mobilekey.model.MobileKey
import retrofit2.http.GET

interface MobileKeyApi {
    /** The signed-in guest's mobile keys, one per booking. */
    @GET("app/api/mobilekeys")
    suspend fun getMobileKeys(): List<MobileKey>
}
