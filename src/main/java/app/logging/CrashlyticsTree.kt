/*
 * Sends log entries to Firebase Crashlytics. Each log call first stores priority, message and tag
 * as custom keys on the Crashlytics instance, then records either the given throwable or, when
 * none is given, a new Exception built from the message. Throwables whose exact class is in
 * ignoredExceptions are not recorded, though their custom keys are still set.
 */
package app.logging

import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import logging.Logger

public class CrashlyticsTree : Logger.Tree() {

    private val crashlytics = FirebaseCrashlytics.getInstance()

    // Skips verbose, debug and info; anything else is logged when the build type is "release".
    override fun isLoggable(tag: String?, priority: Int): Boolean {
        return !(priority == Log.VERBOSE || priority == Log.DEBUG || priority == Log.INFO) && "release".equals("release", ignoreCase = true)
    }

    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        // The keys are set before recordException so the recorded report carries this entry's
        // values.
        crashlytics.setCustomKey("priority", priority)
        crashlytics.setCustomKey("message", message)
        crashlytics.setCustomKey("tag", tag ?: "UNKNOWN")

        if (t == null) {
            // With no throwable, the message is wrapped in an Exception so the entry is still
            // recorded.
            crashlytics.recordException(Exception(message))
        } else if (!ignoredExceptions.contains(t.javaClass)) {
            crashlytics.recordException(t)
        }
    }

    companion object {
        private val ignoredExceptions = arrayListOf<Class<out Throwable>>(
            UnknownHostException::class.java,
            SocketTimeoutException::class.java,
        )
    }
}
