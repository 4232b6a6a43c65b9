// Stand-in for a Firebase Performance trace (not served): records when it was started and stopped.
package com.google.firebase.perf.metrics

class Trace(val name: String) {
    var startMillis: Long? = null
        private set
    var stopMillis: Long? = null
        private set

    fun start() {
        startMillis = System.currentTimeMillis()
    }

    fun stop() {
        stopMillis = System.currentTimeMillis()
    }
}
