/*
 * Polls the WIS feed by handing BaseService a source, a name and an interval, and feed() exposes
 * the base class's event stream. The source is a Retrofit-built WisApi whose get() is called again
 * each time source is read. The service is seeded with an empty feed at construction.
 */
package app.wis2

import app.identity.IdentityService
import app.network.ConnectivityMonitor
import app.polling.BaseService
import app.wis.WisApi
import nl.zallebex.android.domains.wis.WISFeed
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Single
import app.polling.PollingEvent
import retrofit2.Retrofit

class WisService(
    identityService: IdentityService,
    retrofit: Retrofit,
    connectivityObserver: ConnectivityMonitor
) : BaseService<WISFeed>(identityService, connectivityObserver) {

    private val api = retrofit.create(WisApi::class.java)

    init {
        seedValue(WISFeed.createEmpty())
    }

    override val source: Single<WISFeed>
        get() = api.get()

    override val name: String = "WISService"
    override val intervalSeconds: Long = 180L
    val isEnabled: Boolean = true
    val isPolling: Boolean = true
    override fun shouldRetainValue(): Boolean = false
    val requiresIdentity: Boolean = true
    val allowsGuest: Boolean = false

    fun feed(): Flowable<PollingEvent<WISFeed>> = observe()
}
