/*
 * Injects the push service from its lazily created ServiceComponentManager, casting the component
 * to AnalyticsInjector and the service itself to PushNotificationBroadcastReceiver.
 */
package notifications

import app.injection.AnalyticsInjector
import com.google.firebase.messaging.FirebaseMessagingService
import dagger.hilt.android.internal.managers.ServiceComponentManager
import dagger.hilt.internal.GeneratedComponentManagerHolder
import nl.zallebex.android.domains.notifications.PushNotificationBroadcastReceiver

/** The push service's base, as Hilt generates it: the service is injected when it is created. */
abstract class BaseMessagingService : FirebaseMessagingService(), GeneratedComponentManagerHolder {
    private val componentManager by lazy { ServiceComponentManager(this) }
    private var injected = false

    override fun componentManager(): ServiceComponentManager = componentManager

    override fun generatedComponent(): Any = componentManager.generatedComponent()

    override fun onCreate() {
        if (!injected) {
            injected = true
            (generatedComponent() as AnalyticsInjector).inject(this as PushNotificationBroadcastReceiver)
        }
        // Runs after injection, so the fields are already set when the superclass's onCreate work
        // starts. The flag keeps a repeated call from injecting again.
        super.onCreate()
    }
}
