/*
 * Parses ISO date-time text that carries a UTC offset; text lacking one throws
 * DateTimeParseException.
 */
package app.extensions

import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter

fun String.parseIsoDateTime(): ZonedDateTime =
    DateTimeFormatter.ISO_OFFSET_DATE_TIME.let {
        ZonedDateTime.parse(this, it)
    }
