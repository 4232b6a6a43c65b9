package app.order.api

import io.reactivex.rxjava3.core.Single
import nl.zallebex.android.domains.mobileorder.model.ActiveOrder
import retrofit2.http.GET

interface OrderApi {
    /** The signed-in guest's orders that are not picked up yet. */
    @GET("api/mobile-order/orders/active")
    fun fetchOrders(): Single<List<ActiveOrder>>
}
