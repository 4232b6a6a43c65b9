// Stand-in for Firebase Crashlytics (needs Google Play services and Google's servers): keeps the custom keys and the exceptions it is given.
package com.google.firebase.crashlytics

class FirebaseCrashlytics private constructor() {

    val customKeys: MutableMap<String, Any> = java.util.concurrent.ConcurrentHashMap()
    val recordedExceptions: MutableList<Throwable> = java.util.Collections.synchronizedList(mutableListOf())

    fun setCustomKey(key: String, value: Int) {
        customKeys[key] = value
    }

    fun setCustomKey(key: String, value: String) {
        customKeys[key] = value
    }

    fun recordException(throwable: Throwable) {
        recordedExceptions.add(throwable)
    }

    companion object {
        private val instance = FirebaseCrashlytics()

        @JvmStatic
        fun getInstance(): FirebaseCrashlytics = instance
    }
}
