package util

import java.util.TimeZone

/** The device's time zone id, e.g. "Europe/Amsterdam". */
fun getTimeZone(): String = TimeZone.getDefault().id
