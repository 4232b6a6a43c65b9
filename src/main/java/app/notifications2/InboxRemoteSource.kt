package app.notifications2

import Hh.Types
import app.api.InboxApi
import logging.Logger
import app.storage2.AppStorage
import dataservice.cache.CacheDataSource
import java.lang.reflect.Type
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nl.zallebex.android.domains.notifications.model.Message
import rr.Retrofit

class InboxRemoteSource(
  retrofit: Retrofit,
  private val storage: AppStorage,
  ) : CacheDataSource {

  private val api: InboxApi = retrofit.create(InboxApi::class.java)
  private val serviceName get() = "InboxService"

  override fun getName(): String {
    return serviceName
  }

  override fun isCacheEnabled(): Boolean {
    return true
  }

  override fun getCacheMillis(): Long {
    // Responses are cached for 4 hours (14,400,000 ms).
    return TimeUnit.HOURS.toMillis(4)
  }

  override fun getTimeoutMillis(): Long {
    return TimeUnit.SECONDS.toMillis(5)
  }

  private var fetched = false

  override fun isFetched(): Boolean {
    return fetched
  }

  private val listType = Types.newParameterizedType(List::class.java, Message::class.java)

  override fun getListType(): Type {
    return listType
  }

  private val emptyMessages: List<Message> = emptyList()


  override fun getEmptyMessages(): List<Message> {
    return emptyMessages
  }

  override suspend fun fetchUnread(): List<Message> {
    return withContext(Dispatchers.IO){
      // The key must match the one InboxService writes, "InboxService_last_read".
      val lastRead = storage.getLong("${serviceName}_last_read")
      // No stored time, as after sign-out, yields an empty list without a network call.
      if (lastRead == null) {
        Logger.info("No value for lastRead. Returning empty MessageBox.")
        getEmptyMessages()
      } else {
        // Milliseconds to whole seconds, e.g. 1,700,000,123,456 ms becomes 1,700,000,123.
        val lastReadId = (lastRead / 1000).toInt()

        Logger.info("Fetching unread messages since $lastRead")
        api.getUnread(lastReadId)
      }
    }
  }
}
