/*
 * Writes maps, lists and nullable values into an Android Bundle. Each nullable putter checks for
 * null. When the value is absent it ends in putString(key, null), so the key is still present with
 * a null value rather than missing. Otherwise it calls the typed putter. Lists are turned into
 * typed arrays before being stored.
 */
package app.extensions

import android.os.Bundle
import androidx.core.os.bundleOf
import java.time.ZonedDateTime

/**
 * Spreads the map's entries as key-value pairs into bundleOf, which picks a typed putter for each
 * value and throws for a value type it cannot store.
 */
fun Map<String, Any?>.toBundle(): Bundle {
    return bundleOf(*this.toList().toTypedArray())
}

// The nullable putters store an explicit null string when the value is absent.
fun Bundle.putNullableBoolean(
    key: String,
    value: Boolean?,
) {
    if (value == null) {
        putString(key, null)
    } else {
        putBoolean(key, value)
    }
}

/**
 * Stores the bundles as a Parcelable array, so a reader gets an array back, not a List.
 */
fun Bundle.putParcelableList(
    key: String,
    list: List<Bundle>,
) {
    putParcelableArray(key, list.toTypedArray())
}

fun Bundle.putNullableParcelableList(
    key: String,
    list: List<Bundle>?,
) {
    if (list == null) {
        // For null this goes through putNullableString, which ends in the same putString(key,
        // null) as the other putters.
        putNullableString(key, null)
    } else {
        putParcelableList(key, list)
    }
}

fun Bundle.putNullableBundle(
    key: String,
    bundle: Bundle?,
) {
    if (bundle == null) {
        putString(key, null)
    } else {
        putBundle(key, bundle)
    }
}

fun Bundle.putNullableDouble(
    key: String,
    value: Double?,
) {
    if (value == null) {
        putString(key, null)
    } else {
        putDouble(key, value)
    }
}

fun Bundle.putNullableFloat(
    key: String,
    value: Float?,
) {
    if (value == null) {
        putString(key, null)
    } else {
        putFloat(key, value)
    }
}

fun Bundle.putNullableInt(
    key: String,
    value: Int?,
) {
    if (value == null) {
        putString(key, null)
    } else {
        putInt(key, value)
    }
}

fun Bundle.putNullableLong(
    key: String,
    value: Long?,
) {
    if (value == null) {
        putString(key, null)
    } else {
        putLong(key, value)
    }
}

/**
 * Stored as a String array, not as an ArrayList.
 */
fun Bundle.putStringList(
    key: String,
    list: List<String>,
) {
    putStringArray(key, list.toTypedArray())
}

fun Bundle.putNullableString(
    key: String,
    value: String?,
) {
    if (value == null) {
        putString(key, null)
    } else {
        putString(key, value)
    }
}

// Date-times are stored as epoch seconds.
fun Bundle.putNullableDateTime(
    key: String,
    value: ZonedDateTime?,
) {
    if (value == null) {
        putString(key, null)
    } else {
        // toEpochSecond drops the zone and any fraction of a second. For example, 12:00:00.9+02:00
        // is stored as the seconds for 10:00:00Z.
        putLong(key, value.toEpochSecond())
    }
}
