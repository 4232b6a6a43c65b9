// Stand-in for Firebase Performance's connection instrumenting (not served): hands the connection back unchanged.
package com.google.firebase.perf.network

object FirebasePerfUrlConnection {
    @JvmStatic
    fun instrument(connection: Any): Any = connection
}
