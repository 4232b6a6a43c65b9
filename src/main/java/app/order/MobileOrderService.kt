package app.order

import app.identity.IdentityService
import app.network.ConnectivityMonitor
import app.order.api.OrderApi
import app.polling.BaseService
import io.reactivex.rxjava3.core.Single
import nl.zallebex.android.domains.mobileorder.model.ActiveOrder
import retrofit2.Retrofit

public class MobileOrderService(
    identityService: IdentityService,
    retrofit: Retrofit,
    connectivityObserver: ConnectivityMonitor,
) : BaseService<List<ActiveOrder>>(
    identityService,
    connectivityObserver,
) {
    override val name: String
        get() = "MobileOrderService"
    override fun isGated(): Boolean = true
    /** Polls from resume only when the remote config asks for it; a refresh always fetches. */
    override fun start() {
        if (MobileOrderConfig.pollOnResume()) super.start()
    }
    /**
     * Non-empty cached orders use the active-orders duration; a null or empty cache uses the
     * default.
     */
    override val intervalSeconds: Long get() {
        val hasOrders = currentData()?.isNotEmpty() ?: false
        return when (hasOrders) {
            true -> MobileOrderConfig.activeOrdersCacheDuration()
            else -> MobileOrderConfig.cacheDuration()
        }
    }
    override fun shouldRetainValue(): Boolean = true

    /**
     * Created once per service instance.
     */
    private val api: OrderApi = retrofit.create(OrderApi::class.java)

    override val source: Single<List<ActiveOrder>>
        get() = api.fetchOrders()

    /**
     * The fallback is built from an empty order list.
     */
    init {
        seedValue(emptyList())
    }

    /** A push told of an order's change: the orders are fetched again at once. */
    fun markRead() = refresh()
}
