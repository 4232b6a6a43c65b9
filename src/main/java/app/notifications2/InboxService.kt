/*
 * Cached repository for the inbox that keeps the last-read timestamp used by InboxRemoteSource in
 * step with sign-in state and read actions.
 */
package app.notifications2

import android.content.Context
import com.squareup.moshi.Moshi
import app.identity.IdentityService
import logging.Logger
import app.network.ConnectivityMonitor
import app.polling.CachedRepository
import app.storage2.AppStorage
import nl.zallebex.android.domains.notifications.model.Message
import retrofit2.Retrofit

class InboxService(
  context: Context,
  moshi: Moshi,
  identityService: IdentityService,
  retrofit: Retrofit,
  private val storage: AppStorage,
  connectivityObserver: ConnectivityMonitor,
) : CachedRepository<List<Message>>(
  context,
  InboxRemoteSource(
    retrofit,
    storage,

    ),
  identityService,
  moshi,

  connectivityObserver
) {

    override fun onIdentityStateChanged(isIdentified: Boolean) {

        Logger.info("Identity state changed: signed in = $isIdentified")
        if (isIdentified) {
            // Signing in starts the window at now, so messages from before the sign-in are not
            // fetched; signing out removes the key, so fetches then return the empty list.
            storage.putLong("InboxService_last_read", System.currentTimeMillis())
        } else {
            storage.remove("InboxService_last_read")
        }
        // Storage is updated before delegating, so anything the base class triggers already sees
        // the new key.
        super.onIdentityStateChanged(isIdentified)
    }

    fun markRead() {
        // Update last read timestamp in storage
        storage.putLong("InboxService_last_read", System.currentTimeMillis())

        // Clear current unread messages
        hydrate(emptyList())

        // Immediately fetch the latest unread messages.
        launchRemoteFetch()
    }
}
