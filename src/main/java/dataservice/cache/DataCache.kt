/*
 * Caches one query's result as JSON in its own Preferences DataStore, optionally encrypted, next
 * to a save timestamp. saveData serializes with Moshi, encrypts if configured and writes both keys
 * together; getCachedData reverses this and clears the store when the entry has expired or fails
 * to read. isCacheStale checks the same timestamp against a separate stale threshold without
 * clearing.
 */
package dataservice.cache

import androidx.datastore.core.handlers.ReplaceFileCorruptionHandler
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.emptyPreferences
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStoreFile
import app.keystore.KeystoreAesCipher
import android.content.Context
import com.squareup.moshi.Moshi
import kotlinx.coroutines.flow.firstOrNull
import timber.log.Timber

internal class DataCache(
    private val appContext: Context,
    private val moshi: Moshi,
    private val query: ConnectionInfo,
    private val encryptionHelper: KeystoreAesCipher,
) {
    /**
     * Keys and the file name both derive from query.name, giving each query a separate store.
     */
    private val dataKey = stringPreferencesKey("${query.name}_data")
    private val timestampKey = stringPreferencesKey("${query.name}_timestamp")
    private val dataStore =
        PreferenceDataStoreFactory.create(
            corruptionHandler = ReplaceFileCorruptionHandler { emptyPreferences() },
            produceFile = { appContext.preferencesDataStoreFile("${query.name}-DataServiceCache") },
        )

    private val adapter by lazy { moshi.adapter<Any>(query.type) }

    /**
     * With expiryMillis 60000, an entry saved 61000 ms ago is expired; one saved exactly 60000 ms
     * ago is not.
     */
    private fun isExpired(timestamp: Long): Boolean = System.currentTimeMillis() - timestamp > query.expiryMillis

    suspend fun clearCache() {
        dataStore.edit { it.clear() }
        Timber.d("${query.name}: Cache cleared")
    }

    suspend fun getCachedData(): Any? {
        return try {
            val prefs = dataStore.data.firstOrNull() ?: return null
            // No timestamp means nothing was saved, so this returns null without clearing.
            val timestamp = prefs[timestampKey]?.toLongOrNull() ?: return null

            if (!isExpired(timestamp)) {
                val json = prefs[dataKey] ?: return null
                json
                    .run {
                        if (query.encrypted) {
                            encryptionHelper.decrypt(this)
                        } else {
                            this
                        }
                    }.let { adapter.fromJson(it) }
            } else {
                Timber.d("${query.name}: Cache expired, clearing cache")
                clearCache()
                null
            }
        } catch (e: Exception) {
            Timber.e(e, "${query.name}: Error retrieving cached data")
            clearCache()
            null
        }
    }

    suspend fun isCacheStale(): Boolean {
        // A missing store or timestamp counts as stale.
        val prefs = dataStore.data.firstOrNull() ?: return true
        val timestamp = prefs[timestampKey]?.toLongOrNull() ?: return true

        return (System.currentTimeMillis() - timestamp) > query.staleMillis
    }

    suspend fun saveData(data: Any?) {
        val json =
            adapter.toJson(data).run {
                if (query.encrypted) {
                    encryptionHelper.encrypt(this)
                } else {
                    this
                }
            }

        val currentTime = System.currentTimeMillis().toString()

        // Data and timestamp go in one edit so they are written together.
        dataStore.edit {
            it[dataKey] = json
            it[timestampKey] = currentTime
        }
        Timber.d("${query.name}: Data saved to cache")
    }
}
