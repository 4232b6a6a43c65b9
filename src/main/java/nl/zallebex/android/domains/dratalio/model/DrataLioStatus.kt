/*
 * Holds one virtual-queue entry that Moshi reads and writes through DrataLioStatusJsonAdapter. It
 * adds two values derived once at construction, and converts to an Android Bundle through
 * createStatusBundle.
 */
package nl.zallebex.android.domains.dratalio.model

import android.os.Bundle
import bundle.BundleProvider
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import app.extensions.formatTimeDutch
import java.time.ZonedDateTime
import queuebundle.createStatusBundle

@JsonClass(generateAdapter = true)
data class DrataLioStatus(
    @Json(name = "barcode") val barcode: String,
    @Json(name = "poiId") val poiId: String,
    @Json(name = "groupSize") val groupSize: Int,
    @Json(name = "remainingWaitingTime") val remainingWaitingTime: Int,
    @Json(name = "estimatedBoardingTime") val estimatedBoardingTime: ZonedDateTime,
    @Json(name = "estimatedEndOfBoarding") val estimatedEndOfBoarding: ZonedDateTime,
    @Json(name = "status") val status: String,
    @Json(name = "startedQueueingAt") val startedQueueingAt: ZonedDateTime,
    @Json(name = "calledForBoardingAt") val calledForBoardingAt: ZonedDateTime? = null,
    @Json(name = "accessFrom") val accessFrom: ZonedDateTime? = null,
    @Json(name = "accessTill") val accessTill: ZonedDateTime? = null,
) : BundleProvider {
    /**
     * Fixed when the object is built: true exactly when calledForBoardingAt is non-null. A copy()
     * rebuilds the object, so the copy recomputes this from its own value.
     */
    val calledForBoarding: Boolean = calledForBoardingAt != null

    /**
     * Computed once in the constructor from the two estimated times, each formatted by
     * formatTimeDutch and joined by an en dash with a space on each side. It is declared in the
     * body, so it takes no part in equals, hashCode or toString.
     */
    val boardingWindow: String =
        "${estimatedBoardingTime.formatTimeDutch()} – ${estimatedEndOfBoarding.formatTimeDutch()}"

    override fun toBundle(): Bundle = createStatusBundle(this)
}
