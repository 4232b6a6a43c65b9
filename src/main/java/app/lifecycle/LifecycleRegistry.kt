package app.lifecycle

import android.os.LocaleList
import java.util.concurrent.CopyOnWriteArrayList

/** Hands the app's configuration changes (the user's locale list) on to the services that listen. */
class LifecycleRegistry private constructor() {
    private val listeners = CopyOnWriteArrayList<LifecycleListener>()

    fun addListener(listener: LifecycleListener) {
        listeners.addIfAbsent(listener)
    }

    fun onLocalesChanged(localeList: LocaleList) {
        listeners.forEach { it.onLocaleListChanged(localeList) }
    }

    companion object {
        private val instance = LifecycleRegistry()

        @JvmStatic
        fun getInstance(): LifecycleRegistry = instance
    }
}
