/*
 * Seeds a state flow from the network that is active at construction, then lets the
 * default-network callback switch it between true and false. Readers get only the read-only
 * connected flow. BaseService drops that flow's first, current value, so only later changes reach
 * onConnectivityChanged.
 */
package app.network

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/** Whether the device can reach the internet, kept current by the system's default-network callbacks. */
class ConnectivityMonitor(context: Context) {

    private val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    /**
     * With no active network, or one that is not connected, the seed is false.
     */
    private val state = MutableStateFlow(manager.activeNetworkInfo?.isConnected == true)

    val connected: StateFlow<Boolean> = state.asStateFlow()

    init {
        manager.registerDefaultNetworkCallback(object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                state.value = true
            }

            override fun onLost(network: Network) {
                state.value = false
            }
        })
    }
}
