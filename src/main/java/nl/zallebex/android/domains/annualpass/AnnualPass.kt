/*
 * Holds one annual pass read from JSON. The id, the name, the three flags and the properties list
 * can't be null, while the dates, barcode, photo and pass type may be. Moshi reads it through
 * AnnualPassJsonAdapter, and toBundle hands the whole object to BundleMapper to get an Android
 * Bundle.
 */
package nl.zallebex.android.domains.annualpass

import android.os.Bundle
import bundle.BundleProvider
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.time.ZonedDateTime
import mapper.BundleMapper

@JsonClass(generateAdapter = true)
data class AnnualPass(
    @Json(name = "id") val id: String,
    @Json(name = "name") val name: String,
    @Json(name = "birthDate") val birthDate: ZonedDateTime?,
    @Json(name = "barcode") val barcode: String?,
    @Json(name = "photo") val photo: String?,
    @Json(name = "annualPassType") val annualPassType: String?,
    @Json(name = "validFrom") val validFrom: ZonedDateTime?,
    @Json(name = "validUntil") val validUntil: ZonedDateTime?,
    @Json(name = "cancelFrom") val cancelFrom: ZonedDateTime?,
    @Json(name = "isMonthly") val isMonthly: Boolean,
    @Json(name = "canBeUnlinked") val canBeUnlinked: Boolean,
    @Json(name = "validForEntryToday") val validForEntryToday: Boolean,
    @Json(name = "properties") val properties: List<String>
) : BundleProvider {
    override fun toBundle(): Bundle = BundleMapper.toBundle(this)
}
