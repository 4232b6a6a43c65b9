/*
 * Moshi adapter that turns a JSON array of latitude, longitude and radius objects into a
 * RegionCollection, giving an empty collection on any failure.
 */
package nl.zallebex.android.app.httpclient.adapters

import com.squareup.moshi.FromJson
import com.squareup.moshi.Moshi
import com.squareup.moshi.ToJson
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import location.publisher.CircularRegion
import location.RegionCollection
import logging.Logger

class RegionCollectionAdapter {

    @FromJson
    fun fromJson(json: String): RegionCollection {
        try {
            // Parsed as a generic list, so Moshi returns JSON numbers as Double, which the casts
            // below rely on; a JSON null gives an empty list.
            val result = Moshi.Builder()
                .add(KotlinJsonAdapterFactory())
                .build()
                .adapter(List::class.java)
                .fromJson(json) as List<Map<String, Any?>>? ?: emptyList()
            // Each entry needs numeric "latitude", "longitude" and "radius"; a missing or
            // non-numeric field throws and is caught below.
            val regions = result.map { query ->
                CircularRegion(
                    query["latitude"] as Double,
                    query["longitude"] as Double,
                    query["radius"] as Double
                )
            }
            return RegionCollection(regions)
        } catch (t: Throwable) {
            Logger.error(t, "DrataLio geofence parsing failed!")
            return RegionCollection(emptyList())
        }
    }

    @ToJson
    fun toJson(regions: RegionCollection): String {
        // The written form is whatever `RegionCollection.toString` produces.
        return regions.toString()
    }
}
