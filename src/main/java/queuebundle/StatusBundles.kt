/*
 * Packs a DrataLioStatus into a Bundle under keys that match its property names: text goes through
 * putString, counts through putInt, the flag through putBoolean, and each date-time through the
 * putNullableDateTime extension.
 */
package queuebundle

import android.os.Bundle
import app.extensions.putNullableDateTime
import nl.zallebex.android.domains.dratalio.model.DrataLioStatus

/**
 * Each call builds a new Bundle, so the returned bundles share no state.
 */
fun createStatusBundle(status: DrataLioStatus) = Bundle().apply {
    putString("barcode", status.barcode)
    putString("poiId", status.poiId)
    putInt("groupSize", status.groupSize)
    putInt("remainingWaitingTime", status.remainingWaitingTime)
    putNullableDateTime("estimatedBoardingTime", status.estimatedBoardingTime)
    putNullableDateTime("estimatedEndOfBoarding", status.estimatedEndOfBoarding)
    putString("status", status.status)
    putNullableDateTime("startedQueueingAt", status.startedQueueingAt)
    putNullableDateTime("calledForBoardingAt", status.calledForBoardingAt)
    putNullableDateTime("accessFrom", status.accessFrom)
    putNullableDateTime("accessTill", status.accessTill)
    putBoolean("calledForBoarding", status.calledForBoarding)
    putString("boardingWindow", status.boardingWindow)
}
