// Stand-in for Firebase Performance Monitoring (not served): keeps the traces it creates.
package com.google.firebase.perf

import com.google.firebase.perf.metrics.Trace

class FirebasePerformance private constructor() {

    val traces: MutableList<Trace> = java.util.Collections.synchronizedList(mutableListOf())

    fun newTrace(name: String): Trace = Trace(name).also { traces.add(it) }

    companion object {
        private val instance = FirebasePerformance()

        @JvmStatic
        fun getInstance(): FirebasePerformance = instance
    }
}
