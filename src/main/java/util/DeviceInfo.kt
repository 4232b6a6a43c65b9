package util

import android.content.Context
import android.provider.Settings

/** This device's identity as the app reports it. */
object DeviceInfo {
    /** The Android ID, the same for this app on this device until a factory reset; empty if the system has none. */
    fun getDeviceId(context: Context): String =
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
}
