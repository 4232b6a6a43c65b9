/*
 * Builds a Moshi with the app's nine JSON adapters, for colors, images, localized strings,
 * emergency messages, pairs, points, regions, secure URLs and zoned date-times. Only the two
 * localized adapters take the Context.
 */
package app.di

import android.content.Context
import com.squareup.moshi.Moshi
import nl.zallebex.android.app.httpclient.adapters.ColorCollectionTypeAdapter
import nl.zallebex.android.app.httpclient.adapters.ImageSourceTypeAdapter
import nl.zallebex.android.app.httpclient.adapters.LocalizedStringTypeAdapter
import nl.zallebex.android.app.httpclient.adapters.LocalizedWISEmergencyMessageAdapter
import nl.zallebex.android.app.httpclient.adapters.PairTypeAdapter
import nl.zallebex.android.app.httpclient.adapters.PointTypeAdapter
import nl.zallebex.android.app.httpclient.adapters.RegionCollectionAdapter
import nl.zallebex.android.app.httpclient.adapters.SecureURLTypeAdapter
import nl.zallebex.android.app.httpclient.adapters.ZonedDateTimeTypeAdapter

object SerializerModule {
    /**
     * Moshi asks added adapters before its built-in ones, in the order they were added, so the
     * first adapter here that claims a type wins.
     */
    @JvmStatic
    fun provide(context: Context): Moshi = Moshi.Builder()
        .add(ColorCollectionTypeAdapter())
        .add(ImageSourceTypeAdapter())
        .add(LocalizedStringTypeAdapter(context))
        .add(LocalizedWISEmergencyMessageAdapter(context))
        .add(PairTypeAdapter())
        .add(PointTypeAdapter())
        .add(RegionCollectionAdapter())
        .add(SecureURLTypeAdapter())
        .add(ZonedDateTimeTypeAdapter())
        .build()
}
