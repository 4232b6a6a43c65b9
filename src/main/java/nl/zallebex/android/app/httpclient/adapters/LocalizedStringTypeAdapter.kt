/*
 * Moshi adapter that picks the app language's text out of a JSON object keyed by uppercase
 * language codes, falling back to the "NL" entry.
 */
package nl.zallebex.android.app.httpclient.adapters

import android.content.Context
import util.AppInfo
import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import localization.LocalizedString
import java.util.Locale

class LocalizedStringTypeAdapter(private val context: Context) {

    @FromJson
    fun fromJson(value: Any): LocalizedString? {
        if (value is Map<*, *>) {
            // Keys are uppercase, so language "en" is looked up as "EN"; a missing or non-string
            // entry moves on to the fallback.
            val languageCode = AppInfo.getLanguage(context)
            (value[languageCode.uppercase(Locale.getDefault())] as? String)?.let { result ->
                return LocalizedString(languageCode, result)
            }
            // Falls back to the Dutch text.
            (value["NL"] as? String)?.let { result ->
                return LocalizedString(languageCode, result)
            }
        }
        // Reached when the value is not an object or neither key holds a string.
        return null
    }

    @ToJson
    fun toJson(source: LocalizedString): String {
        throw UnsupportedOperationException("To json conversion is not yet implemented.")
    }
}
