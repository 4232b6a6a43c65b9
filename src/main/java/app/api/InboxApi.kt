package app.api

import nl.zallebex.android.domains.notifications.model.Message
import retrofit2.http.GET
import retrofit2.http.Query

interface InboxApi {
    /** Messages received after the given time (epoch seconds). */
    @GET("api/inbox/unread")
    suspend fun getUnread(@Query("since") since: Int): List<Message>
}
