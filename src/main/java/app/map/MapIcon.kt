/*
 * Produces map icons that pair a bitmap with a string identifier, so icons that get the same
 * identifier can be treated as interchangeable. The nested builder gathers an icon type, a point
 * and its optional WIS info, status and events. It then derives both the identifier and the bitmap
 * from them. The SPAWN type depends only on whether the point is open. The four marker types each
 * build a marker style from all the builder's inputs, with selected and end-of-route flags set by
 * the type.
 */
package app.map

import android.content.Context
import android.graphics.Bitmap
import app.map2.IconType
import app.map2.ReusableIcon
import mapmarker.MarkerStyle
import mapmarker.MarkerStyleFactory
import nl.zallebex.android.domains.poi.PointOfInterest
import nl.zallebex.android.domains.dratalio.model.DrataLioStatus
import nl.zallebex.android.domains.wis.WISEvent
import nl.zallebex.android.domains.wis.WISPointOfInterestInfo
import render.bitmap.composeStyledBitmap
import render.bitmap.loadDefaultBitmap

/**
 * An immutable pairing that only hands back the identifier and bitmap it was given.
 */
public data class MapIcon(private val reusableIdentifier: String, private val bitmap: Bitmap) : ReusableIcon {
    override fun getReusableIdentifier(): String {
        return reusableIdentifier
    }

    override fun getBitmap(): Bitmap {
        return bitmap
    }

    /**
     * Setters return the builder, so calls can be chained before getIconIdentifier or build.
     */
    public class MapIconBuilder {
        /**
         * Defaults to SPAWN, which is also the only type that works when no point has been set.
         */
        private var type: IconType = IconType.SPAWN
        /**
         * Needed by every marker type. buildPoiMarker uses poi!!, which throws
         * NullPointerException if it was never set.
         */
        private var poi: PointOfInterest? = null
        private var wisInfo: WISPointOfInterestInfo? = null
        private var drataLioStatus: DrataLioStatus? = null
        private var event: WISEvent? = null
        private var businessEvent: WISEvent? = null

        public fun setType(type: IconType): MapIconBuilder {
            this.type = type
            return this
        }

        public fun setPoi(poi: PointOfInterest): MapIconBuilder {
            this.poi = poi
            return this
        }

        public fun setWisInfo(wisInfo: WISPointOfInterestInfo?): MapIconBuilder {
            this.wisInfo = wisInfo
            return this
        }

        public fun setDrataLioStatus(drataLioStatus: DrataLioStatus?): MapIconBuilder {
            this.drataLioStatus = drataLioStatus
            return this
        }

        public fun setEvent(event: WISEvent?): MapIconBuilder {
            this.event = event
            return this
        }

        public fun setBusinessEvent(businessEvent: WISEvent?): MapIconBuilder {
            this.businessEvent = businessEvent
            return this
        }

        private fun buildPoiMarker(
            context: Context,
            isSelected: Boolean,
            isEndOfRoute: Boolean
        ): MarkerStyle {
            // All builder state goes to the factory, plus the two flags chosen by the caller. Any
            // change to a setter field therefore changes the resulting style.
            return MarkerStyleFactory.buildMarker(
                context = context,
                isSelected = isSelected,
                isEndOfRoute = isEndOfRoute,
                poi = poi!!,
                wisInfo = wisInfo,
                drataLioStatus = drataLioStatus,
                event = event,
                businessEvent = businessEvent
            )
        }

        /**
         * A missing WIS info, or one whose isOpen is null, counts as open.
         */
        private fun isOpen(): Boolean = wisInfo?.isOpen ?: true

        public fun getIconIdentifier(context: Context): String {
            return when (type) {
                IconType.SPAWN -> "spawn://isOpen=${isOpen()}"
                IconType.MARKER -> "marker://${buildPoiMarker(context, isSelected = false, isEndOfRoute = false)}"
                IconType.MARKER_SELECTED -> "marker-selected://${buildPoiMarker(context, isSelected = true, isEndOfRoute = false)}"
                IconType.END_OF_ROUTE_MARKER -> "finish://${buildPoiMarker(context, isSelected = false, isEndOfRoute = true)}"
                IconType.END_OF_ROUTE_MARKER_SELECTED -> "finish-selected://${buildPoiMarker(context, isSelected = true, isEndOfRoute = true)}"
            }
        }

        /**
         * The identifier comes from getIconIdentifier, so it always matches the type and inputs
         * used for the bitmap. For marker types, the style is built twice per call: once for the
         * identifier and once for the bitmap.
         */
        public fun build(context: Context): ReusableIcon {
            val iconIdentifier = getIconIdentifier(context)

            return when (type) {
                // The default bitmap varies only by the open state, the same value used in the
                // identifier.
                IconType.SPAWN -> MapIcon(
                    reusableIdentifier = iconIdentifier,
                    bitmap = loadDefaultBitmap(context, isOpen())
                )
                // Each marker branch builds the style with the same flags as the matching
                // identifier branch. Keep the two in step, or icons would be matched to the wrong
                // bitmap.
                IconType.MARKER -> MapIcon(
                    reusableIdentifier = iconIdentifier,
                    bitmap = composeStyledBitmap(
                        context,
                        style = buildPoiMarker(
                            context,
                            isSelected = false,
                            isEndOfRoute = false
                        )
                    )
                )
                IconType.MARKER_SELECTED -> MapIcon(
                    reusableIdentifier = iconIdentifier,
                    bitmap = composeStyledBitmap(
                        context,
                        style = buildPoiMarker(
                            context,
                            isSelected = true,
                            isEndOfRoute = false
                        )
                    )
                )
                IconType.END_OF_ROUTE_MARKER -> MapIcon(
                    reusableIdentifier = iconIdentifier,
                    bitmap = composeStyledBitmap(
                        context,
                        style = buildPoiMarker(
                            context,
                            isSelected = false,
                            isEndOfRoute = true
                        )
                    )
                )
                IconType.END_OF_ROUTE_MARKER_SELECTED -> MapIcon(
                    reusableIdentifier = iconIdentifier,
                    bitmap = composeStyledBitmap(
                        context,
                        style = buildPoiMarker(
                            context,
                            isSelected = true,
                            isEndOfRoute = true
                        )
                    )
                )
            }
        }
    }
}
