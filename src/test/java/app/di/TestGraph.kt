package app.di

import android.content.Context
import org.robolectric.RuntimeEnvironment
import app.identity.IdentityService
import app.network.ConnectivityMonitor
import app.secondaryapi.SecondaryApiClientModule
import backend.Backend
import kotlinx.coroutines.runBlocking

/** The app's HTTP stack and sign-in built by its own modules, as the DI graph joins them, against a started backend stand-in. */
class TestGraph {
    val backend = Backend().start()
    val context: Context = RuntimeEnvironment.getApplication()
    val moshi = SerializerModule.provide(context)
    private val client = HttpClientModule.provide(HttpClientBuilderModule.provide(context) { identity })
    val api = ApiClientModule.provide(ApiClientBuilderModule.provide(client), moshi)
    val secondaryApi = SecondaryApiClientModule.provide(ApiClientBuilderModule.provide(client), moshi)
    val identity: IdentityService = IdentityService(context, api, moshi).also { runBlocking { it.initializeClient() } }
    val connectivity = ConnectivityMonitor(context)

    /** Signs a guest up and in through the app's sign-in; the signed-in user's endpoints want its token. */
    fun signIn() {
        identity.signUp(context, "guest@park.example", "secret-1", {}, {})
        identity.signIn(context, "guest@park.example", "secret-1", {}, {})
    }

    /** Waits for an asynchronous result; see [awaitValue]. */
    fun <T> await(read: () -> T?): T = awaitValue(read)
}

/** Waits up to twenty seconds (a loaded machine is slow) for an asynchronous result, running the main thread's work meanwhile. */
fun <T> awaitValue(read: () -> T?): T {
    val end = System.currentTimeMillis() + 20000
    while (System.currentTimeMillis() < end) {
        org.robolectric.shadows.ShadowLooper.idleMainLooper()
        read()?.let { return it }
        Thread.sleep(20)
    }
    throw AssertionError("timed out")
}
