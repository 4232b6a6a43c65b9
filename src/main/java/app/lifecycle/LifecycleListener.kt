/*
 * Callback that LifecycleRegistry calls with the new locale list whenever locales change.
 */
package app.lifecycle

import android.os.LocaleList

interface LifecycleListener {
    fun onLocaleListChanged(localeList: LocaleList)
}
