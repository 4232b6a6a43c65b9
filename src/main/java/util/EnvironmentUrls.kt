package util

import java.net.URI

/**
 * Where each production host is reached. A run or a test points a host at another base URL with
 * the system property `env.<host>`, e.g. `-Denv.api.parkapp.example=http://127.0.0.1:8080/`.
 */
object EnvironmentUrls {
    fun resolve(url: String): String {
        val uri = URI(url)
        val base = System.getProperty("env.${uri.host}") ?: return url
        return base.removeSuffix("/") + uri.rawPath + (uri.rawQuery?.let { "?$it" } ?: "")
    }
}
