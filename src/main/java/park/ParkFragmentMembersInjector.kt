/*
 * Assigns ParkFragment's injected services one field per call. The setters do not depend on each
 * other, so they can run in any order, and a repeated call overwrites the earlier value.
 */
package park

import app.identity.IdentityService
import app.order.MobileOrderService
import app.poi.PointOfInterestService
import app.wis2.WisService
import com.google.firebase.analytics.FirebaseAnalytics
import mobilekey.MobileKeyRepository

/** Writes ParkFragment's fields, each setter the field of its name. */
object ParkFragmentMembersInjector {
    @JvmStatic
    fun setPointOfInterestService(fragment: ParkFragment, service: PointOfInterestService) {
        fragment.pointOfInterestService = service
    }

    @JvmStatic
    fun setWisService(fragment: ParkFragment, service: WisService) {
        fragment.wisService = service
    }

    @JvmStatic
    fun setMobileKeyService(fragment: ParkFragment, service: MobileKeyRepository) {
        fragment.mobileKeyService = service
    }

    @JvmStatic
    fun setMobileOrderService(fragment: ParkFragment, service: MobileOrderService) {
        fragment.mobileOrderService = service
    }

    @JvmStatic
    fun setAnalytics(fragment: ParkFragment, analytics: FirebaseAnalytics) {
        fragment.analytics = analytics
    }

    @JvmStatic
    fun setIdentityService(fragment: ParkFragment, service: IdentityService) {
        fragment.identityService = service
    }
}
