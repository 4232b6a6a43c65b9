/*
 * Tracks whether the GPS location provider is enabled and exposes that as a stream. The
 * constructor registers for provider-change broadcasts and publishes the current state at once, so
 * new subscribers get a value straight away. Call unregister to stop receiving broadcasts.
 */
package location.publisher

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.location.LocationManager
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.BehaviorSubject

internal class ProviderStateReceiver(context: Context) : BroadcastReceiver() {
    private val subject = BehaviorSubject.create<Boolean>()

    val providerStates: Observable<Boolean> get() = subject

    init {
        context.registerReceiver(this, IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION))
        publishProviderState(context)
    }

    private fun publishProviderState(context: Context?) {
        context?.let {
            // A null context publishes nothing.
            val providerEnabled = (it.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
                .isProviderEnabled(LocationManager.GPS_PROVIDER)
            subject.onNext(providerEnabled)
        }
    }

    fun unregister(context: Context) {
        context.unregisterReceiver(this)
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        // Every change broadcast re-reads the GPS state, so the same value can be emitted more
        // than once.
        if (intent?.action == LocationManager.PROVIDERS_CHANGED_ACTION) {
            publishProviderState(context)
        }
    }
}
