/*
 * Builds the style of a point of interest's map marker from whether it is selected or ends the
 * route, the point itself, its WIS info, its virtual queue status and the current events.
 * buildMarker settles the container, glyph colour and size itself, asks markerIcon for the glyph
 * and asks labels for the label strip. Nothing is stored between calls apart from the colour
 * constants and the show time pattern.
 */
package mapmarker

import android.content.Context
import android.graphics.PointF
import app.extensions.parseEnumOrFallback
import app.icons.IconCode
import nl.zallebex.android.app.R
import nl.zallebex.android.domains.dratalio.model.DrataLioStatus
import nl.zallebex.android.domains.poi.PointOfInterest
import nl.zallebex.android.domains.wis.WISEvent
import nl.zallebex.android.domains.wis.WISPointOfInterestInfo
import java.time.format.DateTimeFormatter

/**
 * The look of a point of interest's marker: its container and glyph, and a label strip that tells the
 * guest what is going on there (closed, a virtual queue reservation, the waiting time or the next show).
 */
object MarkerStyleFactory {
    private const val BROWN = 0xFF4D3928.toInt()
    private const val CREAM = 0xFFFFF4DE.toInt()
    private const val RED = 0xFFB71234.toInt()
    private const val BLUE = 0xFF207EA3.toInt()
    private const val WHITE = 0xFFFFFFFF.toInt()
    private val showTimeFormat = DateTimeFormatter.ofPattern("HH:mm")

    fun buildMarker(
        context: Context,
        isSelected: Boolean,
        isEndOfRoute: Boolean,
        poi: PointOfInterest,
        wisInfo: WISPointOfInterestInfo?,
        drataLioStatus: DrataLioStatus?,
        event: WISEvent?,
        businessEvent: WISEvent?,
    ): MarkerStyle {
        // The end of a route takes precedence over selection for the container. A glyph on either
        // of those containers is white, otherwise brown, and only a selected marker gets the
        // larger 28 glyph.
        val base = MarkerStyle.BaseStyle(
            container = when {
                isEndOfRoute -> R.drawable.marker_finish
                isSelected -> R.drawable.marker_selected
                else -> R.drawable.marker
            },
            markerIcon = markerIcon(poi, event, businessEvent),
            markerOffset = PointF(0f, 0f),
            markerIconColor = if (isSelected || isEndOfRoute) WHITE else BROWN,
            markerIconSize = if (isSelected) 28f else 24f,
        )
        return MarkerStyle(highlighted = isSelected, base = base, label = labels(context, wisInfo, drataLioStatus))
    }

    /**
     * A business event location shows the business event glyph only while a business event is
     * given, and an event location uses "event-<theme>" only while an event is given. Every other
     * point tries "poi-<id>", then "category-<category>", then the category fallback; for example,
     * category "restaurant" with no per-id code ends up on "category-restaurant".
     */
    private fun markerIcon(poi: PointOfInterest, event: WISEvent?, businessEvent: WISEvent?): IconCode = when {
        poi.category == "businesseventlocation" && businessEvent != null -> IconCode.EVENT_BUSINESS
        poi.category == "eventlocation" && event != null -> parseEnumOrFallback("event-${event.theme}", IconCode.EVENT_FALLBACK)
        else -> parseEnumOrFallback("poi-${poi.id}", parseEnumOrFallback("category-${poi.category}", IconCode.CATEGORY_FALLBACK))
    }

    /**
     * Yields at most one label, and the first case that matches wins: closed, then reservation,
     * then waiting time, then show time. For example, an open ride with a 15-minute wait and a
     * reservation shows the reservation's boarding window on blue.
     */
    private fun labels(context: Context, wisInfo: WISPointOfInterestInfo?, drataLioStatus: DrataLioStatus?): List<MarkerStyle.LabelStyle> {
        val label = MarkerStyle.LabelStyle.Builder()
        when {
            wisInfo != null && !wisInfo.isOpen -> {
                label.setText(context.getString(R.string.map_marker_closed))
                label.setBackgroundColor(RED)
            }
            drataLioStatus != null -> {
                label.setIcon(IconCode.VIRTUAL_QUEUE)
                label.setText(drataLioStatus.boardingWindow)
                label.setBackgroundColor(BLUE)
            }
            wisInfo?.waitingTime != null -> {
                label.setIcon(IconCode.HOURGLASS)
                label.setText(context.getString(R.string.map_marker_minutes, wisInfo.waitingTime))
                label.setBackgroundColor(BROWN)
            }
            wisInfo?.firstShowTime != null -> {
                label.setIcon(IconCode.CALENDAR_WITH_CLOCK)
                // The branch condition has already found firstShowTime non-null. Its start is
                // shown in the HH:mm pattern, for example 14:30.
                label.setText(wisInfo.firstShowTime!!.startDate.format(showTimeFormat))
                label.setBackgroundColor(BROWN)
            }
            else -> return emptyList()
        }
        // Reached only when a label was filled in, because the else branch returns before this
        // point.
        label.setStrokeColor(CREAM)
        return listOf(label.build())
    }
}
