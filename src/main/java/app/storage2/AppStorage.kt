/*
 * Wraps one private SharedPreferences file as a lazily created process-wide singleton, built from
 * the application context. The int, long and string-set readers check contains first and return
 * null for absent keys, so a stored 0 stays distinct from a missing key. Each writer stages one
 * change on a single shared editor and commits it synchronously, returning only after the write.
 */
package app.storage2

import android.content.Context
import android.content.SharedPreferences

class AppStorage private constructor(context: Context) {
    companion object {
        @Volatile
        private var instance: AppStorage? = null

        fun getInstance(context: Context): AppStorage {
            // The volatile read skips the lock once an instance exists; the second check inside
            // synchronized stops two threads from each creating one.
            return instance ?: synchronized(this) {
                instance ?: AppStorage(context.applicationContext).also {
                    instance = it
                }
            }
        }
    }

    private val preferences: SharedPreferences =
        context.getSharedPreferences("EFStorage", Context.MODE_PRIVATE)
    /**
     * One editor serves every put and remove for the object's lifetime, and each commit writes
     * whatever is staged on it.
     */
    private var editor: SharedPreferences.Editor = preferences.edit()


    fun getIntOrNull(key: String): Int? {
        return when (contains(key)) {
            true -> preferences.getInt(key, 0)
            false -> null
        }


    }

    fun getLongOrNull(key: String): Long? {
        return when (contains(key)) {
            true -> preferences.getLong(key, 0L)
            false -> null
        }
    }

    fun getString(key: String): String? {
        // No contains check here, because getString with a null default already returns null for
        // an absent key.
        return preferences.getString(key, null)
    }


    fun getStringSet(key: String): Set<String>? {
        return when (contains(key)) {
            true -> preferences.getStringSet(key, null)
            false -> null
        }
    }

    operator fun contains(key: String): Boolean {
        return preferences.contains(key)
    }

    fun remove(key: String) {
        editor.remove(key)
        editor.commit()
    }

    fun putInt(key: String, value: Int) {
        editor.putInt(key, value)
        editor.commit()
    }

    fun putLong(key: String, value: Long) {
        editor.putLong(key, value)
        editor.commit()
    }

    fun putString(key: String, string: String) {
        editor.putString(key, string)
        editor.commit()
    }

    fun putStringSet(key: String, stringSet: Set<String>) {
        editor.putStringSet(key, stringSet)
        editor.commit()
    }
}
