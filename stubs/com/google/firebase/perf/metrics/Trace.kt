// Stand-in for a Firebase Performance trace (not served): the app starts and stops it; nothing is measured or reported.
package com.google.firebase.perf.metrics

class Trace internal constructor() {
    fun start() {}

    fun stop() {}
}
