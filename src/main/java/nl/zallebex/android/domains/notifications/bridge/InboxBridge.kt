/*
 * Exposes the inbox message list to React Native under the module name InboxBridge. Reads and
 * stale invalidation go through the persisted-data base class, while markAsRead calls the service
 * directly and then resolves true.
 */
package nl.zallebex.android.domains.notifications.bridge

import app.notifications2.InboxService
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import nl.zallebex.android.app.reactnative.service.PersistedDataServiceBridge
import nl.zallebex.android.domains.notifications.model.Message

class InboxBridge(
  reactContext: ReactApplicationContext,
  private val inboxService: InboxService
) : PersistedDataServiceBridge<List<Message>, InboxService>(reactContext, inboxService) {

  override fun getName() = "InboxBridge"

  @ReactMethod
  override fun get(promise: Promise) = super.get(promise)

  @ReactMethod
  fun invalidate(promise: Promise) = super.invalidateStale(promise)

  @ReactMethod
  fun markAsRead(promise: Promise) {
    inboxService.markRead()
    promise.resolve(true)
  }

}
