/*
 * Moshi adapter that reads ZonedDateTime via `parseIsoZoned` and writes it in ISO zoned form, the
 * offset followed by the bracketed zone ID.
 */
package nl.zallebex.android.app.httpclient.adapters

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import app.extensions.parseIsoZoned
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter

class ZonedDateTimeTypeAdapter {

    @FromJson
    fun fromJson(value: String): ZonedDateTime {
        return parseIsoZoned(value)
    }

    @ToJson
    fun toJson(dateTime: ZonedDateTime): String {
        return DateTimeFormatter.ISO_ZONED_DATE_TIME.format(dateTime)
    }
}
