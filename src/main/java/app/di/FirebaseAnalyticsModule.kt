/*
 * Returns the FirebaseAnalytics instance that Firebase keeps for the process.
 */
package app.di

import android.content.Context
import com.google.firebase.analytics.FirebaseAnalytics

object FirebaseAnalyticsModule {
    @JvmStatic
    fun provide(context: Context): FirebaseAnalytics = FirebaseAnalytics.getInstance(context)
}
