package util

import android.content.Context
import android.net.ConnectivityManager

object ConnectivityUtils {

    /** Whether the device has a connected network now. */
    fun isOnline(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return manager.activeNetworkInfo?.isConnected == true
    }
}
