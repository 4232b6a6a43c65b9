/*
 * Checks that a repository whose query needs sign-in serves only its default data while signed
 * out, fetches once on sign-in and falls back to the default on sign-out. It also checks that a
 * fetch overtaken by sign-out leaves no trace. Tickets is the query: it counts successful fetches,
 * can hold a fetch at a gate while reporting that fetch's Job, and can throw a set failure once
 * the gate opens. The test drives sign-in and sign-out through graph.identity and reads results
 * only through the repository's stateFlow.
 */
package app.polling

import app.di.TestGraph
import com.squareup.moshi.Types
import dataservice.cache.ConnectionInfo
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.job
import devicekeystore.AndroidKeyStoreProvider
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CachedRepositoryTest {
    /**
     * Rebuilt in setUp for every test; tearDown stops its backend.
     */
    private lateinit var graph: TestGraph

    /** The tickets of the signed-in guest: loaded only after sign-in. */
    private class Tickets : ConnectionInfo {
        /**
         * Counts only fetches that returned data: the increment comes after the failure check, so
         * a fetch that throws leaves it unchanged.
         */
        var fetches = 0
        /**
         * While non-null, each fetch reports its Job through atGate, then suspends until the test
         * completes this deferred. A CompletableDeferred completes only once, so the loop below
         * installs a new one every round.
         */
        var gate: CompletableDeferred<Unit>? = null
        /** The fetch that has come to the gate, once one has. */
        var atGate = CompletableDeferred<Job>()
        /**
         * Thrown after the gate opens, as a request failing once its token is gone would.
         */
        var failure: Exception? = null
        override val name = "Tickets"
        /**
         * The Moshi type List<String>, matching defaultData and the result of fetch.
         */
        override val type = Types.newParameterizedType(List::class.java, String::class.java)
        override val defaultData = emptyList<String>()
        override val isAuthRequired = true
        override val isRefreshOnSignIn = true
        override val refreshInterval = 60L
        override suspend fun fetch(): List<String> {
            // Completing atGate with this coroutine's Job lets the test join exactly this fetch;
            // complete has no effect if atGate is already done.
            gate?.let { atGate.complete(currentCoroutineContext().job); it.await() }
            failure?.let { throw it }
            // Pre-increment makes the first successful fetch return "day ticket 1", the second
            // "day ticket 2".
            return listOf("day ticket ${++fetches}")
        }
    }

    @Before
    fun setUp() {
        // Installed before the graph is built, so the graph's parts are created with the provider
        // in place.
        AndroidKeyStoreProvider.install()
        graph = TestGraph()
    }

    @After
    fun tearDown() = graph.backend.stop()

    /**
     * Blocks until stateFlow holds ResourceSuccess of exactly expected, failing after 5000 ms. A
     * StateFlow hands its current value to first at once, so an already-matching state returns
     * immediately.
     */
    private fun <T> CachedRepository<T>.awaitData(expected: T) = runBlocking {
        withTimeout(5000) { stateFlow.first { it == Resource.ResourceSuccess(expected) } }
    }

    @Test
    fun signInOnlyRepositoryWaitsForSignIn() {
        val query = Tickets()
        val repository = object : CachedRepository<List<String>>(graph.context, query, graph.identity, graph.moshi, graph.connectivity) {}
        // Before start and before any sign-in, the state already holds the default data.
        repository.awaitData(emptyList())
        repository.start()
        // isAuthRequired holds back any fetch while no guest is signed in, even after start.
        assertEquals(0, query.fetches)

        graph.identity.signUp(graph.context, "guest@park.example", "secret-1", {}, {})
        // With isRefreshOnSignIn, this sign-in triggers the fetch that yields ticket 1.
        graph.identity.signIn(graph.context, "guest@park.example", "secret-1", {}, {})
        repository.awaitData(listOf("day ticket 1"))
        // The next periodic fetch is a minute away.
        Thread.sleep(300)
        // Still 1 after the pause: the sign-in led to exactly one fetch.
        assertEquals(1, query.fetches)

        // Signed out, the guest's tickets give way to the default data.
        graph.identity.signOut()
        repository.awaitData(emptyList())

        // A fetch under way at sign-out brings back none of the signed-out guest's tickets, nor, when it fails
        // (its token went meanwhile), its error.
        for (failure in listOf(null, Exception("HTTP 401"))) {
            query.failure = failure
            query.gate = CompletableDeferred()
            query.atGate = CompletableDeferred()
            graph.identity.signIn(graph.context, "guest@park.example", "secret-1", {}, {})
            // Waits until the fetch started by this sign-in is parked at the gate, and takes its
            // Job.
            val fetch = runBlocking { withTimeout(5000) { query.atGate.await() } }
            // Signing out while that fetch is suspended is the race under test.
            graph.identity.signOut()
            query.gate!!.complete(Unit)
            // Joining that Job makes the state be read only after the fetch has finished, whether
            // it returned or threw.
            runBlocking { withTimeout(5000) { fetch.join() } }
            // In the first round the fetch succeeded, raising fetches to 2, yet its list is
            // dropped. In the second it threw before the increment, and no error state appears.
            assertEquals(Resource.ResourceSuccess(emptyList<String>()), repository.stateFlow.value)
        }
    }
}
