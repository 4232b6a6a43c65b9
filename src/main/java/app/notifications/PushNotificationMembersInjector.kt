/*
 * Static setters that each store one dependency on a field of a PushNotificationBroadcastReceiver.
 * @JvmStatic turns each setter into a static method that Java callers can use. None of the setters
 * reads another field, so they can run in any order, and each call overwrites what its field held.
 */
package app.notifications

import app.dratalio.DrataLioRepository
import app.identity.IdentityService
import app.notifications2.InboxService
import app.order.MobileOrderService
import com.google.firebase.analytics.FirebaseAnalytics
import mobilekey.MobileKeyRepository
import nl.zallebex.android.domains.notifications.PushNotificationBroadcastReceiver

/** Writes the push service's fields of the same names. */
object PushNotificationMembersInjector {
    @JvmStatic
    fun setAnalytics(receiver: PushNotificationBroadcastReceiver, analytics: FirebaseAnalytics) {
        receiver.analytics = analytics
    }

    @JvmStatic
    fun setIdentityService(receiver: PushNotificationBroadcastReceiver, service: IdentityService) {
        receiver.identityService = service
    }

    /**
     * A MobileKeyRepository goes into the field named mobileKeyService.
     */
    @JvmStatic
    fun setMobileKeyService(receiver: PushNotificationBroadcastReceiver, service: MobileKeyRepository) {
        receiver.mobileKeyService = service
    }

    @JvmStatic
    fun setMobileOrderService(receiver: PushNotificationBroadcastReceiver, service: MobileOrderService) {
        receiver.mobileOrderService = service
    }

    /**
     * A DrataLioRepository goes into the field named drataLioService, as in the memo list
     * injector.
     */
    @JvmStatic
    fun setDrataLioService(receiver: PushNotificationBroadcastReceiver, service: DrataLioRepository) {
        receiver.drataLioService = service
    }

    @JvmStatic
    fun setInboxService(receiver: PushNotificationBroadcastReceiver, service: InboxService) {
        receiver.inboxService = service
    }
}
