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
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * Each endpoint is one data file: `<path>.json` under [dataDir] holds what a GET of that path answers
 * (with `since`, only the list's items `received` after it). A POST or PUT merges its JSON body into
 * the path's data (an object takes the posted keys, a list gets the posted item appended, anything
 * else is replaced) and answers the result, which later GETs of the path return; a DELETE drops what was posted
 * to the path. The server's own work:
 * directions are the straight walk from the posted origin to the destination, and an account's
 * validation token must be one the data issued and not yet used. The signed-in user's endpoints
 * ([USER_PATHS]) answer 401 without an Authorization header. Every posted body is kept in [posted].
 */
class Backend(val dataDir: File = File(System.getProperty("backend.data", "stubs/backend/data"))) : Dispatcher() {

    private val server = MockWebServer()
    private val json = Moshi.Builder().build().adapter<Any>(Any::class.java)
    private val state = ConcurrentHashMap<String, Any>()
    private val bodies = ConcurrentHashMap<String, MutableList<Any?>>()
    private val usedTokens = ConcurrentHashMap.newKeySet<String>()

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
        if (path in USER_PATHS && request.getHeader("Authorization") == null) return MockResponse().setResponseCode(401)
        return when (request.method) {
            "GET" -> (state[path]?.let { json.toJson(it) } ?: file(path)?.readText())
                ?.let { respond(request.requestUrl!!.queryParameter("since")?.let { since -> receivedAfter(it, since.toLong()) } ?: it) }
                ?: MockResponse().setResponseCode(404)
            "POST", "PUT" -> {
                val body = request.body.readUtf8().takeIf { it.isNotBlank() }?.let { json.fromJson(it) }
                bodies.getOrPut(path) { CopyOnWriteArrayList() }.add(body)
                when (path) {
                    "app/api/directions" -> respond(json.toJson(route(body as Map<*, *>)))
                    "app/api/identity/validate" -> validate((body as Map<*, *>)["ValidationToken"] as String?)
                    else -> {
                        val merged = merge(current(path), body)
                        if (merged != null) state[path] = merged
                        respond(json.toJson(merged ?: emptyMap<String, Any>()))
                    }
                }
            }
            "DELETE" -> respond(json.toJson(state.remove(path) ?: emptyMap<String, Any>()))
            else -> MockResponse().setResponseCode(405)
        }
    }

    /** The items of the JSON list [data] received (epoch seconds) after [since]. */
    private fun receivedAfter(data: String, since: Long): String =
        json.toJson((json.fromJson(data) as List<*>).filter { ((it as Map<*, *>)["received"] as Number).toLong() > since })

    /** The walking route: the straight line from the posted `from` to `to` ({lat, lng}), its length and walking time. */
    private fun route(body: Map<*, *>): Map<String, Any> {
        val (from, to) = listOf("from", "to").map { body[it] as Map<*, *> }.map { (it["lat"] as Double) to (it["lng"] as Double) }
        val (lat1, lat2) = Math.toRadians(from.first) to Math.toRadians(to.first)
        val a = sin((lat2 - lat1) / 2).pow(2) + cos(lat1) * cos(lat2) * sin(Math.toRadians(to.second - from.second) / 2).pow(2)
        val meters = 2 * EARTH_RADIUS_METERS * asin(sqrt(a))
        val line = listOf(listOf(from.second, from.first), listOf(to.second, to.first))
        return mapOf("distanceMeters" to meters, "travelTime" to meters / WALKING_METERS_PER_SECOND, "lines" to listOf(mapOf("geometry" to mapOf("coordinates" to line))))
    }

    /** Accepts a validation token the data issued, once; answers the identity API's error otherwise. */
    private fun validate(token: String?): MockResponse {
        val issued = token in ((current("app/api/identity/validate") as Map<*, *>)["issued"] as List<*>)
        if (issued && usedTokens.add(token!!)) return respond("{}")
        val error = if (issued) mapOf("Code" to "212", "Message" to "The token was used already") else mapOf("Code" to "400", "Message" to "Unknown token")
        return respond(json.toJson(mapOf("ExceptionMessage" to error))).setResponseCode(400)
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

        /** The signed-in user's endpoints: the app calls them with the user's token. */
        private val USER_PATHS = setOf(
            "api/resorts/bookings", "api/inbox/unread", "api/tickets", "app/api/tickets",
            "app/api/annualpasses", "app/api/galnedor", "app/api/mobilekeys", "app/api/devices/link", "app/api/melrira/notify",
        )
        private const val EARTH_RADIUS_METERS = 6_371_000.0
        private const val WALKING_METERS_PER_SECOND = 1.4
    }
}
