package app.survey

import android.os.Bundle
import androidx.core.os.bundleOf
import app.extensions.parseIsoZoned
import bundle.BundleProvider
import com.facebook.react.bridge.ReadableMap
import java.time.ZonedDateTime

/** A local notification that fires at [fireDate] on [channel]; a tap opens [url] when it has one. */
data class SurveyNotification(
    val identifier: String,
    val title: String,
    val body: String,
    val fireDate: ZonedDateTime,
    val url: String?,
    val channel: String,
) : BundleProvider {
    override fun toBundle(): Bundle = bundleOf(
        "identifier" to identifier,
        "title" to title,
        "body" to body,
        "fireDate" to fireDate.toEpochSecond(),
        "url" to url,
        "channel" to channel,
    )

    companion object {
        /** Reads the map the JavaScript side schedules: fireDate is ISO-8601 text with an offset. */
        fun fromReadableMap(identifier: String, map: ReadableMap) = SurveyNotification(
            identifier = identifier,
            title = map.getString("title")!!,
            body = map.getString("body")!!,
            fireDate = parseIsoZoned(map.getString("fireDate")!!),
            url = map.getString("url"),
            channel = map.getString("channel") ?: "general",
        )
    }
}
