/*
 * Carries the on/off state of four notification channels, filled from JSON by a Moshi-generated
 * adapter. The fields are mutable, but withPreference changes only a copy.
 */
package nl.zallebex.android.domains.notifications.model

import androidx.core.os.bundleOf
import bundle.BundleProvider
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class NotificationPreferences(
  @Json
  var general: Boolean,
  @Json
  var poi:     Boolean,
  @Json
  var promotions: Boolean,
  @Json
  var survey: Boolean
) : BundleProvider {
  /**
   * These keys match the strings withPreference accepts, so a key read from the Bundle can be
   * passed back to it.
   */
  override fun toBundle() = bundleOf(
    "general" to general,
    "poi" to poi,
    "promotions" to promotions,
    "survey" to survey
  )

  // Returns a copy with the given channel set; an unknown key leaves the copy unchanged.
  fun withPreference(key: String, value: Boolean) = copy().apply {
    when (key) {
      "general" -> general = value
      "poi" -> poi = value
      "promotions" -> promotions = value
      "survey" -> survey = value
    }
  }

}
