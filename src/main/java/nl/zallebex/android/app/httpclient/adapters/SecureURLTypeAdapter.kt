package nl.zallebex.android.app.httpclient.adapters

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import app.extensions.urlToString
import java.net.MalformedURLException
import java.net.URL

class SecureURLTypeAdapter {

    @FromJson
    fun fromJson(value: String): URL? {
        if (value.startsWith("https://")) {
            try {
                return URL(value)
            } catch (e: MalformedURLException) {
                return null
            }

        }
        return null
    }

    @ToJson
    fun toJson(source: URL): String {
        // Written through the `urlToString` extension.
        return source.urlToString()
    }
}
