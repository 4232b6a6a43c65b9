/*
 * Checks DataCache with a Robolectric context, Moshi and a keystore cipher for each query. It
 * tests that a saved list reads back and that its file on disk does not hold the values in plain
 * text. It also tests how the stale and expiry thresholds of the ConnectionInfo act on freshly
 * saved data. Query carries those thresholds, and the test passes -1 so the data counts as stale
 * or expired right away.
 */
package dataservice.cache

import org.robolectric.RuntimeEnvironment
import app.keystore.KeystoreAesCipher
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import devicekeystore.AndroidKeyStoreProvider
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DataCacheTest {
    private val context = RuntimeEnvironment.getApplication()

    private class Query(
        override val name: String,
        override val expiryMillis: Long,
        override val staleMillis: Long,
    ) : ConnectionInfo {
        // Moshi needs the full List<String> type to pick an adapter for the list.
        override val type = Types.newParameterizedType(List::class.java, String::class.java)
        override val defaultData = emptyList<String>()
        override suspend fun fetch() = listOf("fetched")
    }

    /**
     * The query name keys both the cipher alias and the datastore file, so "fresh", "stale" and
     * "expired" keep separate data.
     */
    private fun cache(query: Query) = DataCache(context, Moshi.Builder().build(), query, KeystoreAesCipher("${query.name}_key"))

    /**
     * The keystore provider must be in place before any KeystoreAesCipher is built.
     */
    @Before
    fun setUp() = AndroidKeyStoreProvider.install()

    @Test
    fun cacheServesEncryptedDataThenGoesStaleAndExpires() = runBlocking {
        val fresh = cache(Query("fresh", expiryMillis = 60_000, staleMillis = 60_000))
        fresh.saveData(listOf("ride", "show"))
        assertEquals(listOf("ride", "show"), fresh.getCachedData())
        assertFalse(fresh.isCacheStale())
        val file = File(context.filesDir, "datastore/fresh-DataServiceCache.preferences_pb")
        // ISO_8859_1 maps every byte to one char, so the binary file can be searched without
        // decoding errors. Not finding "ride" shows the value is not stored in plain text.
        assertFalse(file.readText(Charsets.ISO_8859_1).contains("ride"))

        // Stale data is still served; expired data is dropped.
        val stale = cache(Query("stale", expiryMillis = 60_000, staleMillis = -1))
        stale.saveData(listOf("ride"))
        assertTrue(stale.isCacheStale())
        assertEquals(listOf("ride"), stale.getCachedData())

        // With both thresholds negative the data is dropped on read, yet it still reports as
        // stale.
        val expired = cache(Query("expired", expiryMillis = -1, staleMillis = -1))
        expired.saveData(listOf("ride"))
        assertNull(expired.getCachedData())
        assertTrue(expired.isCacheStale())
    }
}
