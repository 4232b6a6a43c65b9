package app.poi

import android.content.Context
import app.identity.IdentityService
import app.network.ConnectivityMonitor
import app.polling.BaseService
import com.squareup.moshi.Moshi
import io.reactivex.rxjava3.core.Single
import nl.zallebex.android.domains.poi.PointOfInterest
import nl.zallebex.android.domains.poi.datasource.PointOfInterestEnvelope
import retrofit2.Retrofit
import retrofit2.http.GET

interface PointOfInterestApi {
    /** Every point of interest of the park, as search hits. */
    @GET("app/api/pointsofinterest")
    fun search(): Single<PointOfInterestEnvelope>
}

/** The park's points of interest, polled from the backend while the app is in the foreground. */
class PointOfInterestService(
    context: Context,
    identityService: IdentityService,
    moshi: Moshi,
    retrofit: Retrofit,
    connectivityObserver: ConnectivityMonitor,
) : BaseService<List<PointOfInterest>>(identityService, connectivityObserver) {

    private val api = retrofit.create(PointOfInterestApi::class.java)

    override val source: Single<List<PointOfInterest>> = api.search().map { envelope -> envelope.hits.hit.map { it.fields } }
    override val intervalSeconds = 3600L

    override fun shouldRetainValue() = true

    /** A late observer gets the points already fetched first. */
    override fun shouldReplayLast() = true

    fun pointsOfInterest() = observe()

    fun getPointOfInterest(id: String): PointOfInterest? = value?.find { it.id == id }

    fun findById(id: String) = getPointOfInterest(id)
}
