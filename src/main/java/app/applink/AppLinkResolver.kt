package app.applink

import android.net.Uri
import com.squareup.moshi.Moshi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nl.zallebex.android.app.router.applink.AppLink
import okhttp3.OkHttpClient
import okhttp3.Request
import util.EnvironmentUrls

/**
 * Resolves a short app link (links.examplepark.example/<path>) to the link it stands for, through
 * the backend's app link records (`app/api/applinks/<path>`).
 */
object AppLinkResolver {
    private val client = OkHttpClient()
    private val adapter = Moshi.Builder().build().adapter(AppLink::class.java)

    /** The link's record; null when the backend has none or cannot be reached. */
    suspend fun resolve(uri: Uri): AppLink? = withContext(Dispatchers.IO) {
        val url = EnvironmentUrls.resolve("https://api.parkapp.example/app/api/applinks/" + uri.path.orEmpty().trim('/'))
        runCatching {
            client.newCall(Request.Builder().url(url).build()).execute().use { response ->
                if (response.isSuccessful) adapter.fromJson(response.body!!.source()) else null
            }
        }.getOrNull()
    }
}
