// Stand-in for Firebase Remote Config (not served): in-app defaults, and fetched values read from a local JSON file.
package com.google.firebase.remoteconfig

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.io.File
import org.json.JSONObject

/**
 * The "server" is the JSON object in the file named by the system property
 * `firebase.remoteconfig.file` (default `stubs/firebase/remote-config.json`); a missing file
 * serves no values.
 */
class FirebaseRemoteConfig private constructor() {

    private val defaults = java.util.concurrent.ConcurrentHashMap<String, String>()
    @Volatile private var fetched: Map<String, String> = emptyMap()
    @Volatile private var active: Map<String, String> = emptyMap()

    val all: Map<String, FirebaseRemoteConfigValue>
        get() = (defaults.keys + active.keys).associateWith { getValue(it) }

    fun setDefaultsAsync(values: Map<String, Any>): Task<Void> {
        defaults.clear()
        values.forEach { (key, value) -> defaults[key] = value.toString() }
        return Tasks.forResult(null)
    }

    /**
     * Reads the file at once on every call, where the real fetch runs in the background and reuses
     * a cached result within its minimum fetch interval.
     */
    fun fetchAndActivate(): Task<Boolean> = try {
        fetched = readServerValues()
        val changed = fetched != active
        active = fetched
        Tasks.forResult(changed)
    } catch (e: Exception) {
        Tasks.forException(e)
    }

    fun getValue(key: String): FirebaseRemoteConfigValue {
        active[key]?.let { return FirebaseRemoteConfigValue(it, VALUE_SOURCE_REMOTE) }
        defaults[key]?.let { return FirebaseRemoteConfigValue(it, VALUE_SOURCE_DEFAULT) }
        return FirebaseRemoteConfigValue("", VALUE_SOURCE_STATIC)
    }

    fun getString(key: String): String = getValue(key).asString()
    fun getBoolean(key: String): Boolean = getValue(key).asBoolean()
    fun getLong(key: String): Long = getValue(key).asLong()
    fun getDouble(key: String): Double = getValue(key).asDouble()

    private fun readServerValues(): Map<String, String> {
        val file = File(System.getProperty("firebase.remoteconfig.file", "stubs/firebase/remote-config.json"))
        if (!file.exists()) return emptyMap()
        val json = JSONObject(file.readText())
        return json.keys().asSequence().associateWith { json.get(it).toString() }
    }

    companion object {
        const val VALUE_SOURCE_STATIC = 0
        const val VALUE_SOURCE_DEFAULT = 1
        const val VALUE_SOURCE_REMOTE = 2

        private val instance = FirebaseRemoteConfig()

        @JvmStatic
        fun getInstance(): FirebaseRemoteConfig = instance
    }
}
