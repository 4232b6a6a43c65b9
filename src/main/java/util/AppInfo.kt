package util

import android.content.Context

/** What the app reports about itself: its name, version and language. */
object AppInfo {
    fun appName(context: Context): String = context.applicationInfo.loadLabel(context.packageManager).toString()

    /** The build's versionName, the one AppService and AppHeadersInterceptor also write out. */
    fun getVersion(): String = "5.18.0"

    /** The language code of the locale the app is shown in, e.g. "nl". */
    fun getLanguage(context: Context): String = LocaleInfo.getLocale(context).language
}
