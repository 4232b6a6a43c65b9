/*
 * Moshi adapter that reads a JSON string into Colors through `Colors.parse` and writes it back as
 * its colors joined by commas.
 */
package nl.zallebex.android.app.httpclient.adapters

import color.Colors
import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

class ColorCollectionTypeAdapter {

    @FromJson
    fun fromJson(value: String): Colors {
        return Colors.parse(value)
    }

    @ToJson
    fun toJson(source: Colors): String {
        return source.colors.joinToString(",")
    }
}
