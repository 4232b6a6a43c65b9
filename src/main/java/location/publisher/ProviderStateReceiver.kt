package location.publisher

import Pk.a_2
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.location.LocationManager
import tk.p_2

internal class ProviderStateReceiver(context: Context) : BroadcastReceiver() {
    private val subject = a_2.T<Boolean>()

    val publisher: p_2<Boolean> get() = subject

    init {
        // Registered as soon as it is constructed. The owner must call unregister with a context
        // that can unregister it.
        context.registerReceiver(this, IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION))
        // The broadcast only fires on changes, so the current state is published once up front.
        publishProviderState(context)
    }

    private fun publishProviderState(context: Context?) {
        // A null context from onReceive publishes nothing.
        context?.let {
            // Only the GPS provider is checked. A change to any other provider republishes the
            // same GPS state.
            val providerEnabled = (it.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
                .isProviderEnabled(LocationManager.GPS_PROVIDER)
            subject.e(providerEnabled)
        }
    }

    fun unregister(context: Context) {
        context.unregisterReceiver(this)
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent?.action == LocationManager.PROVIDERS_CHANGED_ACTION) {
            publishProviderState(context)
        }
    }
}
