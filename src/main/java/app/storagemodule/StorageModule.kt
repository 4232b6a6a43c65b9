/*
 * Provides the AppStorage instance for the given context.
 */
package app.storagemodule

import android.content.Context
import app.storage2.AppStorage

object StorageModule {
    @JvmStatic
    fun provide(context: Context): AppStorage = AppStorage.getInstance(context)
}
