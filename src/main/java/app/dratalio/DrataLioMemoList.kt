/*
 * Keeps the memo list's reservation memos in step with a list of virtual queue reservations. Each
 * reservation whose POI can be found becomes one memo, with an id made of the "dratalio_" prefix
 * plus the POI id. Any older prefixed memo that no reservation produces again is removed. Each
 * memo shows the POI name in bold above a status line. Tapping a memo logs an analytics event and
 * opens either the ticket screen or the status screen.
 */
package app.dratalio

import android.content.Context
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.StyleSpan
import androidx.core.os.bundleOf
import analytics.Analytics
import app.memo.Memo
import routing.RouteIntent
import app.poi.PointOfInterestService
import colors.MemoColors
import localization.ResourceStrings
import nl.zallebex.android.app.R
import nl.zallebex.android.domains.park.memolist.MemoListFragment
import nl.zallebex.android.domains.poi.PointOfInterest
import nl.zallebex.android.domains.dratalio.model.DrataLioStatus

/** Synchronizes the "dratalio_" memos in the memo list with the current virtual queue reservations. */
internal class DrataLioMemoList(
    private val context: Context,
    private val memoListFragment: MemoListFragment,
    private val pointOfInterestService: PointOfInterestService,
) {

    /** Replaces the displayed reservation memos with the supplied, current set of reservations. */
    fun showReservations(reservations: List<DrataLioStatus>) {
        // These ids start as the removal candidates: each id re-added below is taken off the list,
        // and whatever remains is removed afterwards.
        val existingMemoIds = memoListFragment.memos
            .filter { it.startsWith(MEMO_LIST_TYPE_VIRTUAL_QUEUE) }
            .toMutableList()

        // With no reservations, every prefixed memo is removed.
        if (reservations.isEmpty()) {
            existingMemoIds.forEach { memoListFragment.removeMemo(it) }
        } else {
            reservations.forEach { reservation ->
                val poi = pointOfInterestService.getPointOfInterest(reservation.poiId)
                // A reservation whose POI is not found adds nothing, so a stale memo for it is
                // still removed at the end.
                if (poi != null) {
                    // For example, POI id "42" gives the memo id "dratalio_42".
                    val memoId = MEMO_LIST_TYPE_VIRTUAL_QUEUE + poi.id
                    val memoData = buildMemoText(context, poi, reservation)
                    val memo = Memo(memoId, memoData, MemoColors.Default.drataLio()) { openQueueScreen(reservation) }

                    memoListFragment.addMemo(memo)
                    existingMemoIds.remove(memoId)
                }
            }

            existingMemoIds.forEach { memoListFragment.removeMemo(it) }
        }
    }

    /** Builds the bold memo title (the POI's name) followed by a status line. */
    private fun buildMemoText(
        context: Context,
        poi: PointOfInterest,
        reservation: DrataLioStatus,
    ): CharSequence {
        val poiName = poi.name
        var statusText = ResourceStrings.getString(context, R.string.drata_lio_boarding_window, reservation.boardingWindow)
        // The out-of-service status outranks being called for boarding; otherwise the status line
        // shows the boarding window.
        if (reservation.status == "tijdelijkbuitenbedrijf") {
            statusText = ResourceStrings.getString(context, R.string.drata_lio_out_of_service)
        } else if (reservation.calledForBoarding) {
            statusText = ResourceStrings.getString(context, R.string.drata_lio_called_for_boarding)
        }

        val builder = SpannableStringBuilder()
        val boldSpan = StyleSpan(Typeface.BOLD)
        val start = builder.length
        builder.append(poiName)
        // With INCLUSIVE_EXCLUSIVE, text appended at the span's end is not bolded, so the newline
        // and status line stay plain.
        builder.setSpan(boldSpan, start, builder.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        return builder.append("\n").append(statusText)
    }

    /** Tracks the tap on a memo and opens the matching virtual queue screen. */
    private fun openQueueScreen(reservation: DrataLioStatus) {
        Analytics.logEvent(EVENT_NAME_MEMOLIST_OPENED, bundleOf())

        // A reservation called for boarding opens the ticket screen; any other opens the status
        // screen.
        val path = if (reservation.calledForBoarding) PATH_VIRTUAL_QUEUE_TICKET else PATH_VIRTUAL_QUEUE_STATUS
        val intent = RouteIntent.from(context) {
            path(path)
            props(bundleOf(EXTRA_POI_ID to reservation.poiId))
        }
        context.startActivity(intent)
    }

    companion object {
        /**
         * The same prefix both builds the memo ids and filters them in showReservations, so
         * changing it orphans existing memos.
         */
        private const val MEMO_LIST_TYPE_VIRTUAL_QUEUE = "dratalio_"
        private const val EVENT_NAME_MEMOLIST_OPENED = "dratalio_memolist_opened"
        private const val PATH_VIRTUAL_QUEUE_TICKET = "/virtual-queue/ticket"
        private const val PATH_VIRTUAL_QUEUE_STATUS = "/virtual-queue/status"
        private const val EXTRA_POI_ID = "poiId"
    }
}
