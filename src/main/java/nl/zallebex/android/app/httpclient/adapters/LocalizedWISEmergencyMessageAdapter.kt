/*
 * Moshi adapter that picks the app language's entry out of a JSON object keyed by uppercase
 * language codes and builds the emergency message from its "Text", "LinkText" and "Url" fields.
 */
package nl.zallebex.android.app.httpclient.adapters

import android.content.Context
import util.AppInfo
import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import emergency.LocalizedWISEmergencyMessage
import nl.zallebex.android.domains.wis.WISEmergencyMessage
import java.util.Locale

class LocalizedWISEmergencyMessageAdapter(private val context: Context) {

    @FromJson
    fun fromJson(value: Any): LocalizedWISEmergencyMessage? {
        if (value is Map<*, *>) {
            // Language "de" looks up "DE"; there is no fallback key. "Text" must be a string or
            // the cast throws, while "LinkText" and "Url" may be null or absent.
            val languageCode = AppInfo.getLanguage(context)
            (value[languageCode.uppercase(Locale.getDefault())] as? Map<*, *>)?.let { result ->
                return LocalizedWISEmergencyMessage(languageCode, WISEmergencyMessage(result["Text"] as String, result["LinkText"] as String?, result["Url"] as String?))
            }
        }
        // Returned when the value is not an object or the language entry is missing or not an
        // object.
        return null
    }

    @ToJson
    fun toJson(source: LocalizedWISEmergencyMessage): String {
        throw UnsupportedOperationException("To json conversion is not yet implemented.")
    }
}
