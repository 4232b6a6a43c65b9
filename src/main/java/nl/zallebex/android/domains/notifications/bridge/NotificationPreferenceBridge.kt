/*
 * Lets React Native read notification preferences through the remote-service base class, and
 * switch a single channel on or off by key.
 */
package nl.zallebex.android.domains.notifications.bridge

import app.notifications2.NotificationPreferenceService
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import nl.zallebex.android.app.reactnative.service.RemoteServiceBridge
import nl.zallebex.android.domains.notifications.model.NotificationPreferences

class NotificationPreferenceBridge(
  reactContext: ReactApplicationContext,
  private val service: NotificationPreferenceService
) : RemoteServiceBridge<NotificationPreferences>(reactContext, service) {

  override fun getName() = "NotificationPreferenceBridge"

  @ReactMethod
  override fun get(promise: Promise) {
    super.get(promise)
  }

  @ReactMethod
  fun set(key: String, value: Boolean, promise: Promise) {
    try {
      service.setChannelEnabled(key, value)

      // Resolves with the requested value, not with one read back from the service.
      promise.resolve(value)
    } catch (e: Exception) {
      // Any exception from setChannelEnabled rejects the promise instead of resolving it.
      promise.reject(e)
    }
  }
}
