/*
 * Provides a new PerformanceMonitor, made without arguments, on each call.
 */
package app.di

import app.performance.PerformanceMonitor

object ScopeModule {
    @JvmStatic
    fun provide(): PerformanceMonitor = PerformanceMonitor()
}
