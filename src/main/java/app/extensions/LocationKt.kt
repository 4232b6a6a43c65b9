/*
 * Reports whether a Location is mocked, using isMock on API 31 and up and the deprecated flag
 * below that. It also packs latitude, longitude, accuracy and that flag into a Bundle.
 */
package app.extensions

import android.location.Location
import android.os.Build
import android.os.Bundle

val Location.isMockLocation: Boolean
    get() =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            isMock
        } else {
            @Suppress("DEPRECATION")
            isFromMockProvider
        }

fun Location.toBundle(): Bundle {
    return Bundle().apply {
        putDouble("latitude", latitude)
        putDouble("longitude", longitude)
        putFloat("accuracy", accuracy)
        putBoolean("isMock", isMockLocation)
    }
}
