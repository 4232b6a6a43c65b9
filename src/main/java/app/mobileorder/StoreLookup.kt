package app.mobileorder

import android.os.Bundle
import androidx.core.os.bundleOf
import app.poi.PointOfInterestService

/** The store of a mobile order screen, from its point of interest. */
object StoreLookup {
    /** The store's title, subtitle, image and order location; empty when the point is not known. */
    fun find(poiId: String, service: PointOfInterestService): Bundle {
        val poi = service.findById(poiId) ?: return Bundle()
        return bundleOf(
            "title" to poi.nameInContext,
            "subtitle" to poi.subtitle,
            "image" to poi.coverImage?.url,
            "wisId" to poi.mobileOrderLocationId,
        )
    }
}
