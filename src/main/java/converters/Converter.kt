package converters

import java.time.ZoneOffset
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter

/**
 * Stores a time as fixed-width UTC text, so the table's string comparisons follow time order.
 */
class Converter {
    fun fromZonedDateTime(value: ZonedDateTime?): String? =
        value?.withZoneSameInstant(ZoneOffset.UTC)?.format(FORMAT)

    fun toZonedDateTime(value: String?): ZonedDateTime? =
        value?.let { ZonedDateTime.parse(it, FORMAT) }

    private companion object {
        val FORMAT: DateTimeFormatter = DateTimeFormatter.ofPattern("uuuu-MM-dd'T'HH:mm:ss.SSSSSSSSSX").withZone(ZoneOffset.UTC)
    }
}
