package util

import android.content.Context
import java.util.Locale

/** The locale the app's resources are shown in. */
object LocaleInfo {
    fun getLocale(context: Context): Locale = context.resources.configuration.locales[0]
}
