/*
 * Adds overloads to FirebaseRemoteConfig that return a fetched value only when it came from the
 * remote backend, and the caller's default otherwise.
 */
package remoteconfig

import com.google.firebase.remoteconfig.FirebaseRemoteConfig

fun FirebaseRemoteConfig.getBoolean(key: String, defaultValue: Boolean): Boolean {
    // The value is read before the source is checked and is discarded when it did not come from
    // the remote backend.
    val value = getBoolean(key)
    return when {
        isRemote(key) -> value
        else -> defaultValue
    }
}

fun FirebaseRemoteConfig.getDouble(key: String, defaultValue: Double): Double {
    val value = getDouble(key)
    return when {
        isRemote(key) -> value
        else -> defaultValue
    }
}


fun FirebaseRemoteConfig.getLong(key: String, defaultValue: Long): Long {
    val value = getLong(key)
    return when {
        isRemote(key) -> value
        else -> defaultValue
    }
}

fun FirebaseRemoteConfig.getString(key: String, defaultValue: String): String {
    val value = getString(key)
    return when {
        isRemote(key) -> value
        else -> defaultValue
    }
}

fun FirebaseRemoteConfig.isRemote(key: String): Boolean {
    // Values from in-app defaults or the static fallback do not count as remote, so the overloads
    // ignore them.
    return getValue(key).source == FirebaseRemoteConfig.VALUE_SOURCE_REMOTE
}
