// Stand-in for the park's backend (the primary "app/..." and cloud "api/..." APIs): a local server that answers from the data files in stubs/backend/data and keeps what is posted.
package backend

import com.squareup.moshi.Moshi
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import java.io.File
import java.net.InetAddress
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Each endpoint is one data file: `<path>.json` under [dataDir] holds what a GET of that path answers.
 * A POST or PUT merges its JSON body into the path's data (an object takes the posted keys, a list
 * gets the posted item appended, anything else is replaced) and answers the result, which later
 * GETs of the path return. Every posted body is kept in [posted].
 */
class Backend(private val dataDir: File = File(System.getProperty("backend.data", "stubs/backend/data"))) : Dispatcher() {

    private val server = MockWebServer()
    private val json = Moshi.Builder().build().adapter<Any>(Any::class.java)
    private val state = ConcurrentHashMap<String, Any>()
    private val bodies = ConcurrentHashMap<String, MutableList<Any?>>()

    /** The base URL the API clients are pointed at; each host of the app maps to it. */
    val url: String
        get() = server.url("/").toString()

    fun start(): Backend {
        server.dispatcher = this
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        HOSTS.forEach { System.setProperty("$URL_SETTING$it", url) }
        return this
    }

    fun stop() {
        HOSTS.forEach { System.clearProperty("$URL_SETTING$it") }
        server.shutdown()
    }

    /** The JSON bodies posted to a path ("app/api/devices/link"), oldest first. */
    fun posted(path: String): List<Any?> = bodies[path].orEmpty()

    /** Told of each request as it comes in (the start prints it). */
    var onRequest: (RecordedRequest) -> Unit = {}

    override fun dispatch(request: RecordedRequest): MockResponse {
        onRequest(request)
        val path = request.requestUrl!!.encodedPath.trim('/')
        return when (request.method) {
            "GET" -> (state[path]?.let { json.toJson(it) } ?: file(path)?.readText())?.let { respond(it) }
                ?: MockResponse().setResponseCode(404)
            "POST", "PUT" -> {
                val body = request.body.readUtf8().takeIf { it.isNotBlank() }?.let { json.fromJson(it) }
                bodies.getOrPut(path) { CopyOnWriteArrayList() }.add(body)
                val merged = merge(current(path), body)
                if (merged != null) state[path] = merged
                respond(json.toJson(merged ?: emptyMap<String, Any>()))
            }
            else -> MockResponse().setResponseCode(405)
        }
    }

    private fun file(path: String) = File(dataDir, "$path.json").takeIf { it.isFile }

    private fun current(path: String): Any? = state[path] ?: file(path)?.let { json.fromJson(it.readText()) }

    private fun merge(current: Any?, body: Any?): Any? = when {
        current is Map<*, *> && body is Map<*, *> -> current + body
        current is List<*> -> current + listOf(body)
        else -> body
    }

    private fun respond(body: String) = MockResponse().setHeader("Content-Type", "application/json").setBody(body)

    companion object {
        /** System property prefix of a host's base URL (read by util.EnvironmentUrls), e.g. `env.api.parkapp.example`. */
        private const val URL_SETTING = "env."
        private val HOSTS = listOf("api.parkapp.example", "cloud.parkapp.example")
    }
}
