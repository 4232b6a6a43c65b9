/*
 * Fetches unread inbox messages for the cache layer as List<Message>, starting from a last-read
 * timestamp held in storage. Without that timestamp no request is made and an empty list is
 * returned.
 */
package app.notifications2

import com.squareup.moshi.Types
import app.api.InboxApi
import logging.Logger
import app.storage2.AppStorage
import dataservice.cache.ConnectionInfo as CacheDataSource
import java.lang.reflect.Type
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nl.zallebex.android.domains.notifications.model.Message
import retrofit2.Retrofit

class InboxRemoteSource(
  retrofit: Retrofit,
  private val storage: AppStorage,
  ) : CacheDataSource {

  private val api: InboxApi = retrofit.create(InboxApi::class.java)
  private val serviceName get() = "InboxService"

  override val name: String
    get() = serviceName

  /** The signed-in user's inbox: dropped on sign-out. */
  override val isAuthRequired = true

  fun isCacheEnabled(): Boolean {
    return true
  }

  /**
   * Four hours, which is 14,400,000 ms.
   */
  override val expiryMillis: Long
    get() = TimeUnit.HOURS.toMillis(4)

  fun getTimeoutMillis(): Long {
    return TimeUnit.SECONDS.toMillis(5)
  }

  private var fetched = false

  fun isFetched(): Boolean {
    return fetched
  }

  private val listType = Types.newParameterizedType(List::class.java, Message::class.java)

  override val type: Type
    get() = listType

  private val emptyMessages: List<Message> = emptyList()


  override val defaultData: List<Message>
    get() = emptyMessages

  override suspend fun fetch(): List<Message> {
    return withContext(Dispatchers.IO){
      // The key resolves to InboxService_last_read, the same key InboxService writes on sign-in
      // and in markRead.
      val lastRead = storage.getLongOrNull("${serviceName}_last_read")
      if (lastRead == null) {
        Logger.info("No value for lastRead. Returning empty MessageBox.")
        defaultData
      } else {
        // The stored value is in milliseconds and is cut down to whole seconds before the call;
        // for example, 5,500 becomes 5.
        val lastReadId = (lastRead / 1000).toInt()

        Logger.info("Fetching unread messages since $lastRead")
        api.getUnread(lastReadId)
      }
    }
  }
}
