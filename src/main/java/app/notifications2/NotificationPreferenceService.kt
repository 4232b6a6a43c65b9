/*
 * Polls the notification preferences from the API and lets the user toggle single preferences,
 * publishing values through the BaseService stream. A toggle is published optimistically before
 * the request, and then either the server response or the previous value follows. observe reports
 * a preference as off when its Android notification channel is turned off in system settings.
 */
package app.notifications2

import android.app.NotificationManager
import android.content.Context
import app.api.NotificationPreferenceApi
import app.extensions.applySchedulers
import app.identity.IdentityService
import app.network.ConnectivityMonitor
import app.notifications.NotificationChannelManager
import app.polling.BaseService
import app.polling.PollingEvent
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.kotlin.subscribeBy
import retrofit2.Retrofit
import nl.zallebex.android.domains.notifications.model.NotificationPreferences

class NotificationPreferenceService(
  context: Context,
  identityService: IdentityService,
  retrofit: Retrofit,
  connectivityObserver: ConnectivityMonitor,
) : BaseService<NotificationPreferences>(identityService, connectivityObserver) {
  private val notificationManager: NotificationManager =
    context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
  private val api: NotificationPreferenceApi = retrofit.create(NotificationPreferenceApi::class.java)
  override val name: String get() = "NotificationPreferenceService"

  override val intervalSeconds: Long = 9999
  override val source: Single<NotificationPreferences>
      get() = api.getPreferences()

  private var subscription: Disposable = Disposable.empty()

  override fun shouldRetainValue(): kotlin.Boolean {
    return true
  }

  /**
   * Only keys listed in NotificationChannelManager.channelIds are checked; any other key counts as
   * enabled.
   */
  private fun isChannelDisabled(key: String): kotlin.Boolean {
    val channelIds = NotificationChannelManager.channelIds
    return channelIds.contains(key) &&
      notificationManager.getNotificationChannel(key).importance == NotificationManager.IMPORTANCE_NONE
  }

  @Throws(Exception::class)
  fun setChannelEnabled(key: String, enabled: kotlin.Boolean) {
    // Rejects the change before any publish or request, so a caller must catch the exception.
    if (isChannelDisabled(key)) {
      throw Exception("Channel $key is disabled in Android system settings.")
    }
    val param = mapOf(key to enabled)

    // Saved before the optimistic publish so an error can restore it; if no value exists yet,
    // nothing is published but the request is still sent.
    val previous = value
    value?.let {
      val updated = it.withPreference(key, enabled)
      publish(updated)
    }
    // Cancels a pending earlier toggle, so only the latest request's result is published.
    subscription.dispose()
    // On failure the previous value is published again; on success the server response replaces it.
    subscription = api.setPreferences(param)
      .applySchedulers()
      .subscribeBy(
        onError = { e: Throwable ->
          previous?.let { publish(it) }
          ignoreError(e)
        },
        onSuccess = { t: NotificationPreferences -> applyPreferences(this, t) })
  }

  private fun ignoreError(throwable: Throwable?) {
  }

  private fun applyPreferences(service: NotificationPreferenceService, preferences: NotificationPreferences ) {
    service.publish(preferences)
  }

  /**
   * Get notification settings.
   *
   * This will be an observable that listeners can subscribe to.
   * Preferences whose channel is disabled in the system settings are reported as off.
   *
   * @return The notification settings.
   */
  override fun observe(): Flowable<PollingEvent<NotificationPreferences>> {
    val parent = super.observe()
    // Only Value events are changed and other events pass through; for example, a server value
    // with general true while the general channel has importance NONE is emitted with general
    // false.
    return parent.map { result: PollingEvent<NotificationPreferences> ->
      if (result is PollingEvent.Value) {
        val preferences: NotificationPreferences = result.value
        if (isChannelDisabled("general")) {
          // Sets the field on the received object rather than on a copy.
          preferences.general = false
        }
        if (isChannelDisabled("poi")) {
          preferences.poi = false
        }
        if (isChannelDisabled("promotions")) {
          preferences.promotions = false
        }
        if (isChannelDisabled("survey")) {
          preferences.survey = false
        }
        PollingEvent.Value(preferences)
      } else {
        result
      }
    }
  }

  override fun isGated() = true
}
