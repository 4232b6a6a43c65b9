/*
 * Formats and parses ZonedDateTime values, and converts them into the Europe/Amsterdam zone for
 * keys and for the current time. Patterns come from the caller, from a string resource, or from a
 * fixed Dutch hour-minute form. The caller and resource patterns take their locale from
 * LocaleInfo. dateHourKey builds on toAmsterdamTime, which delegates to withAmsterdamZone.
 */
package app.extensions

import android.content.Context
import nl.zallebex.android.app.R
import util.LocaleInfo
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.util.Locale

// Amsterdam date followed by the four-hour block of the Amsterdam hour.
fun ZonedDateTime.dateHourKey(): String {
    // Blocks run 0 to 5, so hours 12 to 15 give block 3.
    return this.toAmsterdamTime().let { "${it.format(DateTimeFormatter.ofPattern("yyyy-MM-dd"))}:${it.hour / 4}" }
}

/**
 * ofPattern throws IllegalArgumentException for an invalid pattern string.
 */
fun ZonedDateTime.formatWithPattern(pattern: String, context: Context): String {
    return format(
        DateTimeFormatter
            .ofPattern(pattern)
            .withLocale(LocaleInfo.getLocale(context)),
    )
}

fun ZonedDateTime.formatIsoOffset(): String {
    return format(DateTimeFormatter.ISO_OFFSET_DATE_TIME)
}

/**
 * HH gives 24-hour values such as 09:05 or 21:30, in the value's own zone, unconverted.
 */
fun ZonedDateTime.formatTimeDutch(): String {
    return format(
        DateTimeFormatter
            .ofPattern("HH:mm")
            .withLocale(Locale.forLanguageTag("nl")),
    )
}

fun ZonedDateTime.formatWithResourcePattern(context: Context): String {
    return format(
        DateTimeFormatter
            .ofPattern(context.getString(R.string.label_date_format))
            .withLocale(LocaleInfo.getLocale(context)),
    )
}

/**
 * Keeps the instant but changes the wall-clock fields. For example, 10:00Z becomes 12:00+02:00 in
 * summer.
 */
fun ZonedDateTime.toAmsterdamTime(): ZonedDateTime {
    return withAmsterdamZone()
}

fun ZonedDateTime.withAmsterdamZone(): ZonedDateTime {
    return withZoneSameInstant(ZoneId.of("Europe/Amsterdam"))
}

fun nowAmsterdam(): ZonedDateTime {
    return ZonedDateTime.now(ZoneId.of("Europe/Amsterdam"))
}

/**
 * Needs an offset and accepts an optional bracketed region id. Any other text throws
 * DateTimeParseException.
 */
fun parseIsoZoned(value: String): ZonedDateTime {
    return DateTimeFormatter.ISO_ZONED_DATE_TIME.parse(value, ZonedDateTime::from)
}
