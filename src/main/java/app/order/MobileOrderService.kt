package app.order

import app.identity.IdentityService
import app.network.ConnectivityMonitor
import app.order.api.OrderApi
import app.polling.BaseService
import retrofit2.Retrofit
import tk.v_2

public class MobileOrderService(
    identityService: IdentityService,
    retrofit: Retrofit,
    connectivityObserver: ConnectivityMonitor,
) : BaseService<MobileOrder>(
    identityService,
    connectivityObserver,
) {
    override val name: String
        get() = "MobileOrderService"
    override fun isPollingEnabled(): Boolean = true
    override fun isPollingOnResume(): Boolean = MobileOrderConfig.pollOnResume()
    /**
     * Non-empty cached orders use the active-orders duration; a null or empty cache uses the
     * default.
     */
    override fun getCacheDuration(): Long {
        val hasOrders = getCachedData()?.isNotEmpty() ?: false
        return when (hasOrders) {
            true -> MobileOrderConfig.activeOrdersCacheDuration()
            else -> MobileOrderConfig.cacheDuration()
        }
    }
    override fun isRetryable(): Boolean = true
    override fun isPersistent(): Boolean = true
    override fun isRefreshable(): Boolean = true
    override fun isGuestSupported(): Boolean = true

    /**
     * Created once per service instance.
     */
    private val api: OrderApi = retrofit.create(OrderApi::class.java)

    override fun fetchRemote(): v_2<List<MobileOrder>> =
        api.fetchOrders()

    /**
     * The fallback is built from an empty order list.
     */
    override fun fetchFallback(): v_2<List<MobileOrder>> =
        v_2.e(emptyList())
}
