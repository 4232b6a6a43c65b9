/*
 * Holds one emergency message as read from JSON (required text, optional link text and URL) and
 * builds the text to display. The link text is shown only when both optional fields are set.
 */
package nl.zallebex.android.domains.wis

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.UnderlineSpan

@JsonClass(generateAdapter = true)
data class WISEmergencyMessage(
    @Json(name = "Text") val text: String,
    @Json(name = "LinkText") val linkText: String? = null,
    @Json(name = "Url") val url: String? = null,
) {

    // The message text, followed by the underlined link text when a URL and link text are present.
    val displayText: SpannableStringBuilder
        get() {
            // A new builder is built on each read, so spans set by a caller on one result do not
            // carry over to the next.
            val builder = SpannableStringBuilder().append(text)
            if (url != null && linkText != null) {
                builder
                    .append(" ")
                    .apply {
                        // For "Park closed" plus "Info", length is 12 after the space, so the
                        // underline covers offsets 12 to 16; text inserted at 12 later joins the
                        // span, text inserted at 16 does not.
                        val start = length
                        append(linkText)
                        setSpan(UnderlineSpan(), start, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    }
            }

            return builder
        }
}
