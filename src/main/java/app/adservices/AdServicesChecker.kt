/*
 * Runs a caller's block on a context and turns a NoClassDefFoundError into a logged null, so
 * adservices calls can be tried where the classes may be absent.
 */
package app.adservices

import android.content.Context
import android.os.Build
import android.os.ext.SdkExtensions
import android.util.Log

object AdServicesChecker {

    fun runIfAvailable(context: Context, tag: String, manager: (Context.() -> Any)): Any? =
        try {
            manager(context)
        } catch (e: NoClassDefFoundError) {
            // SdkExtensions is only queried from R upward; older releases log 0.
            Log.d(
                tag,
                "Unable to find adservices code, check manifest for uses-library tag, versionS=${if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) SdkExtensions.getExtensionVersion(Build.VERSION_CODES.S) else 0}"
            )
            null
        }

}
