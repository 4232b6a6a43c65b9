package app.wis2

import app.identity.IdentityService
import app.network.ConnectivityMonitor
import app.polling.BaseService
import app.wis.WisApi
import nl.zallebex.android.domains.wis.WISFeed
import retrofit2.Retrofit
import tk.v_2

class WisService(
    identityService: IdentityService,
    retrofit: Retrofit,
    connectivityObserver: ConnectivityMonitor
) : BaseService(identityService, connectivityObserver) {

    private val api = retrofit.create(WisApi::class.java)

    init {
        updateValue(WISFeed.empty())
    }

    override fun fetchFeed(): v_2<WISFeed> = api.get()

    override val name: String = "WISService"
    override val refreshInterval: Long = 180L
    override val isEnabled: Boolean = true
    override val isPolling: Boolean = true
    override val usesCache: Boolean = false
    override val requiresIdentity: Boolean = true
    override val allowsGuest: Boolean = false
}
