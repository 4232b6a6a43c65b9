package nl.zallebex.android.domains.mobilekey.model

import android.os.Bundle
import bundleconversion.BundleConverter
import bundle.BundleProvider
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import mobilekeytypes.MobileKeyStatus
import java.time.ZonedDateTime

@JsonClass(generateAdapter = true)
data class MobileKey(
    @Json(name = "mobilekey")
    val hexValue: String? = null,

    @Json(name = "status")
    val status: MobileKeyStatus,

    @Json(name = "data")
    val metadata: MobileKeyMetaData
) : BundleProvider {

    override fun toBundle(): Bundle {
        return BundleConverter.toBundle(this)
    }

    /**
     * Expiry uses strictly after: a PENDING key expires once now passes arrival, an ACTIVE key
     * once now passes departure, and any other status never expires here.
     */
    fun isExpired(): Boolean {
        val arrivalDate = metadata.arrivalDate
        val departureDate = metadata.departureDate

        // If key is pending, and now is after arrival date, mobile key is expired
        if (status == MobileKeyStatus.PENDING && ZonedDateTime.now().compareTo(arrivalDate) > 0) {
            return true
        }

        // If key is active, and now is after departure date, mobile key is expired
        if (status == MobileKeyStatus.ACTIVE && ZonedDateTime.now().compareTo(departureDate) > 0) {
            return true
        }

        return false
    }
}
