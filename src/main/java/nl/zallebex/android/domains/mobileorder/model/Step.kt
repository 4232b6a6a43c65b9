/*
 * Holds one step of a mobile order read from JSON, with its options and optional selection bounds,
 * and converts itself to an Android Bundle through the imported stepToBundle extension.
 */
package nl.zallebex.android.domains.mobileorder.model

import app.sybera.stepToBundle
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import bundle.BundleProvider

import android.os.Bundle

@JsonClass(generateAdapter = true)
data class Step(
    @Json(name = "stepId") val stepId: String,
    @Json(name = "name") val name: String,
    @Json(name = "minimumSelection") val minimumSelection: Int?,
    @Json(name = "maximumSelection") val maximumSelection: Int?,
    @Json(name = "options") val options: List<Option>,
) : BundleProvider {
    override fun toBundle(): Bundle {
        return stepToBundle()
    }
}
