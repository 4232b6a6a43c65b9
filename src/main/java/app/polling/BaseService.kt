package app.polling

import app.identity.IdentityService
import app.network.ConnectivityMonitor
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.Subject
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.rx3.asObservable
import listeners.IdentityStateListener

/**
 * A polling service of the app: polls while the app is in the foreground, polls again when the
 * signed-in user changes, and tells [onConnectivityChanged] when the connection comes or goes.
 */
abstract class BaseService<T : Any>(
    identityService: IdentityService,
    private val connectivityMonitor: ConnectivityMonitor,
) : PollingService<T>(), IdentityStateListener {

    /** Holds the last event, so a screen that subscribes after an answer still gets it. */
    override val emitter: Subject<PollingEvent<T>> = BehaviorSubject.create<PollingEvent<T>>().toSerialized()

    private val connectivity = connectivityMonitor.connected.drop(1).asObservable()
        .subscribe { connected -> onConnectivityChanged(connected) }

    init {
        identityService.addIdentityListener(this)
    }

    fun currentData(): T? = value

    fun currentValue(): T? = value

    fun initValue(initial: T) = seedValue(initial)

    /** Hands the source's answer as it is now (a local value) to observers at once, without waiting for a poll. */
    fun notifyChanged() {
        source.subscribe({ publish(it) }, ::recordError)
    }

    fun currentError(): Throwable? = error

    fun isConnected(): Boolean = connectivityMonitor.connected.value

    open fun onConnectivityChanged(connected: Boolean) {}

    /** Another user's data may differ, so it is fetched again. */
    override fun onIdentityStateChanged(isSignedIn: Boolean) {
        refresh()
    }
}
