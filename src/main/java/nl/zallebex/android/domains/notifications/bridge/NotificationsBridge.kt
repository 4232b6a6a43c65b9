/*
 * Bridges survey notifications to React Native. get returns the base class's SurveyNotification
 * list, while schedule and cancel requests go straight to the service, looked up as
 * NotificationService. Each of those two catches Throwable, so a bad map, a failed lookup or a
 * service error rejects the promise through rejectWithError rather than escaping the bridge call.
 */
package nl.zallebex.android.domains.notifications.bridge

import app.notifications2.NotificationService
import app.polling.BaseService
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import nl.zallebex.android.app.reactnative.service.RemoteServiceBridge
import app.survey.SurveyNotification
import reactutil.rejectWithError

class NotificationsBridge(reactContext: ReactApplicationContext, notificationService: BaseService<*>) :
  RemoteServiceBridge<List<SurveyNotification>>(reactContext, notificationService) {
  
  override fun getName() = "NotificationsBridge"
  
  @ReactMethod
  override fun get(promise: Promise) {
    super.get(promise)
  }

  @ReactMethod
  fun scheduleNotification(identifier: String, notificationData: ReadableMap, promise: Promise) {
    try {
      // The identifier travels alongside the map rather than inside it, and both are handed to
      // fromReadableMap.
      val notification = SurveyNotification.fromReadableMap(identifier, notificationData)
      service<NotificationService>().scheduleNotification(notification)
      promise.resolve(true)
    } catch (e: Throwable) {
      promise.rejectWithError(e)
    }
  }

  @ReactMethod
  fun cancelNotification(identifier: String, promise: Promise) {
    try {
      service<NotificationService>().cancelNotification(identifier)
      promise.resolve(true)
    } catch (e: Throwable) {
      promise.rejectWithError(e)
    }
  }
  
}
