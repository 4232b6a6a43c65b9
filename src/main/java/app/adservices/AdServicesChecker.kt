package app.adservices

import android.content.Context
import android.util.Log

object AdServicesChecker {

    /**
     * Returns the block's result, or null when adservices classes are missing at runtime.
     */
    fun runIfAvailable(context: Context, tag: String, manager: (Context.() -> Any)): Any? =
        try {
            manager(context)
        } catch (e: NoClassDefFoundError) {
            Log.d(
                tag,
                "Unable to find adservices code, check manifest for uses-library tag, versionS=${MasterDeviceApi.sdkVersion()}"
            )
            null
        }

}
