package app.performance

import com.google.firebase.perf.FirebasePerformance
import com.google.firebase.perf.metrics.Trace

/** Makes the named traces that time the app's work in Firebase Performance. */
class PerformanceMonitor(private val performance: FirebasePerformance = FirebasePerformance.getInstance()) {
    fun createTrace(name: String): Trace = performance.newTrace(name)
}
