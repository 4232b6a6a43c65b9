/*
 * Reads and updates the account's notification preferences over Retrofit; each call returns a
 * Single that emits the full NotificationPreferences once.
 */
package app.api

import io.reactivex.rxjava3.core.Single
import nl.zallebex.android.domains.notifications.model.NotificationPreferences
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

interface NotificationPreferenceApi {
    @GET("app/api/notifications/preferences")
    fun getPreferences(): Single<NotificationPreferences>

    /** Sets the channels given ({"poi": false}) and answers all preferences. */
    @POST("app/api/notifications/preferences")
    fun setPreferences(@Body preferences: Map<String, Boolean>): Single<NotificationPreferences>
}
