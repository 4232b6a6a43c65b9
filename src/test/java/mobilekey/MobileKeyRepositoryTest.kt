/*
 * Checks that MobileKeyRepository.start refetches keys when one is expired. After sign-in, the key
 * for booking F1001 reads as expired. A new ACTIVE key for F1002 is then posted straight to the
 * backend with the user's bearer token. Only after start() does the repository find it.
 */
package mobilekey

import app.di.TestGraph
import devicekeystore.AndroidKeyStoreProvider
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MobileKeyRepositoryTest {
    /**
     * let makes the keystore provider install before TestGraph is constructed.
     */
    private val graph = AndroidKeyStoreProvider.install().let { TestGraph() }

    @After
    fun tearDown() = graph.backend.stop()

    @Test
    fun keysRefreshOnStartWhenOneExpired() {
        graph.signIn()
        val keys = MobileKeyRepository(graph.context, graph.api, graph.identity, graph.moshi, graph.connectivity)
        // The key the backend holds was issued for a stay that has begun, and never activated.
        val expired = graph.await { keys.findKeyByBookingId("F1001") }
        assertTrue(expired.isExpired())

        // Meanwhile the backend issues the key that is active now.
        val issued = """{"mobilekey":"0A1B2C3E","status":"ACTIVE","data":{"property":"hotel","arrival_date":"2026-01-01T15:00:00Z",
            "departure_date":"2099-12-31T11:00:00Z","folio":"F1002","access_locations":[]}}"""
        // The key is posted outside the repository, so only start() can pick it up; close()
        // releases the response.
        OkHttpClient().newCall(Request.Builder().url(graph.backend.url + "app/api/mobilekeys").header("Authorization", "Bearer ${graph.identity.getAccessToken()}")
            .post(issued.toRequestBody("application/json".toMediaType())).build()).execute().close()

        keys.start()
        // hexValue equals the posted "mobilekey" string.
        assertEquals("0A1B2C3E", graph.await { keys.findKeyByBookingId("F1002") }.hexValue)
    }
}
