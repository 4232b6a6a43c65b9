/*
 * Drives IdentityService's sign-up, sign-in, password change and sign-out against the test
 * backend, recording what its listeners and failure callbacks receive. A second test points a new
 * service at a server that answers with an HTML error page and checks the failure code that
 * results.
 */
package app.identity

import app.di.TestGraph
import exceptions.IdentityException
import listeners.IdentityStateListener
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class IdentityServiceTest {
    private val graph = TestGraph()
    private val identity = graph.identity
    /**
     * Each sign-in state the listener is told, in order.
     */
    private val states = mutableListOf<Boolean>()
    private val errors = mutableListOf<String>()

    @After
    fun tearDown() = graph.backend.stop()

    /**
     * Collects the code of each failure so the test can compare them in order.
     */
    private fun failure(e: IdentityException) { errors += e.code }

    @Test
    fun signUpSignInAndOutReachListenersAndBackend() {
        identity.addIdentityListener(object : IdentityStateListener {
            override fun onIdentityStateChanged(isSignedIn: Boolean) { states += isSignedIn }
        })
        identity.signUp(graph.context, "guest@park.example", "secret-1", {}, ::failure)
        // Signing up the same address again fails with UserExistsException, and a wrong password
        // fails with NotAuthorizedException. Both are checked without awaiting, so the test
        // expects these failures to be reported before the calls return.
        identity.signUp(graph.context, "guest@park.example", "other", {}, ::failure)
        identity.signIn(graph.context, "guest@park.example", "wrong", {}, ::failure)
        assertEquals(listOf("UserExistsException", "NotAuthorizedException"), errors)
        // Failed calls never change the signed-in state.
        assertEquals(emptyList<Boolean>(), states)

        identity.signIn(graph.context, "guest@park.example", "secret-1", {}, ::failure)
        assertEquals(listOf(true), states)
        assertTrue(identity.isSignedIn && identity.getAccessToken().isNotEmpty())
        // Signing in makes the app post to the link and register device endpoints, both with the
        // same device id.
        val linked = graph.await { graph.backend.posted("app/api/devices/link").firstOrNull() as Map<*, *>? }
        val registered = graph.await { graph.backend.posted("app/api/devices/register").firstOrNull() as Map<*, *>? }
        assertEquals(linked["deviceId"], registered["deviceId"])

        identity.changePassword("wrong", "secret-2", {}, ::failure)
        assertEquals("CurrentPasswordInvalidException", errors.last())

        // Signing out tells the listener false and posts to the unlink endpoint.
        identity.signOut()
        assertEquals(listOf(true, false), states)
        graph.await { graph.backend.posted("app/api/devices/unlink").firstOrNull() }
    }

    @Test
    fun anErrorPageThatIsNotJsonFailsTheAccountValidation() {
        // The gateway answers its one request with a 502 status and an HTML body instead of JSON.
        val gateway = MockWebServer().apply { enqueue(MockResponse().setResponseCode(502).setBody("<html>Bad Gateway</html>")) }
        // This client differs from the graph's API client only in its base URL.
        val service = IdentityService(graph.context, graph.api.newBuilder().baseUrl(gateway.url("/")).build(), graph.moshi)
        service.confirmAccount("d1", {}, ::failure)
        assertEquals("UnknownException", graph.await { errors.firstOrNull() })
        gateway.shutdown()
    }
}
